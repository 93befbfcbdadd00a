package cn.sh.changxing.ct.mobile.preference.adapter;

import android.content.Context;

import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

public class CopyRightDataAdapter {

	private static final String COPY_RIGHT_PREF_FILE_NAME = "CopyRight";
	private static final String KEY_CONTENT = "copyright_content";

	private SharedPreferenceHelper mSharedPreferenceHelper;

	public CopyRightDataAdapter(Context context) {
		mSharedPreferenceHelper = new SharedPreferenceHelper(context,
				COPY_RIGHT_PREF_FILE_NAME);
	}

	/**
	 * Returns an empty string until setCopyright stores a value, and again after clearCopyright.
	 */
	public String getCopyright() {
		return mSharedPreferenceHelper.getStringValue(KEY_CONTENT, "");
	}

	public void setCopyright(String copyright) {
		mSharedPreferenceHelper.setStringValue(KEY_CONTENT, copyright);
	}

	public void clearCopyright() {
		mSharedPreferenceHelper.clearData();
	}

}
