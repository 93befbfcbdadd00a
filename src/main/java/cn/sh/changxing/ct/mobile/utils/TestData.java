package cn.sh.changxing.ct.mobile.utils;

/**
 * A sample value for PinyinUtils.main, sorted by its text.
 */
public class TestData implements PinyinUtils.ICompareObjectAdapter {

	public String showValue;

	public TestData(String showValue) {
		this.showValue = showValue;
	}

	@Override
	public PinyinUtils.CompareObject createCompareObject() {
		return new PinyinUtils.CompareObject(this, showValue);
	}
}
