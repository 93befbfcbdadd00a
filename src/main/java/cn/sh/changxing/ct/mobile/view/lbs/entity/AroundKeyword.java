package cn.sh.changxing.ct.mobile.view.lbs.entity;

/**
 * 周边检索关键字: one search keyword and the category (type) it belongs to.
 */
public class AroundKeyword {
	private String keyWord;
	private String type;

	public AroundKeyword(String keyWord, String type) {
		this.keyWord = keyWord;
		this.type = type;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public String getKeyWordType() {
		return type;
	}
}
