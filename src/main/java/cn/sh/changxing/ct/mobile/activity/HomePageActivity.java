/*
 * Hosts the app's home screen: a header, an advertisement area and a menu panel in fixed
 * containers, a sliding side menu, and a full-cover container that shows list panels on request.
 * onCreate lays out the fragments, registers a broadcast receiver that switches the menu panel's
 * message icon, builds the side menu, starts the socket message service and may start a version
 * check. onResume refreshes the side menu's avatar and name from the stored login data. A
 * successful version check with a newer version posts a dialog whose OK button opens the download
 * URL in a browser, and a flag kept across state saves stops the check from running again.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.component.slidemenu.SlidingZoomMenu;
import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.settings.VersionUpdatePromptDialog;
import cn.sh.changxing.ct.mobile.fragment.homepage.AdvertisementFragment;
import cn.sh.changxing.ct.mobile.fragment.homepage.HeaderFragment;
import cn.sh.changxing.ct.mobile.fragment.homepage.MenuPanelFragment;
import cn.sh.changxing.ct.mobile.fragment.homepage.ServiceListPanelFragment;
import cn.sh.changxing.ct.mobile.fragment.homepage.ShareListPanelFragment;
import cn.sh.changxing.ct.mobile.logic.login.ImageFileLogic;
import cn.sh.changxing.ct.mobile.message.service.ReceiveSocketMessageService;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.settings.UpdateVersion;
import cn.sh.changxing.ct.mobile.settings.entity.UpdateVersionResBodyEntity;
import cn.sh.changxing.ct.mobile.utils.ResourceUtils;
import cn.sh.changxing.ct.mobile.utils.VersionUtils;
import cn.sh.changxing.ct.mobile.utils.image.ImageLoader;
import cn.sh.changxing.ct.mobile.view.homepage.adapter.HomePageMenuItemAdapter;
import cn.sh.changxing.ct.mobile.view.homepage.entity.HomePageMenuItem;
import cn.sh.changxing.module.http.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageActivity extends LoginCheckActivityEx
		implements UpdateVersion.OnUpdateVersionListener {

	public enum UIFragmentType {

		/**
		 * 服务，分享列表界面
		 */
		TYPE_SERVICE_LIST_PANEL,

		/**
		 * 分享列表
		 */
		TYPE_SHARE_LIST_PANEL
	}

	/**
	 * Broadcast actions that mean a data update has finished; each one turns the menu panel's
	 * message icon on.
	 */
	private static final String UPDATAFINSHPOINT = "updata.finsh.share.point";
	private static final String UPDATAFINSHMYCAR = "updata.finsh.share.myCar";
	private static final String UPDATAFINSHROADTRAFFICINFO = "updata.finsh.share.roadTrafficInfo";
	private static final String UPDATAFINSHSYSTEM = "updata.finsh.share.system";

	// 控制首页消息图标显示的广播
	private static final String CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH = "cancel.homeActivity.message.icon.switch";

	private HeaderFragment mHeaderFragment;
	private AdvertisementFragment mAdvertisementFragment;
	private MenuPanelFragment mMenuPanelFragment;

	/**
	 * Maps each panel type to the fragment class that showUIFragment creates by reflection.
	 */
	private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;

	private SlidingZoomMenu menu;
	private UpDataFinishReceiver mUpDataFinishReceiver;
	private LoginDataAdapter loginDataAdapt;
	private UpdateVersion mUpdateVersion;

	/**
	 * Enables the log screen shortcut keys in onKeyDown and onKeyLongPress.
	 */
	private boolean isShowLog = false;
	/**
	 * Set once the update dialog has been posted. It is saved in onSaveInstanceState so a
	 * recreated activity does not check for an update again.
	 */
	private boolean isVersionUpdatePrompt = false;

	public HomePageActivity() {
		setIsFinishOnFragmentsNone(false);

		// The map is built in the constructor, so it is ready before any lifecycle callback or
		// showUIFragment call.
		initUIFragmentMap();
	}

	private void initHeaderFragment() {
		mHeaderFragment = new HeaderFragment();

		replaceFragment(R.id.homepage_header_container, mHeaderFragment);
	}

	private void initAdvertismentFragment() {
		mAdvertisementFragment = new AdvertisementFragment();

		replaceFragment(R.id.homepage_advertisement_container,
				mAdvertisementFragment);
	}

	private void initMenuPanelFragment() {
		mMenuPanelFragment = new MenuPanelFragment();

		replaceFragment(R.id.homepage_menu_panel_container, mMenuPanelFragment);
	}

	private void initUIFragmentMap() {
		mUIFragmentTypeMap = new HashMap<UIFragmentType, Class<?>>(
				UIFragmentType.values().length);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_SERVICE_LIST_PANEL,
				ServiceListPanelFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_SHARE_LIST_PANEL,
				ShareListPanelFragment.class);
	}

	private void initFragments() {
		initHeaderFragment();
		initAdvertismentFragment();
		initMenuPanelFragment();
	}

	private void initSlidingMenu() {

		// Kept for refreshSlidingMenu, which runs from onResume and therefore after this method
		// has run in onCreate.
		loginDataAdapt = new LoginDataAdapter(this);
		// configure the SlidingMenu
		menu = new SlidingZoomMenu(this);
		menu.setMode(1);
		menu.setTouchModeAbove(1);
		menu.setShadowWidth(0);
		menu.setFadeEnabled(false);

		menu.attachToActivity(this, 1);
		menu.setBackgroundResource(R.drawable.pic_homepage_menu_bg);
		menu.setMenu(R.layout.layout_homepage_menu);

		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);

		// The offset is 30% of the screen width, truncated. For example, a 1080-pixel-wide display
		// gives 324.
		menu.setBehindOffset((int) (outMetrics.widthPixels * 0.3));

		// 初始化主页菜单项列表
		ListView itemsView = (ListView) menu.getMenu().findViewById(
				R.id.listview_homepage_menu_item);
		List<HomePageMenuItem> items = new ArrayList<HomePageMenuItem>();

		// Each entry of the string array is a JSON object parsed into one menu item, in array
		// order. Any parse or lookup failure is rethrown unchecked, so it fails onCreate instead
		// of showing a partial menu.
		try {
			String[] stringArrayRescId = ResourceUtils.getStringArrayRescId(
					this, R.array.homepage_slidemenu_items);
			for (String itemJSONString : stringArrayRescId) {
				items.add(JsonUtils
						.fromJson(itemJSONString, HomePageMenuItem.class));
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		itemsView.setAdapter(new HomePageMenuItemAdapter(this, items));
		itemsView.setOnItemClickListener(mOnItemClickListenerHomePageMenuItem);

		/*********** 管理未登录时的头像和标签替换的逻辑代码 ************/
		ImageView ivHomepageImage = (ImageView) menu.getMenu().findViewById(
				R.id.iv_homepage_menu_image);
		TextView tvHomepageName = (TextView) menu.getMenu().findViewById(
				R.id.tv_homepage_menu_name);

		// Tapping the avatar or the name always opens the login screen, whether or not an account
		// token is stored.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent invokeIntent = new Intent();
				invokeIntent.setClass(HomePageActivity.this,
						LoginActivity.class);
				HomePageActivity.this.invokeActivity(invokeIntent);
			}
		};
		ivHomepageImage.setOnClickListener(click);
		tvHomepageName.setOnClickListener(click);

	}

	private void updateVersionPrompt() {
		// 检测新版本
		if (SharedPreferenceSettings.getInstance(this).getUpdatePromptState()) {
			// The activity is both the context and the result listener, so the result comes back
			// through onSuccess or onFail.
			mUpdateVersion = new UpdateVersion(this, this);
			mUpdateVersion.startUpdateVersion();
		}
	}

	private void refreshSlidingMenu() {
		/*********** 管理未登录时的头像和标签替换的逻辑代码 ************/
		ImageView ivHomepageImage = (ImageView) menu.getMenu().findViewById(
				R.id.iv_homepage_menu_image);
		TextView tvHomepageName = (TextView) menu.getMenu().findViewById(
				R.id.tv_homepage_menu_name);
		// A null or empty token counts as logged out and shows the default avatar and the
		// not-logged-in label.
		String token = loginDataAdapt.getAccountToken();
		if (token != null && !"".equals(token)) {
			if (ImageFileLogic.checkHeadPicExists()) {
				// The stored head picture is decoded as a 200 by 200 thumbnail. Its path is read
				// through a separate LoginDataAdapter built on the application's base context.
				ivHomepageImage.setBackgroundDrawable(new BitmapDrawable(
						getResources(), ImageLoader.getInstance()
								.decodeThumbBitmapForFile(
										new LoginDataAdapter(MobileApplication
												.getInstance()
												.getBaseContext())
												.getHeadFilePath(), 200, 200,
										true)));
			} else {
				ivHomepageImage
						.setBackgroundResource(R.drawable.pic_homepage_menu_account_nologin);
			}
			tvHomepageName.setText(loginDataAdapt.getAccountUserName());
		} else {
			ivHomepageImage
					.setBackgroundResource(R.drawable.pic_homepage_menu_account_nologin);
			tvHomepageName.setText(R.string.homepage_menu_account_nologin);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListenerHomePageMenuItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tvMenuItemCaption = (TextView) view
					.findViewById(R.id.list_item_homepage_menu_item_caption);
			// Items are matched by their displayed caption against localized strings, so the
			// captions in the menu array must equal these string resources. Any other caption does
			// nothing.
			String strCaption = (String) tvMenuItemCaption.getText();

			if (strCaption != null) {
				if (strCaption.equals(getResources()
						.getString(R.string.homepage_menu_item_synchronize))) {
					Intent invokeIntent = new Intent();
					invokeIntent.setClass(getApplicationContext(),
							ContactsSynchronizeActivity.class);
					invokeActivity(invokeIntent);
				} else if (strCaption.equals(getResources().getString(
						R.string.homepage_menu_item_setting))) {
					Intent invokeIntent = new Intent();
					invokeIntent.setClass(getApplicationContext(),
							SettingsActivity.class);
					invokeActivity(invokeIntent);
				}
			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("TTT", "--------onKeyDown--------------keyCode:" + keyCode);
		// Back closes an open side menu and consumes only the first press, since a repeat count of
		// 0 is required. Otherwise the key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (menu.isMenuShowing()) {
				menu.showContent();
				return true;
			}
		} else if ((keyCode == 187 || keyCode == KeyEvent.KEYCODE_MENU)
				&& isShowLog) {
			startActivity(new Intent(HomePageActivity.this,
					LogShowActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && isShowLog) {
			startActivity(new Intent(HomePageActivity.this,
					LogShowActivity.class));
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first because the fragment containers and the menu views are
		// looked up in it.
		setContentView(R.layout.activity_homepage);

		initFragments();

		// The receiver is registered after initFragments because it writes to mMenuPanelFragment,
		// which initFragments creates.
		registBroadcast();

		initSlidingMenu();

		startService(new Intent(this, ReceiveSocketMessageService.class));

		// A restored bundle carries the flag saved in onSaveInstanceState. A fresh start leaves it
		// false, so the check runs.
		if (savedInstanceState != null) {
			isVersionUpdatePrompt = savedInstanceState.getBoolean(
					"isVersionUpdatePrompt", false);
		}
		if (!isVersionUpdatePrompt) {
			// 检测新版本
			updateVersionPrompt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSlidingMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the pending request keeps its result from reaching this activity after it is
		// destroyed.
		if (mUpdateVersion != null) {
			mUpdateVersion.cancelUpdateVersion();
		}

		if (mUpDataFinishReceiver != null) {
			unregisterReceiver(mUpDataFinishReceiver);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isVersionUpdatePrompt", isVersionUpdatePrompt);
	}

	public void showMenu() {
		menu.showMenu();
	}

	public void showUIFragment(UIFragmentType fragmentType, String tag,
			boolean deleteSame) {
		showUIFragment(fragmentType, tag, null, deleteSame);
	}

	public void showUIFragment(UIFragmentType fragmentType, String tag,
			Bundle args, boolean deleteSame) {
		if (fragmentType != null) {
			try {
				// The fragment is created through the class's no-argument constructor and shown in
				// the full-cover container. Any failure, including a type without a map entry
				// (which leaves classz null), is only printed, and nothing is shown.
				Class<?> classz = mUIFragmentTypeMap.get(fragmentType);

				FragmentEx fragment = (FragmentEx) classz.newInstance();
				int containerId = R.id.homepage_full_cover_ui_container;
				if (args != null) {
					fragment.setArguments(args);
				}

				showPushFragment(containerId, fragment, tag, deleteSame);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Handler sHandler = new Handler();

	@Override
	public void onSuccess(final UpdateVersionResBodyEntity verInfo) {
		if (verInfo != null && isNewVersion(verInfo.getVersion())) {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					isVersionUpdatePrompt = true;
					VersionUpdatePromptDialog dlg = new VersionUpdatePromptDialog(
							HomePageActivity.this, verInfo,
							new VersionUpdatePromptDialog.OnBtnOkClickListener() {

								@Override
								public void onOkClicked() {
									openUrlFormBrowser(verInfo.getDownloadUrl());
								}
							});
					dlg.show();
				}
			});
		}
	}

	@Override
	public void onFail(String error) {
	}

	private void openUrlFormBrowser(String strUrl) {
		// A null or empty URL is ignored. Otherwise a VIEW intent with the parsed URI lets the
		// system choose a handler, such as a browser.
		if (strUrl != null && !strUrl.isEmpty()) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri url = Uri.parse(strUrl);
			intent.setData(url);
			startActivity(intent);
		}
	}

	/**
	 * A null or empty version is never newer. Otherwise the dot-separated components are compared
	 * numerically; for example "1.10" against "1.9" gives true.
	 */
	private boolean isNewVersion(String newVersion) {
		boolean newer = false;

		if (newVersion != null && !newVersion.isEmpty()) {
			String curVersion = VersionUtils.getVersion(this);
			// Only a strictly greater result counts as newer, so an equal version returns false.
			if (VersionUtils.compareVersions(newVersion, curVersion) > 0) {
				newer = true;
			}
		}

		return newer;
	}

	/**
	 * 接收数据更新完成及消息图标开关的广播，广播的action为上面的常量
	 */
	private class UpDataFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String strAction = intent.getAction();
			boolean showFlag = false;
			// Any of the four update-finished actions turns the message icon on unconditionally.
			if (strAction.equals(UPDATAFINSHPOINT)
					|| strAction.equals(UPDATAFINSHMYCAR)
					|| strAction.equals(UPDATAFINSHROADTRAFFICINFO)
					|| strAction.equals(UPDATAFINSHSYSTEM)) {

				Log.i(LOG_TAG, "ReceiverMessage Success");

				mMenuPanelFragment.setMessagePicStateFlag(true);

			} else if (strAction.equals(CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH)) {

				Log.i(LOG_TAG,
						"strAction=====" + CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH);

				// For the icon switch action, a missing extras bundle or a missing showFlag extra
				// means false, which turns the icon off.
				if (intent.getExtras() != null) {
					showFlag = intent.getExtras().getBoolean("showFlag", false);
				}

				mMenuPanelFragment.setMessagePicStateFlag(showFlag);
			}
		}
	};

	/**
	 * 注册广播
	 */
	private void registBroadcast() {
		// The filter lists exactly the five actions that the receiver handles. It is unregistered
		// in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATAFINSHPOINT);
		filter.addAction(UPDATAFINSHMYCAR);
		filter.addAction(UPDATAFINSHROADTRAFFICINFO);
		filter.addAction(UPDATAFINSHSYSTEM);
		filter.addAction(CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH);
		mUpDataFinishReceiver = new UpDataFinishReceiver();
		registerReceiver(mUpDataFinishReceiver, filter);
	}

}
