package cn.sh.changxing.ct.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.login.AccountInfoFillInFragment;
import cn.sh.changxing.ct.mobile.fragment.login.AccountInfoFragment;
import cn.sh.changxing.ct.mobile.fragment.login.BindPhoneFragment;
import cn.sh.changxing.ct.mobile.fragment.login.CuttingPicFragment;
import cn.sh.changxing.ct.mobile.fragment.login.GestureChangeFragment;
import cn.sh.changxing.ct.mobile.fragment.login.GestureMainFragment;
import cn.sh.changxing.ct.mobile.fragment.login.GestureManageFragment;
import cn.sh.changxing.ct.mobile.fragment.login.GestureVerifyFragment;
import cn.sh.changxing.ct.mobile.fragment.login.LegalDisclaimerFragment;
import cn.sh.changxing.ct.mobile.fragment.login.LoginFragment;
import cn.sh.changxing.ct.mobile.fragment.login.RegisterAccountFragment;
import cn.sh.changxing.ct.mobile.fragment.login.ResetPwdFragment;
import cn.sh.changxing.ct.mobile.fragment.login.SelectPicFileFragment;
import cn.sh.changxing.ct.mobile.fragment.login.SelectPicFolderFragment;
import cn.sh.changxing.ct.mobile.fragment.login.SelectPicSourceFragment;
import cn.sh.changxing.ct.mobile.fragment.login.SetPwdFragment;
import cn.sh.changxing.ct.mobile.fragment.login.VerifyCodeConfirmFragment;
import cn.sh.changxing.ct.mobile.fragment.login.VerifyPasswordFragment;
import cn.sh.changxing.ct.mobile.logic.login.AccountManageLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.image.UpdateMediaFilesReceiver;

import java.util.HashMap;

/**
 * LoginActivity.
 */
public class LoginActivity extends ActivityEx {
	
	
	
	
	/**
	 * UIFragmentType
	 */
	public enum UIFragmentType {
		/**
		 * TYPE_ACCOUNT_INFO.
		 */
		TYPE_ACCOUNT_INFO,

		/**
		 * TYPE_ACCOUNT_INFO_FILL_IN.
		 */
		TYPE_ACCOUNT_INFO_FILL_IN,

		/**
		 * TYPE_BIND_PHONE.
		 */
		TYPE_BIND_PHONE,

		/**
		 * TYPE_LOGIN.
		 */
		TYPE_LOGIN,

		/**
		 * TYPE_REGISTER_ACCOUNT.
		 */
		TYPE_REGISTER_ACCOUNT,

		/**
		 * TYPE_RESET_PWD.
		 */
		TYPE_RESET_PWD,

		/**
		 * TYPE_SET_PWD.
		 */
		TYPE_SET_PWD,

		/**
		 * TYPE_LEGAL_DISCLAIMER.
		 */
		TYPE_LEGAL_DISCLAIMER,

		/**
		 * TYPE_VERIFY_CODE_CONFIRM.
		 */
		TYPE_VERIFY_CODE_CONFIRM,

		/**
		 * TYPE_SELECT_PIC_SOURCE.
		 */
		TYPE_SELECT_PIC_SOURCE,

		/**
		 * TYPE_SELECT_PIC_FOLDER.
		 */
		TYPE_SELECT_PIC_FOLDER,

		/**
		 * TYPE_SELECT_PIC_FILE.
		 */
		TYPE_SELECT_PIC_FILE,

		/**
		 * TYPE_CUTTING_PIC.
		 */
		TYPE_CUTTING_PIC,
		/**
		 * TYPE_GESTURE_MANAGE.
		 */
		TYPE_GESTURE_MANAGE,
		/**
		 * TYPE_GESTURE_CHANGE.
		 */
		TYPE_GESTURE_CHANGE,
		/**
		 * TYPE_GESTURE_VERIFY.
		 */
		TYPE_GESTURE_VERIFY,
		/**
		 * TYPE_VERIFY_PASSWORD.
		 */
		TYPE_VERIFY_PASSWORD,
		/**
		 * TYPE_GESTURE_MAIN.
		 */
		TYPE_GESTURE_MAIN
	}
	
	
		/**
	 * INTENT ACTION NAME(show legal disclaimer.)
	 */
	public static final String INTENT_ACTION_NAME_LOGIN_SHOW_SCREEN_OF_LEGAL_DISCLAIMER = "cn.sh.changxing.ct.mobile.action.LOGIN_SHOW_SCREEN_OF_LEGAL_DISCLAIMER";
	
	/**
	 * UI Fragment type map.
	 */
	private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;

	/**
	 * LoginDataAdapter.
	 */
	private LoginDataAdapter mLoginDataAdapter;
	
		private UpdateMediaFilesReceiver mReceiver;
	
	
	
	/**
	 * constructor.
	 */
	public LoginActivity() {
		super();
		
		// The map is filled in the constructor, before onCreate, so every showUIFragment call
		// finds it ready.
		this.initUIFragmentMap();
	}

	/**
	 * init the UI Fragment Map.
	 */
	private void initUIFragmentMap() {
		// Every UIFragmentType needs an entry here. A missing one makes showUIFragment fail inside
		// its catch, and no fragment is shown.
		this.mUIFragmentTypeMap = new HashMap<LoginActivity.UIFragmentType, Class<?>>();
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_ACCOUNT_INFO, AccountInfoFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_ACCOUNT_INFO_FILL_IN,
				AccountInfoFillInFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_BIND_PHONE, BindPhoneFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_LOGIN, LoginFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_REGISTER_ACCOUNT,
				RegisterAccountFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_RESET_PWD, ResetPwdFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_SET_PWD, SetPwdFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_LEGAL_DISCLAIMER, LegalDisclaimerFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_VERIFY_CODE_CONFIRM,
				VerifyCodeConfirmFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_SELECT_PIC_SOURCE,
				SelectPicSourceFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_SELECT_PIC_FOLDER,
				SelectPicFolderFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_SELECT_PIC_FILE,
				SelectPicFileFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_CUTTING_PIC, CuttingPicFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_GESTURE_MANAGE, GestureManageFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_GESTURE_CHANGE, GestureChangeFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_GESTURE_VERIFY, GestureVerifyFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_VERIFY_PASSWORD, VerifyPasswordFragment.class);
		this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_GESTURE_MAIN, GestureMainFragment.class);
	}
	
	
	/**
	 * The receiver created here is unregistered in onDestroy.
	 */
	private void registerFileUpdateBroadcast(){
		mReceiver = new UpdateMediaFilesReceiver(this);
		mReceiver.registerReceiver();
	}
	
	@Override
	protected void onDestroy() {
		// A failed unregister is only logged, so super.onDestroy() still runs.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		registerFileUpdateBroadcast();

		this.mLoginDataAdapter = new LoginDataAdapter(this);

		// When the activity is recreated from saved state, no start fragment is pushed and the
		// token-overdue extra is not checked.
		if (savedInstanceState == null) {
			Intent s_Intent = getIntent();
			
			// An overdue token is handled before the action is checked. With both present, logout
			// still happens before the disclaimer replaces the stack.
			tokenOverdue(s_Intent);
			
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (action != null
						&& action.equals(INTENT_ACTION_NAME_LOGIN_SHOW_SCREEN_OF_LEGAL_DISCLAIMER)) {

					// The legal-disclaimer action empties the pushed stack and shows only the
					// disclaimer. Closing it finishes the activity, and the normal start screen is
					// skipped.
					this.deleteAllPushedFragment();

					this.showUIFragment(UIFragmentType.TYPE_LEGAL_DISCLAIMER,
							UIFragmentType.TYPE_LEGAL_DISCLAIMER.toString(), null, true, false, true);

					return;
				}
			}
			
			// Add a new fragment.
			boolean gesturePassword = this.mLoginDataAdapter.getGesturePassword();

			// Start screen order: gesture main if a gesture password is set, otherwise account
			// info if a token is saved, otherwise login.
			if (gesturePassword) {
				this.showUIFragment(UIFragmentType.TYPE_GESTURE_MAIN,
						UIFragmentType.TYPE_GESTURE_MAIN.toString(), true);
			} else {
				String token = this.mLoginDataAdapter.getAccountToken();
				// A null or empty token both count as logged out.
				if (null == token || (token.length() == 0)) {
					this.showUIFragment(UIFragmentType.TYPE_LOGIN, UIFragmentType.TYPE_LOGIN.toString(), true);
				} else {
					this.showUIFragment(UIFragmentType.TYPE_ACCOUNT_INFO, UIFragmentType.TYPE_ACCOUNT_INFO.toString(), true);
				}

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_menu, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	/**
	 * invoke the HomePageActivity.
	 */
	public void invokeHomePageActivity() {
		super.invokeActivity(HomePageActivity.class);
	}

	/**
	 * invoke the LbsActivity.
	 */
	public void invokeLbsActivity() {
		super.invokeActivity(LbsActivity.class);
	}

	/**
	 * close the Fragment on top.
	 */
	@Override
	public void closePopFragmentOnTop() {
		super.closePopFragmentOnTop();
	}

	/**
	 * show the UI fragment by type and tag.
	 *
	 * @param fragmentType
	 *            the fragment type by enum.
	 * @param tag
	 *            the tag name of fragment.
	 * @param deleteSame
	 *            indicate need to delete same fragment when push new fragment to
	 *            stack.
	 */
	public void showUIFragment(UIFragmentType fragmentType, String tag, boolean deleteSame) {
		// Overload chain defaults: args null, clearAndShowFlag false,
		// isFinishActivityOnCloseFragment false.
		this.showUIFragment(fragmentType, tag, null, deleteSame);
	}

	/**
	 * show the UI fragment by type and tag.
	 * 
	 * @param fragmentType
	 *            the fragment type by enum.
	 * @param tag
	 *            the tag name of fragment.
	 * @param args
	 *            the fragment parameter.
	 * @param deleteSame
	 *            indicate need to delete same fragment when push new fragment to
	 *            stack.
	 */
	public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args,
			boolean deleteSame) {
		this.showUIFragment(fragmentType, tag, args, deleteSame, false);
	}

	/**
	 * show the UI fragment by type and tag.
	 * 
	 * @param fragmentType
	 *            the fragment type by enum.
	 * @param tag
	 *            the tag name of fragment.
	 * @param args
	 *            the fragment parameter.
	 * @param deleteSame
	 *            indicate need to delete same fragment when push new fragment to
	 *            stack.
	 * @param clearAndShowFlag
	 *            clear stack and show indicator.
	 */
	public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args,
			boolean deleteSame, boolean clearAndShowFlag) {
		this.showUIFragment(fragmentType, tag, args, deleteSame, clearAndShowFlag, false);
	}

	/**
	 * show the UI fragment by type and tag.
	 * 
	 * @param fragmentType
	 *            the fragment type by enum.
	 * @param tag
	 *            the tag name of fragment.
	 * @param args
	 *            the fragment parameter.
	 * @param deleteSame
	 *            indicate need to delete same fragment when push new fragment to
	 *            stack.
	 * @param clearAndShowFlag
	 *            clear stack and show indicator.
	 * @param isFinishActivityOnCloseFragment
	 *            the indicate of close fragment need to finish the activity.
	 */
	public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args,
			boolean deleteSame, boolean clearAndShowFlag, boolean isFinishActivityOnCloseFragment) {
		// A null type is ignored and nothing is shown.
		if (fragmentType != null) {
			try {
				Class<?> fragmentClass = this.mUIFragmentTypeMap.get(fragmentType);
				// The mapped class must extend FragmentEx and have a public no-argument
				// constructor. Any failure is printed and nothing is shown.
				FragmentEx fragment = (FragmentEx) fragmentClass.newInstance();

				// All login screens share one full-size container.
				int containerId = R.id.login_full_container;

				if (args != null) {
					fragment.setArguments(args);
				}
				// When clearAndShowFlag is set, deleteSame and isFinishActivityOnCloseFragment are
				// not used.
				if (clearAndShowFlag) {
					this.clearAndShowPushFragment(containerId, fragment, tag);
				} else {
					this.showPushFragment(containerId, fragment, tag, deleteSame,
							isFinishActivityOnCloseFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An instance that is already running also checks a new intent for an overdue token. The
		// legal-disclaimer action is not checked here.
		tokenOverdue(intent);
	}
	
	/**
	 * Token is overdue.
	 * 
	 */
	private void tokenOverdue(Intent intent ) {
		if (null != intent) {
			
			// A missing extra counts as not overdue.
			boolean is_overdue = intent.getBooleanExtra("TOKEN_OVERDUE", false);
			Log.i("LoginActivity",
					"LoginActivity  onResume  isOverdue:" + is_overdue);
			if (is_overdue) {
				// Logout runs before the login screen is shown. The clear flag makes login replace
				// everything on the stack.
				AccountManageLogic.getInstance(this.getBaseContext()).accountLogout();
				this.showUIFragment(LoginActivity.UIFragmentType.TYPE_LOGIN,
						LoginActivity.UIFragmentType.TYPE_LOGIN.toString(), null, true, true);
			}
		}
	}

}
