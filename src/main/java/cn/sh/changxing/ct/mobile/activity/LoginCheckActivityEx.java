/*
 * Redirects intents carrying a true isLoginCheck extra to LoginActivity when no account token is
 * saved, holding the original intent in secondInvokeIntent. When this activity resumes afterwards,
 * onResume launches the held intent only if a token now exists, and drops it either way.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;

/**
 * LoginCheckActivityEx Class.
 */
public class LoginCheckActivityEx extends ActivityEx {

	/**
	 * Save second Invoke Intent.
	 */
	private Intent secondInvokeIntent;

	/**
	 * LoginDataAdapter.
	 */
	private LoginDataAdapter loginDataAdapt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loginDataAdapt = new LoginDataAdapter(this);
	}

	@Override
	public void invokeActivity(Intent invokeIntent) {
		// Intents without the extra, or with it false, pass straight through.
		boolean isLoginCheck = invokeIntent.getBooleanExtra("isLoginCheck", false);
		if (isLoginCheck && this.isNeedLogin()) {
			this.secondInvokeIntent = invokeIntent;
			invokeIntent = new Intent();
			invokeIntent.setClass(this, LoginActivity.class);
		}
		super.invokeActivity(invokeIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.secondInvokeIntent != null) {
			if (!this.isNeedLogin()) {
				super.invokeActivity(this.secondInvokeIntent);
			}
			// Cleared even when login was not completed, so the held intent is tried only once.
			this.secondInvokeIntent = null;
		}
	}

	/**
	 * account is login or not.
	 * 
	 * @return true if no account token is saved.
	 */
	private boolean isNeedLogin() {
		String token = this.loginDataAdapt.getAccountToken();
		// A null token and an empty token both count as logged out.
		return ((token == null) || ("".equals(token))) ? true : false;
	}

}
