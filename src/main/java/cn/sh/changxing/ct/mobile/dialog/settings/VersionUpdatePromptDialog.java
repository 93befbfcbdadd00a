/*
 * Prompts the user to update the app. The constructor stores the context, version info and
 * listener and removes the title bar. onCreate inflates the layout, finds the views and fills
 * them. If the version info or its version string is null or empty, the dialog dismisses itself
 * instead of filling the views. Cancel only closes the dialog; Update closes it and then calls the
 * optional listener.
 */
package cn.sh.changxing.ct.mobile.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.settings.entity.UpdateVersionResBodyEntity;

/**
 * 版本更新提醒DIALOG
 * @category描述：版本更新提醒DIALOG
 */
public class VersionUpdatePromptDialog extends Dialog implements
		android.view.View.OnClickListener {
	
	public interface OnBtnOkClickListener{
		public void onOkClicked();
	}	
	
	private TextView mtvVersionDes; 			// 版本号
	private TextView mtvVersionContext; 	// 版本内容
	private Button mbtCancel; 	// 取消按钮
	private Button mbtUpdate; 	// 更新按钮
	
	private OnBtnOkClickListener mOnBtnOkClickListener;	
	private Context mContext;
	
	private UpdateVersionResBodyEntity mVersionInfo;
	
	public VersionUpdatePromptDialog(Context context,
			UpdateVersionResBodyEntity versionInfo, OnBtnOkClickListener listener) {
		super(context);
		// A window feature must be requested before any content is set, and onCreate sets the
		// content later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 除去标题栏
		this.mContext = context;
		this.mVersionInfo = versionInfo;
		this.mOnBtnOkClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_settings_version_update_prompt);
		this.getControlObject();
		this.setControlObject();
	}

	private void setControlObject() {
		mbtCancel.setOnClickListener(this);
		mbtUpdate.setOnClickListener(this);

		this.setTitle(R.string.settings_version_update_prompt); // 设置标题内容
		
		// The checks short-circuit from left to right, so getVersion() is never called on a null
		// mVersionInfo and isEmpty() never runs on a null string.
		if (this.mVersionInfo == null || this.mVersionInfo.getVersion() == null || this.mVersionInfo.getVersion().isEmpty()) {
			this.dismiss(); // 数据为空, dismiss dialog
			return;
		}
		
		// Shows the localized prefix followed by the raw version text, so version "2.1" appears as
		// that prefix then "2.1".
		mtvVersionDes.setText(mContext.getResources().getString(R.string.settings_version_update_prompt_ver) + this.mVersionInfo.getVersion());
		mtvVersionContext.setText(this.mVersionInfo.getUpdateContent());
	}

	private void getControlObject() {
		mtvVersionDes = (TextView) findViewById(R.id.tv_version_des);
		mtvVersionContext = (TextView) findViewById(R.id.tv_version_context);
		mbtCancel = (Button) findViewById(R.id.bt_cancel);
		mbtUpdate = (Button) findViewById(R.id.bt_update);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			this.dismiss();
			break;
		case R.id.bt_update:
			// dismiss is called before the callback runs, and the listener is optional.
			this.dismiss();
			if (mOnBtnOkClickListener != null) {
				mOnBtnOkClickListener.onOkClicked();
			}
			break;
		}
	}
}
