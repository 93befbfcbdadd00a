package cn.sh.changxing.ct.mobile.comm;

import android.app.Dialog;
import android.content.Context;

/**
 * Base class of the app's dialogs.
 */
public class DialogEx extends Dialog {

	public DialogEx(Context context) {
		super(context);
	}

	public DialogEx(Context context, int theme) {
		super(context, theme);
	}
}
