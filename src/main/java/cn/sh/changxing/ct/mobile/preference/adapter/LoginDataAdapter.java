/*
 * Keeps login credentials, profile fields, gesture-lock flags and a lock pattern in the "Login"
 * preference file, and notifies registered listeners when credentials or the account ID change.
 * All instances share one static helper and one static listener list, so an adapter created
 * anywhere sees the same data and the same listeners as any other. Only setAccountData,
 * removeAccountData and setAccountKey fire notifications. The other setters and the remove and
 * clear methods write without notifying. String getters default to an empty string and gesture
 * getters to false.
 */
package cn.sh.changxing.ct.mobile.preference.adapter;

import android.content.Context;
import android.os.Environment;

import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginDataAdapter {

	private static final String KEY_GESTURE_PASSWORD = "gesture_password"; // 手势密码开关
	private static final String KEY_GESTURE_TRAIL = "gesture_trail"; // 手势轨迹开关
	private static final String KEY_LOCK_PWD = "lock_pwd"; // 锁屏密码
	private static final String LOGIN_SHARE_PREF_FILE_NAME = "Login";
	/**
	 * Static and created by the first adapter that is constructed; later constructors skip
	 * creation and reuse it, so their context is not used.
	 */
	private static volatile SharedPreferenceHelper mSharedPreferenceHelper;
	/**
	 * Static, so a listener added through one adapter is notified by writes made through any other
	 * adapter.
	 */
	private static final List<AccountDataChangeListener> listeners = new ArrayList<AccountDataChangeListener>();

	public interface AccountDataChangeListener {
		public void onDataChanged();
	}

	public LoginDataAdapter(Context context) {
		if (mSharedPreferenceHelper == null) {
			mSharedPreferenceHelper = new SharedPreferenceHelper(context,
					LOGIN_SHARE_PREF_FILE_NAME);
		}
	}

	/**
	 * All three values are written before listeners run, so a listener that reads them in
	 * onDataChanged sees the complete new set.
	 */
	public void setAccountData(String accessToken, String accountStatus,
			String lastloginTime) {
		mSharedPreferenceHelper.setStringValue("AccessToken", accessToken);// 登出令牌
		mSharedPreferenceHelper.setStringValue("AccountStatus", accountStatus);// 用户登录状态
		mSharedPreferenceHelper.setStringValue("LastloginTime", lastloginTime);// 上次登录时间
		fireAccountDataChange();
	}

	public void setUserName(String userName) {
		mSharedPreferenceHelper.setStringValue("UserName", userName);
	}

	/**
	 * Removes only the three credential keys; user name, profile fields, account ID and gesture
	 * settings stay.
	 */
	public void removeAccountData() {
		mSharedPreferenceHelper.removeData("AccessToken");// 登出令牌
		mSharedPreferenceHelper.removeData("AccountStatus");// 用户登录状态
		mSharedPreferenceHelper.removeData("LastloginTime");// 上次登录时间
		fireAccountDataChange();
	}

	/**
	 *设置帐号ID 
	 */
	public void setAccountKey(String accountKey) {
		mSharedPreferenceHelper.setStringValue("AccountKey", accountKey);// 帐号ID
		fireAccountDataChange();
	}
	
	/**
	 *获取帐号ID 
	 */
	public String getAccountKey() {
		return mSharedPreferenceHelper.getStringValue("AccountKey", "");
	}
	
	public void setAccountPhone(String phone) {
		mSharedPreferenceHelper.setStringValue("AccountPhone", phone);
	}

	public String getAccountPhone() {
		return mSharedPreferenceHelper.getStringValue("AccountPhone", "");
	}

	public String getHeadFileDir() {
		
		
		// Built from the external storage root plus the current account ID, so each account gets
		// its own folder; for account key "42" this gives "<external root>/headCache/42/". Nothing
		// here creates the directory.
		String headFileDir= Environment.getExternalStorageDirectory() + "/headCache/" + getAccountKey() + "/";
		return headFileDir;
	}
	
	public String getHeadFilePath() {
		// Resolved from the stored account ID on every call, so the path moves as soon as
		// setAccountKey stores a different ID.
		String headFilePath =getHeadFileDir() + "head_pic.jpg";
		return headFilePath;
	}
	
	public String getBackupHeadFilePath(){
		String headFilePath =getHeadFileDir() + "backup_head_pic.jpg";
		return headFilePath;
	}

	public void setAccountNickName(String nickName) {
		mSharedPreferenceHelper.setStringValue("UserNickName", nickName);
	}

	public void setAccountGender(String gender) {
		mSharedPreferenceHelper.setStringValue("UserGender", gender);
	}

	public void setTempNickName(String tempNickName) {
		mSharedPreferenceHelper.setStringValue("TempNickName", tempNickName);
	}

	public void setTempGender(String tempGender) {
		mSharedPreferenceHelper.setStringValue("TempGender", tempGender);
	}

	public String getTempNickName() {
		return mSharedPreferenceHelper.getStringValue("TempNickName", "");
	}

	public String getTempGender() {
		return mSharedPreferenceHelper.getStringValue("TempGender", "");
	}

	/**
	 * Clears profile fields and the account ID but not the credentials, the user name or the
	 * gesture settings, and, unlike setAccountKey, fires no notification.
	 */
	public void removeAccountInfo() {
		mSharedPreferenceHelper.removeData("UserNickName");// 用户昵称
		mSharedPreferenceHelper.removeData("UserGender");// 用户性别
		mSharedPreferenceHelper.removeData("AccountPhone");
		mSharedPreferenceHelper.removeData("TempNickName");// 临时昵称
		mSharedPreferenceHelper.removeData("TempGender");// 临时性别
		mSharedPreferenceHelper.removeData("AccountKey");// 帐号ID
	}

	public String getAccountNickName() {
		return mSharedPreferenceHelper.getStringValue("UserNickName", "");
	}

	public String getAccountGender() {
		return mSharedPreferenceHelper.getStringValue("UserGender", "");
	}

	/**
	 * 清理所有本地保存的帐号信息
	 */
	public void clearAccountData() {
		// Unlike removeAccountData, this fires no listener notification.
		mSharedPreferenceHelper.clearData();
	}

	/**
	 * 设置手势密码开启/关闭标志
	 * 
	 * @param password
	 */
	public void setGesturePassword(boolean password) {
		mSharedPreferenceHelper.setBooleanValue(KEY_GESTURE_PASSWORD, password);
	}

	/**
	 * 是否设置手势密码开启/关闭标志
	 * 
	 * @return
	 */
	public Boolean getGesturePassword() {
		return mSharedPreferenceHelper.getBooleanValue(KEY_GESTURE_PASSWORD,
				false);
	}

	/**
	 * 设置手势轨迹开启/关闭标志
	 * 
	 * @param trail
	 */
	public void setGestureTrail(boolean trail) {
		mSharedPreferenceHelper.setBooleanValue(KEY_GESTURE_TRAIL, trail);
	}

	/**
	 * 是否设置手势轨迹开启/关闭标志
	 * 
	 * @return
	 */
	public Boolean getGestureTrail() {
		return mSharedPreferenceHelper.getBooleanValue(KEY_GESTURE_TRAIL, false);
	}

	/**
	 * 设置锁屏密码
	 * 
	 * @param mPattern
	 */
	public void setLockPatterString(String mPattern) {
		mSharedPreferenceHelper.setStringValue(KEY_LOCK_PWD, mPattern);
	}

	public String getAccountUserName() {
		return mSharedPreferenceHelper.getStringValue("UserName", "");
	}

	public String getAccountToken() {
		return mSharedPreferenceHelper.getStringValue("AccessToken", "");
	}

	public String getAccountStatus() {
		return mSharedPreferenceHelper.getStringValue("AccountStatus", "");
	}

	public String getAccountLastloginTime() {
		return mSharedPreferenceHelper.getStringValue("LastloginTime", "");
	}

	/**
	 * 获取锁屏密码
	 */
	public String getLockPatterString() {
		return mSharedPreferenceHelper.getStringValue(KEY_LOCK_PWD, "");
	}

	/**
	 * 添加数据变更监听者
	 * 
	 * @param listener
	 */
	public void addAccountDataChangeListener(AccountDataChangeListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * 移除数据变更监听者
	 * 
	 * @param listener
	 */
	public void removeAccountDataChangeListener(
			AccountDataChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * 数据变更通知
	 */
	private void fireAccountDataChange() {
		synchronized (listeners) {
			// Iterates over a copy of the list, so a listener may add or remove listeners inside
			// onDataChanged without a ConcurrentModificationException. The lock is held during
			// callbacks, so other threads that register listeners wait until all callbacks finish.
			for (AccountDataChangeListener listener : new ArrayList<AccountDataChangeListener>(listeners)) {
				listener.onDataChanged();
			}
		}
	}

}
