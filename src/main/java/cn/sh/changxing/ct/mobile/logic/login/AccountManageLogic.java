/*
 * Clears the logged-in account on logout through a lazily created single instance. Stored login
 * data and account text are removed, the temporary avatar photo file is deleted, and the gesture
 * password is switched off.
 */
package cn.sh.changxing.ct.mobile.logic.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;

/**
 * 
 * <ログイン後クラス>
 */
public class AccountManageLogic {

	private final String TAG = getClass().getSimpleName();
	private LoginDataAdapter mLoginDataAdapter;

	public AccountManageLogic(Context context) {
		mLoginDataAdapter = new LoginDataAdapter(context);
	}

	private static AccountManageLogic mAccountManageLogic = null;

	/**
	 * インスタンス化
	 * 
	 * @param context
	 * @return mAccountManageLogic
	 */
	public static AccountManageLogic getInstance(Context context) {
		// The first caller's context builds the shared LoginDataAdapter; contexts passed on later
		// calls are ignored.
		if (mAccountManageLogic == null) {
			mAccountManageLogic = new AccountManageLogic(context);
		}
		return mAccountManageLogic;
	}

	/**
	 * ログアウト
	 */
	public void accountLogout() {
		mLoginDataAdapter.removeAccountData(); // ログインの情報を消す
		mLoginDataAdapter.removeAccountInfo(); // アカウント文字情報を消す

		// ログインアカウントの頭を消す
		if (ImageFileLogic.deleteFile(ImageFileLogic.TEMP_PHOTO_FILE_PATH)) {
			Log.d(TAG, "delete select pic file OK");
		}

		// ジェスチャーパスワードを有効から無効にする
		mLoginDataAdapter.setGesturePassword(false);
	}

}
