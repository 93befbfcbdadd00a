// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk): only the members this app calls.
package com.baidu.navisdk.util.common;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
