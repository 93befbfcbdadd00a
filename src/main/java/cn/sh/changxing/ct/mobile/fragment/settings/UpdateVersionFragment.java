/*
 * Shows the release notes of an available update and lets the user either close the screen or open
 * the download link in a browser. The version, notes and URL come from the fragment's argument
 * Bundle under "version", "updateContent" and "downloadUrl", and are copied into an
 * UpdateVersionResBodyEntity once the hosting activity exists. Both the back button and the cancel
 * button pop this fragment from the activity's stack.
 */
package cn.sh.changxing.ct.mobile.fragment.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.settings.entity.UpdateVersionResBodyEntity;

public class UpdateVersionFragment extends FragmentEx 
		implements View.OnClickListener {

	private ImageButton mbtnBack;
	private Button       mbtVersionCancel;	
	private Button       mbtVersionUpdate;	
	private TextView     mtvUpdateDes;

	/**
	 * Stays null when the fragment was given no arguments, in which case the update button does
	 * nothing.
	 */
	private UpdateVersionResBodyEntity mVerInfo;
	
	private void setControlObjects() {
		mbtnBack.setOnClickListener(this);
		mbtVersionCancel.setOnClickListener(this);
		mbtVersionUpdate.setOnClickListener(this);
		// A missing key becomes null in the entity instead of throwing, so the notes text or the
		// link can be empty.
		Bundle args = getArguments();
		if(args != null) {
			mVerInfo = new UpdateVersionResBodyEntity();
			mVerInfo.setVersion(args.getString("version", null));
			mVerInfo.setUpdateContent(args.getString("updateContent", null));
			mVerInfo.setDownloadUrl(args.getString("downloadUrl", null));
		}
		if(mVerInfo != null) {
			mtvUpdateDes.setText(mVerInfo.getUpdateContent());
		}
	}
	
	private void getControlObjects() {
		// Looked up through the hosting activity, so this must run from onActivityCreated, after
		// the layout is attached.
		mbtnBack = (ImageButton)mActivity.findViewById(R.id.btn_settings_back);
		mbtVersionCancel = (Button)mActivity.findViewById(R.id.bt_version_cancel);
		mbtVersionUpdate = (Button)mActivity.findViewById(R.id.bt_version_update);
		mtvUpdateDes = (TextView)mActivity.findViewById(R.id.tv_update_description);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_update_version, container, false);
		
		setInterceptTouchEvent(view);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getControlObjects();
		setControlObjects();
	}
	
	@Override
	public void onClick(View v) {
		// Only the three views registered in setControlObjects reach this listener; back and
		// cancel act alike.
		switch (v.getId()) {
			case R.id.btn_settings_back:
				 mActivity.closePopFragmentOnTop();
				 break;
			case R.id.bt_version_cancel:
				mActivity.closePopFragmentOnTop();
				break;
			case R.id.bt_version_update:
				if(mVerInfo != null) {
					openUrlFormBrowser(mVerInfo.getDownloadUrl());
				}
				break;
		}
	}
	
	/**
	 * Note:调用外部Browser，去下载apk文件，并安装
	 * @param strUrl: 包含apk文件的下载链接地址
	 */
	private void openUrlFormBrowser(String strUrl) {
		// A null or empty URL opens nothing; otherwise the platform VIEW action hands the link to
		// whichever app handles it, usually a browser.
		if(strUrl != null && !strUrl.isEmpty()) {
			Intent intent = new Intent();     
			intent.setAction("android.intent.action.VIEW");     
			Uri url = Uri.parse(strUrl);     
			intent.setData(url);     
			startActivity(intent);
		}
	}
	
	@Override
	protected void updateArguments(Bundle data) {
	}
	
	
}
