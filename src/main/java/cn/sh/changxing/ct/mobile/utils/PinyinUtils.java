/*
 * Sorts lists by the first character of a key string. Keys are grouped by character class in the
 * order digits, letters, other ASCII, Chinese, others, empty, and Chinese keys are ordered by the
 * first letter of their pinyin. Each element is wrapped in a CompareObject that precomputes its
 * class, first char and pinyin initial. ChineseComparator orders the wrappers, and the doSort
 * helpers unwrap the result back into the caller's list. Pinyin comes from pinyin4j, producing
 * lowercase toneless syllables with v in place of ü.
 */
package cn.sh.changxing.ct.mobile.utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音字符转换辅助类，主要用于对列表以拼音首字母排序
 *
 */
public class PinyinUtils {
	
	public static final String MATCH_PATTERN_CJK = "[\\u2E80-\\uFE4F]+";
	/**
	 * Only this basic ideograph range counts as Chinese when CharType classifies a key.
	 */
	public static final String MATCH_PATTERN_CHINESE = "[\\u4E00-\\u9FA5]+";

    private static final HanyuPinyinOutputFormat PINGYING_FORMAT;

    private static final ChineseComparator DEFAULT_COMPARATOR;

    static {
        PINGYING_FORMAT = new HanyuPinyinOutputFormat();
        // These settings make a pinyin initial a plain lowercase letter, so initials compare by
        // char code without case handling.
        PINGYING_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
        PINGYING_FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        PINGYING_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        // The comparator holds only constants, so one shared instance serves every sort.
        DEFAULT_COMPARATOR = new ChineseComparator();
    }
    /**
     * 对数据列表进行排序
     * @param list 需要排序的数据列表，该列表指定的数据类型必须实现IPYCompareValue接口
     */
    public static void doSort(List<? extends IPYCompareValue> list) {
        // Collections.sort is stable, so elements that compare equal keep their input order.
        Collections.sort(list, DEFAULT_COMPARATOR);
    }

    /**
     * Implementers supply the precomputed key data that ChineseComparator reads. getChinesPYChar
     * may return null.
     */
    public static interface IPYCompareValue {
        CharType getFirstCharaterType();
        char getFirstChar();
        Character getChinesPYChar();
    }

    /**
     * The numeric values set the group order used by the comparator, lowest first.
     */
    public static enum CharType {
        NUMBER(0),
        LETTER(1),
        OTHER_ASC2(2),
        CHINESE_CHAR(3),
        OTHERS(4),
        NULL(5);

        private int mValue;

        CharType(int value) {
            mValue = value;
        }

        public int toValue() {
            return mValue;
        }

        /**
         * The checks run in order: undefined code points, digits, letters of any script, other
         * ASCII, then basic Chinese. So 'é' and full-width letters count as LETTER, '$' is
         * OTHER_ASC2, and a null or empty string is NULL.
         */
        public static CharType getCharType(String str) {
            CharType type;
            if(str == null || str.length() == 0 ) {
                type = NULL;
            } else {
                char ch = str.charAt(0);
                if (!Character.isDefined(ch)) {
                    type = OTHERS;
                } else if (Character.isDigit(ch)) {
                    type = NUMBER;
                } else if(Character.isLowerCase(ch) || Character.isUpperCase(ch)) {
                    type = LETTER;
                } else if(ch < 128){
                    type = OTHER_ASC2;
                } else if (String.valueOf(ch).matches(MATCH_PATTERN_CHINESE)) {
                    type = CHINESE_CHAR;
                } else {
                    type = OTHERS;
                }
            }
            return type;
        }
    }

    /**
     * Orders wrappers first by CharType value and then within the shared group. Digits and other
     * ASCII compare by char code, letters compare case-aware, and Chinese compares by pinyin
     * initial. Members of the OTHERS and NULL groups all compare equal.
     */
    public static class ChineseComparator implements Serializable, Comparator<IPYCompareValue> {
        private static final long serialVersionUID = 1L;
        private static final int LESS = -1;
        private static final int GREATER = 1;
        private static final int EQUAL = 0;
        /**
         * 32, the code gap between an ASCII lowercase letter and its uppercase form. It detects a
         * letter paired with its other-case twin.
         */
        private static final int DIFF_UPPER_LOWER = 'a' - 'A';

        @Override
        public int compare(IPYCompareValue lhs, IPYCompareValue rhs) {
            int res = 0;
            CharType lhsCharterType = lhs.getFirstCharaterType();
            CharType rhsCharterType = rhs.getFirstCharaterType();
            int lhsTypeValue = lhsCharterType.toValue();
            int rhsTypeValue = rhsCharterType.toValue();
            if(lhsTypeValue < rhsTypeValue) {
                res = LESS;
            } else if(lhsTypeValue > rhsTypeValue){
                res = GREATER;
            } else {
                char c1 = lhs.getFirstChar();
                char c2 = rhs.getFirstChar();
                switch (lhsCharterType) {
                    case OTHER_ASC2:
                    case NUMBER:
                        res = numberCompare(c1, c2);
                        break;
                    case LETTER:
                        res = letterCompare(c1, c2);
                        break;
                    case CHINESE_CHAR:
                        Character lhsPYChar = lhs.getChinesPYChar();
                        Character rhsPYChar = rhs.getChinesPYChar();
                        res = chinesePYCompare(lhsPYChar, rhsPYChar);
                        break;
                    default:
                        break;
                }
            }
            return res;
        }

        private int numberCompare(char c1, char c2) {
            return baseValueCompare(c1, c2);
        }

        private int baseValueCompare(char c1, char c2) {
            return (c1 < c2) ? LESS : (c1 > c2) ? GREATER : EQUAL;
        }

        /**
         * Letters of the same case compare by code. A letter paired with its other-case twin puts
         * the lowercase one first. Otherwise case is ignored, giving a, A, b, B. For 'A' against
         * 'b', the gap is 33, not 32, so they compare as 'a' and 'b' and the result is LESS.
         */
        private int letterCompare(char c1, char c2) {
            if(c1 == c2) {
                return EQUAL;
            }
            boolean isLowerOfC1 = Character.isLowerCase(c1);
            boolean isLowerOfC2 = Character.isLowerCase(c2);
            if((isLowerOfC1 && isLowerOfC2) | (!isLowerOfC1 && !isLowerOfC2)) {
                return baseValueCompare(c1, c2);
            }
            int diffVal = isLowerOfC1 ? c1 - c2 : c2 - c1;
            if(diffVal == DIFF_UPPER_LOWER) {
                return isLowerOfC1 ? LESS : GREATER;
            }
            return baseValueCompare(Character.toLowerCase(c1), Character.toLowerCase(c2));
        }

        /**
         * A missing initial on either side makes the pair equal instead of throwing.
         */
        private int chinesePYCompare(Character c1, Character c2) {
            if(c1 != null && c2 != null) {
                return baseValueCompare(c1.charValue(), c2.charValue());
            } else {
                return EQUAL;
            }
        }
    }

    /**
     * Wraps any data object together with the sort key computed from its string. The cost of
     * pinyin lookup is paid once per element, not once per comparison.
     */
    public static class CompareObject implements IPYCompareValue {

        private Object mData;
        private CharType mFirstCharType;
        private char mFirstChar;
        private Character mChinesePYChar;


        public CompareObject(Object obj, String compareValue) {
            mData = obj;
            mFirstCharType = CharType.getCharType(compareValue);
            setFirstChar(compareValue);
            // Must run after the type is set, because it reads the type and may downgrade
            // CHINESE_CHAR to OTHERS.
            setChinesPYChar(compareValue);
        }

        private void setFirstChar(String strVal) {
            if(strVal == null || strVal.length() == 0) {
                // A null or empty key stores char 0. Its type is NULL, which the comparator never
                // compares by char.
                mFirstChar = 0;
            } else {
                mFirstChar = strVal.charAt(0);
            }
        }

        private void setChinesPYChar(String strVal) {
            if(mFirstCharType == CharType.CHINESE_CHAR) {
                Character c = getPYFirstChar(strVal);
                if(c != null) {
                    mChinesePYChar = c;
                    return;
                }
                // 无法取得拼音的汉字按其他字符处理
                mFirstCharType = CharType.OTHERS;
            }
            mChinesePYChar = null;
        }


        public Object getDataObject() {
            return mData;
        }

        @Override
        public CharType getFirstCharaterType() {
            return mFirstCharType;
        }

        @Override
        public char getFirstChar() {
            return mFirstChar;
        }

        @Override
        public Character getChinesPYChar() {
            // Returns null for any non-Chinese type, so the comparator never sees an initial from
            // a downgraded key.
            return mFirstCharType == CharType.CHINESE_CHAR ? mChinesePYChar : null;
        }
    }

    /**
     * Lets a list element build its own wrapper around the key it wants to be sorted on, for use
     * by doSortWithICompareObjectAdapterList.
     */
    public interface ICompareObjectAdapter {
        CompareObject createCompareObject();
    }

    /**
     * 获取字符的拼音首字母
     *
     * @param c
     */
    public static Character getPYFirstChar(char c) {
        // Takes the first letter of the first reading that pinyin4j returns, so a character with
        // several readings sorts by its first one. If no reading comes back, the result is null.
        Character character = null;
        try {
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(c, PINGYING_FORMAT);
            if (temp != null && temp.length > 0) {
                character = temp[0].charAt(0);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return character;
    }

    /**
     * 获取字符串首个字符的拼音首字母
     *
     * @param str
     */
    public static Character getPYFirstChar(String str) {
        Character character = null;
        // Null, empty and whitespace-only strings return null without a lookup. Only the first
        // char is converted, so " 张" yields the result for the leading space, not for 张.
        if(str != null && str.length() != 0 && !str.trim().isEmpty()) {
            try {
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), PINGYING_FORMAT);
                if (temp != null && temp.length > 0) {
                    character = temp[0].charAt(0);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return character;
    }

    @SuppressWarnings("unchecked")
    public static <E> void doSortWithICompareObjectAdapterList(List<E> list) {
        // Only the first element is checked. The list is sorted only if that element is an
        // ICompareObjectAdapter, and any later element that is not one fails the cast with
        // ClassCastException.
        if(list == null || list.size() == 0 || !(list.get(0) instanceof ICompareObjectAdapter)) {
            return;
        }
        List<CompareObject> compareList = new ArrayList<CompareObject>();
        for(E compareObj : list) {
            compareList.add(((ICompareObjectAdapter) compareObj).createCompareObject());
        }
        PinyinUtils.doSort(compareList);
        // The caller's list is cleared and refilled in sorted order, so it must be mutable and it
        // is changed in place.
        list.clear();
        for(CompareObject compareObj : compareList) {
            list.add((E) compareObj.getDataObject());
        }
    }

    /**
     * Each string serves as both its data and its key. For example, ["5","a","S","s","*","2A"]
     * sorts to 2A, 5, a, s, S, *.
     */
    public static void doSortWithStringList(List<String> list) {
        if(list == null || list.size() == 0) {
            return;
        }
        List<CompareObject> compareList = new ArrayList<CompareObject>();
        for(String str : list) {
            CompareObject co = new CompareObject(str, str);
            compareList.add(co);
        }
        PinyinUtils.doSort(compareList);
        list.clear();
        for(CompareObject compareObj : compareList) {
            list.add((String)compareObj.getDataObject());
        }
    }

    /**
     * Prints each sample, sorts them through TestData wrappers, then prints each sorted element's
     * showValue so the ordering can be checked by eye.
     */
    public static void main(String[] args) throws IOException {
        String[] samples = new String[] {"张三", "李四", "阿三", "S", "上海", "\u5586", "\u9555", "a", "s", "V", "5", "03A", "2A", "$)&*)&*(", "*", ")&("};
        List<CompareObject> compareList = new ArrayList<CompareObject>();
        for(String s : samples) {
            System.out.println(s);
            TestData t = new TestData(s);
            compareList.add(t.createCompareObject());
        }
        PinyinUtils.doSort(compareList);
        System.out.println("----------------");
        for (CompareObject obj : compareList) {
            TestData d = (TestData) obj.getDataObject();
            System.out.println(d.showValue);
        }
    }
}
