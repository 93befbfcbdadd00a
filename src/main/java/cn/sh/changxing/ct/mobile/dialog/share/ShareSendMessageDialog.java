/*
 * Shows a titleless dialog that lists the given phone-number items through ShareSendAdapter, with
 * confirm and cancel buttons. Both buttons go through the same onClick, which first dismisses the
 * dialog and then passes the clicked view to the caller's listener. The caller tells send from
 * cancel by that view.
 */
package cn.sh.changxing.ct.mobile.dialog.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePhoneNumItem;
import cn.sh.changxing.ct.mobile.view.share.adapter.ShareSendAdapter;

import java.util.List;

public class ShareSendMessageDialog extends Dialog implements View.OnClickListener{
		
	private TextView mSendBtn;	
	private TextView mCancelBtn;
	private View.OnClickListener mOnClickListener;
	private ListView mSendList;
	private ShareSendAdapter mAdapter;
	
	public ShareSendMessageDialog(Context context, List<SharePhoneNumItem> sendList, View.OnClickListener onClickListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_share_dialog_send_msg);
		mOnClickListener = onClickListener; 
		mAdapter = new ShareSendAdapter(context, sendList);
		// initView must run after setContentView, since it finds the list and buttons in that
		// layout, and after the adapter is built, since it attaches it.
		initView();
	}

	private void initView(){
		mSendList = (ListView)findViewById(R.id.share_send_dialog_list);
		mSendList.setAdapter(mAdapter);
		mSendBtn = (TextView)findViewById(R.id.share_send_dialog_confirm);
		mSendBtn.setOnClickListener(this);
		mCancelBtn = (TextView)findViewById(R.id.share_send_dialog_cancel);
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		dismiss();
		// A null listener is allowed; the buttons then only close the dialog.
		if(null != mOnClickListener){
			mOnClickListener.onClick(view);
		}
	}
	
	
}
