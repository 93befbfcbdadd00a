/*
 * Text-setting dialog whose input box gets a mode-dependent character set and a length cap; the
 * caller reads the entry with getInputString.
 */
package cn.sh.changxing.ct.mobile.dialog.mycar;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.dialog.comm.SettingTextDialog;

/**
 * 我的爱车信息输入Dialog：文本设置Dialog，另按输入类型限定可输入的字符和最大长度
 */
public class MyCarInfoInputDialog extends SettingTextDialog {
	public static final int MODE_NUMBER = 1; // 数字（SIM卡号）
	public static final int MODE_ALNUM = 2; // 字母和数字（车牌号、发动机号）
	public static final int MODE_TEXT = 3; // 任意文字（车辆名称）
	private static final String ALNUM_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private int mMode;
	private int mMaxLen;
	private EditText mEditInput;

	public MyCarInfoInputDialog(Context context, int mode, int titleRes,
			int hintRes, String defaultValue, int maxLen) {
		super(context, context.getString(titleRes), context.getString(hintRes), defaultValue);
		mMode = mode;
		mMaxLen = maxLen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEditInput = (EditText) findViewById(R.id.edit_dlg_set_text_input);
		// Any mode other than MODE_NUMBER or MODE_ALNUM, MODE_TEXT included, keeps the input type
		// from the base layout.
		if (mMode == MODE_NUMBER) {
			mEditInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (mMode == MODE_ALNUM) {
			mEditInput.setKeyListener(DigitsKeyListener.getInstance(ALNUM_CHARS));
			// setRawInputType picks a text keyboard without replacing the digit key listener set
			// just above, which setInputType would do.
			mEditInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
		}
		// This replaces any filters already on the box, so the length cap is the only filter in
		// every mode.
		mEditInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLen) });
	}

	public MyCarInfoInputDialog setOnBtnOkClickListener(OnBtnOkClickListener l) {
		super.setOnBtnOkClickListener(l);
		return this;
	}

	public String getInputString() {
		// Before onCreate has run the box is not looked up yet, so an empty string is returned.
		return mEditInput == null ? "" : mEditInput.getText().toString();
	}

	public interface OnBtnOkClickListener extends SettingTextDialog.OnBtnOkClickListener {
	}
}
