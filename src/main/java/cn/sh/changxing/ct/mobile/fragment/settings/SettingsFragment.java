/*
 * Shows the settings screen: the installed version, two mobile-network download toggles stored in
 * SharedPreferenceSettings, and rows that open the account, map-settings and legal screens. Once
 * the hosting activity exists, onActivityCreated binds the views, then either restores the saved
 * UpdateVersionResBodyEntity or starts an UpdateVersion check whose onSuccess callback fills
 * mVerInfo. updateControlVersion reads mVerInfo and, only when the remote version sorts after the
 * installed one, turns the version text and icon into a link to VersionUpdatePromptDialog.
 * mVerInfo is kept across recreation through the saved-instance Bundle, so a restored screen does
 * not query again.
 */
package cn.sh.changxing.ct.mobile.fragment.settings;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.settings.VersionUpdatePromptDialog;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.settings.UpdateVersion;
import cn.sh.changxing.ct.mobile.settings.entity.UpdateVersionResBodyEntity;
import cn.sh.changxing.ct.mobile.utils.VersionUtils;

public class SettingsFragment extends FragmentEx 
	implements View.OnClickListener, UpdateVersion.OnUpdateVersionListener {
	
	private ImageButton      mbtnBack;
	private TextView         mtvVersion;
	private ImageView        mibVersionIcon;
	private CheckBox         mcbDownloadPic;
	private CheckBox         mcbDownloadOnline;
	/**
	 * Set only when a check is started, so onDetach can cancel a request still in flight.
	 */
	private UpdateVersion    mUpdateVersion;
	/**
	 * Null until a check succeeds or a saved state restores it; the dialog and the browser
	 * download both read it.
	 */
	private UpdateVersionResBodyEntity mVerInfo;
	
	/**
	 * A Handler built with no Looper binds to the thread that first loads this class, so runnables
	 * posted from onSuccess run on that thread.
	 */
	private static Handler sHandler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		
		setInterceptTouchEvent(view);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are looked up through the hosting activity, so binding has to wait until
		// onActivityCreated, when the fragment's layout is attached.
		getControlObjects();
		setControlObjects();
		
		if(savedInstanceState != null){
			mVerInfo = savedInstanceState.getParcelable("mVerInfo");
		}
		// A restored result skips the network check and only redraws the version views.
		if(mVerInfo == null) {
			updateVersion();
		} else {
			updateControlVersion();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Null when no check was ever started, as on a restore from saved state.
		if(mUpdateVersion != null) {
	    	mUpdateVersion.cancelUpdateVersion();
	    }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// The entity is Parcelable, so it survives rotation and process recreation under the
		// "mVerInfo" key read in onActivityCreated.
		outState.putParcelable("mVerInfo", mVerInfo);
        super.onSaveInstanceState(outState);
	}
	
	private void getControlObjects() {
		mbtnBack = (ImageButton)      mActivity.findViewById(R.id.btn_settings_back);
		mtvVersion = (TextView)      mActivity.findViewById(R.id.tv_version);
		mibVersionIcon = (ImageView) mActivity.findViewById(R.id.iv_version_icon);
		mcbDownloadPic = (CheckBox)  mActivity.findViewById(R.id.cb_download_pic);
		mcbDownloadOnline = (CheckBox)mActivity.findViewById(R.id.cb_download_online_play);
	}
	
	private void setControlObjects() {
		mbtnBack.setTag(R.id.btn_settings_back);
		mbtnBack.setOnClickListener(this);
		mcbDownloadPic.setOnClickListener(this);
		mcbDownloadOnline.setOnClickListener(this);
		mActivity.findViewById(R.id.rl_account).setOnClickListener(this);
		mActivity.findViewById(R.id.rl_map).setOnClickListener(this);
		mActivity.findViewById(R.id.rl_protocol).setOnClickListener(this);
		
		// Starts as the installed version with a "V" prefix; updateControlVersion replaces it when
		// a newer version is found.
		mtvVersion.setText("V" + VersionUtils.getVersion(mActivity));
		mcbDownloadPic.setChecked(SharedPreferenceSettings.getInstance(mActivity)
				.getNetworkMobileDownload());
		mcbDownloadOnline.setChecked(SharedPreferenceSettings.getInstance(mActivity)
				.getNetworkMobileOnlinePlayer());
	}
	
	private void updateVersion() {
	    mUpdateVersion = new UpdateVersion(mActivity, this);
	    mUpdateVersion.startUpdateVersion();
	}
	
	private void updateControlVersion()
	{
		// With no newer version nothing changes: the text keeps the installed version and the
		// version views get no click listener, so tapping them does nothing.
		if(isNewVersion(mVerInfo.getVersion()))
		{
			mibVersionIcon.setVisibility(View.VISIBLE);
			// For a remote version "2.1" the text becomes the update label, two spaces, then
			// "V2.1".
			mtvVersion.setText(new StringBuilder(mActivity.getResources().
					getString(R.string.lbs_offline_map_itemButton_update_text)).append(
							"  V").append(mVerInfo.getVersion()).toString());
			
			ColorStateList csl= (ColorStateList) mActivity.getResources().
					getColorStateList(R.color.dodgerblue);
			mtvVersion.setTextColor(csl);
			mtvVersion.setOnClickListener(this);
			mibVersionIcon.setOnClickListener(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(v != null) {
			switch (v.getId()) {
				case R.id.btn_settings_back:
					 mActivity.finish();
					break;

				case R.id.tv_version:
				case R.id.iv_version_icon:
					// The callback reads mVerInfo when OK is pressed, not when the dialog is
					// built.
					VersionUpdatePromptDialog dlg = new VersionUpdatePromptDialog(mActivity, mVerInfo, new VersionUpdatePromptDialog.OnBtnOkClickListener() {
						@Override
						public void onOkClicked() {
							openUrlFormBrowser(mVerInfo.getDownloadUrl());
						}
					});
					
					dlg.show();
					break;	
				case R.id.cb_download_pic:
					// A CheckBox toggles before its click listener runs, so isChecked() is already
					// the new state that gets saved.
					SharedPreferenceSettings.getInstance(mActivity).setNetworkMobileDownload(
							((CheckBox)v).isChecked());
					break;
				case R.id.cb_download_online_play:
					SharedPreferenceSettings.getInstance(mActivity).setNetworkMobileOnlinePlayer(
							((CheckBox)v).isChecked());
					break;
				case R.id.rl_account:
					// With a null name no extra is added, so the true value is ignored.
					startInvokeActivity(LoginActivity.class, null, true);
					break;
				case R.id.rl_protocol:
					Intent intent = new Intent("cn.sh.changxing.ct.mobile.action.LOGIN_SHOW_SCREEN_OF_LEGAL_DISCLAIMER");
					startActivity(intent);
					break;
				case R.id.rl_map:
					Intent intent2 = new Intent("cn.sh.changxing.ct.mobile.action.LBS_SHOW_SCREEN_OF_MAP_SETTING");
					startActivity(intent2);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Note:调用外部Browser，去下载apk文件，并安装
	 * @param strUrl: 包含apk文件的下载链接地址
	 */
	private void openUrlFormBrowser(String strUrl) {
		// A null or empty URL does nothing, so no browser opens when the server gave no link.
		if(strUrl != null && !strUrl.isEmpty()) {
			Intent intent = new Intent();     
			intent.setAction("android.intent.action.VIEW");     
			Uri url = Uri.parse(strUrl);     
			intent.setData(url);     
			startActivity(intent);
		}
	}
	
	private void startInvokeActivity(Class<?> className, String name, boolean value) {
		Intent invokeIntent = new Intent();
		invokeIntent.setClass(mActivity, className);
		// The boolean extra is added only under a non-empty key.
		if((name != null) && (!name.isEmpty())) {
			invokeIntent.putExtra(name, value);
		}
		mActivity.invokeActivity(invokeIntent);
	}
	
	@Override
	protected void updateArguments(Bundle data) {
	}

	@Override
	public void onSuccess(UpdateVersionResBodyEntity verInfo) {
		// A null body leaves any earlier result and the views as they were.
		if(verInfo != null) {
			mVerInfo = verInfo;
			// Update the views on the main thread
			sHandler.post(new Runnable() {

				@Override
				public void run() {
					updateControlVersion();
				}
				
			});
		}
	}

	@Override
	public void onFail(String error) {
	}
	
	/**
	 * Null or empty input counts as not new. The two values are compared part by part, numeric parts
	 * as numbers, so a version is new only if it sorts after the installed one.
	 */
	private boolean isNewVersion(String newVersion)
	{
		boolean isNew = false;
		if((newVersion != null) && (!newVersion.isEmpty())) {
			String curVersion = VersionUtils.getVersion(mActivity);
			if(VersionUtils.compareVersions(newVersion, curVersion) > 0) {
				isNew = true;
			}
		}
		return isNew;
	}
}
