/*
 * Shows a confirmation dialog with no title bar, built from one layout that holds a title, a
 * message and two clickable text views. The constructor inflates the layout and looks up the
 * views, so the setters can be used right after construction. No click handler is attached here,
 * so taps on confirm or cancel do nothing until the caller supplies listeners.
 */
package cn.sh.changxing.ct.mobile.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;

public class ConfirmDialog extends Dialog {

    private TextView mTitleTv, mMsgTv;
    private TextView mConfirmBtn, mCancelBtn;

    public ConfirmDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView; Android refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_music_confrim);
        // Must run after setContentView, because findViewById only finds views that belong to the
        // inflated content.
        initView();
    }

    @Override
    public void setTitle(int resId) {
        mTitleTv.setText(resId);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setMsg(int resId) {
        mMsgTv.setText(resId);
    }

    public void setMsg(String msg) {
        mMsgTv.setText(msg);
    }

    /**
     * Every setter and listener method uses these fields, so they are filled once here from the
     * constructor.
     */
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.music_confrim_dialog_title);
        mMsgTv = (TextView) findViewById(R.id.music_confrim_dialog_msg);
        mConfirmBtn = (TextView) findViewById(R.id.music_confirm_dialog_confirm);
        mCancelBtn = (TextView) findViewById(R.id.music_confirm_dialog_cancel);
    }

    public void setOnCancelClickListener(View.OnClickListener l) {
        this.mCancelBtn.setOnClickListener(l);
    }

    public void setOnConfirmClickListener(View.OnClickListener l) {
        this.mConfirmBtn.setOnClickListener(l);
    }

}
