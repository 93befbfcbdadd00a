// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk): only the members this app calls.
package com.baidu.navisdk;

public class BNaviEngineManager {
    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
