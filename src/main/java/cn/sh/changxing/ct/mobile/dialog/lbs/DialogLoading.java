/*
 * Cancelable message dialog in the LbsLoadDialog style. The content view is set in the
 * constructor, so setMessage works before show(). Back cancels it, but touches outside do not.
 */
package cn.sh.changxing.ct.mobile.dialog.lbs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;

public class DialogLoading extends Dialog {
	private TextView mMessage;

	/**
	 * Applies the message string resource straight away.
	 */
	public DialogLoading(Context context,int msgId) {
		super(context, R.style.LbsLoadDialog);
		setContentView(R.layout.dialog_play_error);
		initView(msgId);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public DialogLoading(Context context) {
		super(context, R.style.LbsLoadDialog);
		setContentView(R.layout.dialog_play_error);
		initView();
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Leaves the text unset; setMessage fills it later.
	 */
	private void initView() {
		mMessage = (TextView) findViewById(R.id.dialog_loading_message);
	}
	private void initView(int messageId) {
		mMessage = (TextView) findViewById(R.id.dialog_loading_message);
		mMessage.setText(messageId);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
	public void setMessage(int id) {
		mMessage.setText(id);
	}
}
