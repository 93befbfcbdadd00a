package cn.sh.changxing.ct.mobile.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具类
 */
public class CharConvertUtil {

	private static final HanyuPinyinOutputFormat PINGYING_FORMAT = new HanyuPinyinOutputFormat();

	static {
		// Same format as PinyinUtils: lowercase, no tones, ü written as v.
		PINGYING_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
		PINGYING_FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		PINGYING_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * Spells each Chinese character of the string in pinyin (first reading) and keeps every other
	 * character, e.g. "张三A" gives "zhangsanA".
	 */
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		if (src == null) {
			return sb.toString();
		}
		for (char c : src.toCharArray()) {
			String[] readings = null;
			if (String.valueOf(c).matches(PinyinUtils.MATCH_PATTERN_CHINESE)) {
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, PINGYING_FORMAT);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
