package cn.sh.changxing.ct.mobile.preference.adapter;

import android.content.Context;

import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter.LbsMapDispMode;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

/**
 * Map display settings kept in the "LbsData" preference file: map mode (2D, 3D, satellite) and whether
 * favorites, global eyes and my cars are marked on the map. The helper is static, so every instance reads and
 * writes the same store.
 */
public class LbsDataAdapter {

	private static final String LBS_SHARE_PREF_FILE_NAME = "LbsData";
	private static final String KEY_MAP_DISP_MODE = "MapDispMode"; // 地图显示模式
	private static final String KEY_FAVORITED_POI_SWITCH = "FavoritedPoiSwitch"; // 收藏点显示开关
	private static final String KEY_GLOBAL_EYES_SWITCH = "GlobalEyesSwitch"; // 全球眼显示开关
	private static final String KEY_MY_CAR_SWITCH = "MyCarSwitch"; // 爱车显示开关
	private static volatile SharedPreferenceHelper mSharedPreferenceHelper;

	public LbsDataAdapter(Context context) {
		if (mSharedPreferenceHelper == null) {
			mSharedPreferenceHelper = new SharedPreferenceHelper(context, LBS_SHARE_PREF_FILE_NAME);
		}
	}

	/**
	 * 2D unless another mode was saved.
	 */
	public LbsMapDispMode getLbsMapDispMode() {
		String mode = mSharedPreferenceHelper.getStringValue(KEY_MAP_DISP_MODE, LbsMapDispMode.MAP_DISP_2D.name());
		try {
			return LbsMapDispMode.valueOf(mode);
		} catch (IllegalArgumentException e) {
			return LbsMapDispMode.MAP_DISP_2D;
		}
	}

	public void setLbsMapDispMode(LbsMapDispMode mode) {
		mSharedPreferenceHelper.setStringValue(KEY_MAP_DISP_MODE, mode.name());
	}

	// The three marks are shown until switched off.
	public boolean getFavoritedPoiSwitchFlag() {
		return mSharedPreferenceHelper.getBooleanValue(KEY_FAVORITED_POI_SWITCH, true);
	}

	public void setFavoritedPoiSwitchFlag(boolean flag) {
		mSharedPreferenceHelper.setBooleanValue(KEY_FAVORITED_POI_SWITCH, flag);
	}

	public boolean getGlobalEyesSwitchFlag() {
		return mSharedPreferenceHelper.getBooleanValue(KEY_GLOBAL_EYES_SWITCH, true);
	}

	public void setGlobalEyesSwitchFlag(boolean flag) {
		mSharedPreferenceHelper.setBooleanValue(KEY_GLOBAL_EYES_SWITCH, flag);
	}

	public boolean getMyCarSwitchFlag() {
		return mSharedPreferenceHelper.getBooleanValue(KEY_MY_CAR_SWITCH, true);
	}

	public void setMyCarSwitchFlag(boolean flag) {
		mSharedPreferenceHelper.setBooleanValue(KEY_MY_CAR_SWITCH, flag);
	}
}
