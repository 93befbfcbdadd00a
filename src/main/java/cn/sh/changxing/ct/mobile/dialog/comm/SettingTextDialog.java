/*
 * Dialog with a title and a single text input. The constructors store the title, the hint and an
 * optional initial value, and onCreate applies them to the inflated views. Confirm passes the
 * current input text to an optional listener and then dismisses. Back press notifies a second
 * optional listener before the default back handling runs.
 */
package cn.sh.changxing.ct.mobile.dialog.comm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.DialogEx;

/**
 * 文本设置Dialog
 */
public class SettingTextDialog extends DialogEx implements View.OnClickListener {
	private TextView mTvTitle;
	private EditText mEditInput;
	private View mViewConfirm; // 确认按钮
	private String mTitle;
	private String mHint;
	/**
	 * When null, the input starts empty and shows only the hint.
	 */
	private String mDefaultValue;

	private OnBtnOkClickListener mOnBtnOkClickListener;
	private OnBackPressListener mOnBackPressListener;

	public SettingTextDialog(Context context, String title, String hint) {
		super(context);
		mTitle = title;
		mHint = hint;
	}

	public SettingTextDialog(Context context, String title, String hint,
			String defaultValue) {
		super(context);
		mTitle = title;
		mHint = hint;
		mDefaultValue = defaultValue;
	}

	public SettingTextDialog(Context context, int theme, String title,
			String hint) {
		super(context, theme);
		mTitle = title;
		mHint = hint;
	}

	public SettingTextDialog(Context context, int theme, String title,
			String hint, String defaultValue) {
		super(context, theme);
		mTitle = title;
		mHint = hint;
		mDefaultValue = defaultValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_setting_text);
		// Views must be looked up before setControlObject writes to them.
		this.getControlObject();
		this.setControlObject();
	}

	/*
	 * 设置标题、提示文字和默认值
	 */
	private void setControlObject() {
		mTvTitle.setText(mTitle);
		mEditInput.setHint(mHint);
		if (mDefaultValue != null)
			mEditInput.setText(mDefaultValue);
		mViewConfirm.setOnClickListener(this);
	}

	private void getControlObject() {
		mTvTitle = (TextView) findViewById(R.id.tv_dlg_set_text_title);
		mEditInput = (EditText) findViewById(R.id.edit_dlg_set_text_input);
		mViewConfirm = findViewById(R.id.view_dlg_set_ok);
	}

	public void setOnBtnOkClickListener(OnBtnOkClickListener l) {
		mOnBtnOkClickListener = l;
	}

	public void setOnBackPressListener(OnBackPressListener l) {
		mOnBackPressListener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_dlg_set_ok:
			// The listener is optional; the dialog dismisses whether or not one is set.
			if (mOnBtnOkClickListener != null) {
				// The text is read at click time, so it includes whatever the user typed.
				mOnBtnOkClickListener.onOkClicked(mEditInput.getText()
						.toString());
			}
			this.dismiss();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The listener runs before super.onBackPressed, which cancels the dialog when it is
		// cancelable, so the dialog is still open at the callback.
		if (mOnBackPressListener != null) {
			mOnBackPressListener.onBackPressed();
		}
		super.onBackPressed();
	}

	public interface OnBtnOkClickListener {
		public void onOkClicked(String text);
	}

	public interface OnBackPressListener {
		public void onBackPressed();
	}
}
