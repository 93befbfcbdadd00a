/*
 * Dialog for choosing a gender. onCreate inflates the layout, finds the two option rows and their
 * check icons, and shows a check beside the gender passed in. Tapping a row sends the code "1"
 * (man) or "2" (woman) to the listener and closes the dialog.
 */
package cn.sh.changxing.ct.mobile.dialog.comm;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.sh.changxing.ct.mobile.R;

/**
 * 性别选择Dialog
 */
public class GenderSelectDialog extends AlertDialog implements View.OnClickListener {
	private View vwMan, vwWoman; // 男性vw，女性vw
	private ImageView ivSelectMan, ivSelectWoman; // 勾选图形

	/**
	 * Must be set before the user taps a row, because onClick calls it without a null check.
	 */
	private OnGenderSelectListener mOnGenderSelectListener;
	/**
	 * "1" or "男" counts as man, and "2" or "女" counts as woman. Any other value, including null,
	 * shows no check.
	 */
	private String mGender;

	public GenderSelectDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets the current gender; the one-argument form leaves it null, so no
	 * check is shown.
	 */
	public GenderSelectDialog(Context context, int theme, String gender) {
		super(context, theme);
		mGender = gender;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gender_select);
		// The views must be found before setControlObject uses them.
		this.getControlObject();
		this.setControlObject();
	}

	/*
	 * 获取控件
	 */
	private void getControlObject() {
		vwMan = findViewById(R.id.lyt_dlg_set_gender_man);
		vwWoman = findViewById(R.id.lyt_dlg_set_gender_woman);

		ivSelectMan = (ImageView) findViewById(R.id.iv_dlg_set_gender_man);
		ivSelectWoman = (ImageView) findViewById(R.id.iv_dlg_set_gender_woman);

	}

	/*
	 * 根据获得当前性别进行显示
	 */
	private void setControlObject() {
		vwMan.setOnClickListener(this);
		vwWoman.setOnClickListener(this);

		// Calling equals on the literal means a null mGender falls through to the else branch
		// instead of throwing.
		if ("1".equals(mGender) || "男".equals(mGender)) {
			// 当前性别为男性, 显示男性勾选图形
			ivSelectWoman.setVisibility(View.GONE);
			ivSelectMan.setVisibility(View.VISIBLE);
		} else if ("2".equals(mGender) || "女".equals(mGender)) {
			// 当前性别为女性, 显示女性勾选图形
			ivSelectWoman.setVisibility(View.VISIBLE);
			ivSelectMan.setVisibility(View.GONE);
		} else {
			ivSelectWoman.setVisibility(View.GONE);
			ivSelectMan.setVisibility(View.GONE);
		}
	}

	public void setOnGenderSelectListener(OnGenderSelectListener l) {
		mOnGenderSelectListener = l;
	}

	@Override
	public void onClick(View v) {
		// The listener always gets the numeric code, even when the dialog was opened with "男" or
		// "女".
		switch (v.getId()) {
		case R.id.lyt_dlg_set_gender_man:
			mOnGenderSelectListener.onGetGender("1");
			this.dismiss();
			break;
		case R.id.lyt_dlg_set_gender_woman:
			mOnGenderSelectListener.onGetGender("2");
			this.dismiss();
			break;
		}
	}

	public interface OnGenderSelectListener {
		public void onGetGender(String gender);
	}

}
