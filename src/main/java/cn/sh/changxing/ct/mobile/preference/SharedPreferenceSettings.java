/*
 * Stores the app's settings flags under fixed keys in one preference file through a
 * SharedPreferenceHelper, with a getter and a setter for each flag. getInstance hands out one
 * shared object built from the first caller's context, while the public constructor can still
 * build separate objects bound to the same file. For unset keys, the mobile-network getters return
 * false and the Wi-Fi getters return true; the update-prompt getter does not read storage at all.
 */
package cn.sh.changxing.ct.mobile.preference;

import android.content.Context;

/**
 * 系统设置本地数据持久化管理
 * 
 * 
 */
public class SharedPreferenceSettings {

	// 文件名
	private static final String SETTINGS_FILE_NAME = "FileSharedPreferenceSettings";

	// 自动更新选项
	private static final String SETTINGS_UPDATE_PROMPT = "settings_update_prompt";
	// 移动网络时下载
	private static final String SETTINGS_NETWORK_MOBILE_DOWNLOAD = "settings_network_mobile_download";
	// 移动网络下在线播放
	private static final String SETTINGS_NETWORK_MOBILE_ONLINE_PLAYER = "settings_network_mobile_online_player";
	// Wifi网络时下载
	private static final String SETTINGS_NETWORK_WIFI_DOWNLOAD = "settings_network_wifi_download";
	// Wifi网络下在线播放
	private static final String SETTINGS_NETWORK_WIFI_ONLINE_PLAYER = "settings_network_wifi_online_player";

	/**
	 * Created lazily by the first getInstance call; later calls return it and their context
	 * argument is not used.
	 */
	private static SharedPreferenceSettings sInstance;
	private SharedPreferenceHelper mSharedPreferenceHelper;

	/**
	 * Synchronized so two threads calling at once cannot each build their own instance.
	 */
	public static synchronized SharedPreferenceSettings getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharedPreferenceSettings(context);
		}
		return sInstance;
	}

	public SharedPreferenceSettings(Context context) {
		mSharedPreferenceHelper = new SharedPreferenceHelper(context, SETTINGS_FILE_NAME);
	}

	// 自动更新选项始终返回true，不读取保存的值
	public boolean getUpdatePromptState() {
		return true;
	}

	/**
	 * The value is still written under its key, but nothing in this class reads it back, because
	 * getUpdatePromptState returns a constant.
	 */
	public void setUpdatePromptState(boolean state) {
		mSharedPreferenceHelper.setBooleanValue(SETTINGS_UPDATE_PROMPT, state);
	}

	public boolean getNetworkMobileDownload() {
		return mSharedPreferenceHelper.getBooleanValue(SETTINGS_NETWORK_MOBILE_DOWNLOAD, false);
	}

	public void setNetworkMobileDownload(boolean flag) {
		mSharedPreferenceHelper.setBooleanValue(SETTINGS_NETWORK_MOBILE_DOWNLOAD, flag);
	}

	public boolean getNetworkMobileOnlinePlayer() {
		return mSharedPreferenceHelper.getBooleanValue(SETTINGS_NETWORK_MOBILE_ONLINE_PLAYER, false);
	}

	public void setNetworkMobileOnlinePlayer(boolean flag) {
		mSharedPreferenceHelper.setBooleanValue(SETTINGS_NETWORK_MOBILE_ONLINE_PLAYER, flag);
	}

	/**
	 * Defaults to true, unlike the mobile-network getters, so Wi-Fi download counts as on until it
	 * is explicitly turned off.
	 */
	public boolean getNetworkWifiDownload() {
		return mSharedPreferenceHelper.getBooleanValue(SETTINGS_NETWORK_WIFI_DOWNLOAD, true);
	}

	public void setNetworkWifiDownload(boolean flag) {
		mSharedPreferenceHelper.setBooleanValue(SETTINGS_NETWORK_WIFI_DOWNLOAD, flag);
	}

	public boolean getNetworkWifiOnlinePlayer() {
		return mSharedPreferenceHelper.getBooleanValue(SETTINGS_NETWORK_WIFI_ONLINE_PLAYER, true);
	}

	public void setNetworkWifiOnlinePlayer(boolean flag) {
		mSharedPreferenceHelper.setBooleanValue(SETTINGS_NETWORK_WIFI_ONLINE_PLAYER, flag);
	}

}
