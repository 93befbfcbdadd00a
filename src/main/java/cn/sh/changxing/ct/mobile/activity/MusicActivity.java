/*
 * Hosts the music screens as fragments in a main container plus a bottom player container. It
 * keeps its own list of main-container fragment class names, `fragmentStack`, with the current
 * screen at index 0. `replaceFragment` moves a class name to the front, hides every known fragment
 * and then shows or adds the target; `onBackPressed` drops the front entry and re-shows the next
 * one. The list is saved with the instance state and read back on recreation. `isRotate` decides
 * whether `onDestroy` clears the favorites cache.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.fragment.CategoryDetailFragment;
import cn.sh.changxing.ct.mobile.music.fragment.MainFragment;
import cn.sh.changxing.ct.mobile.music.fragment.MediaFragment;
import cn.sh.changxing.ct.mobile.music.fragment.MusicBaseFragment;
import cn.sh.changxing.ct.mobile.music.fragment.PlayFootFragment;
import cn.sh.changxing.ct.mobile.music.fragment.SearchFragment;
import cn.sh.changxing.ct.mobile.music.fragment.SongListEditFragment;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.module.http.log.MyLogger;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends FragmentActivity implements View.OnClickListener {

	private FragmentManager mFragmentManager;
	/**
	 * Class names of the fragments that `hideAllFragment` hides by tag; a new main-container
	 * fragment class must be added here or it will stay visible under the next screen.
	 */
	private List<String> mTagList;
	/**
	 * Main-container class names, most recent first; each name appears at most once because
	 * `replaceFragment` removes a name before inserting it. Null until the first main-container
	 * replace or a restore.
	 */
	private ArrayList<String> fragmentStack;
	/**
	 * Set in onSaveInstanceState and reset in onResume. While saved state is pending, onDestroy keeps
	 * the favorites.
	 */
	private boolean isRotate = false;
	/**
	 * Fetched lazily from `MusicController` in `onPause` and then cached.
	 */
	private IMusicPlayerService mPlayService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileApplication.getInstance().initMusic();
		// Must run before `setContentView`, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFragmentManager = getSupportFragmentManager();
		// Built before any `replaceFragment` call, since main-container replaces call
		// `hideAllFragment`, which reads this list.
		initTagList();
		setContentView(R.layout.activity_music);
		boolean isInited = false;
		if (savedInstanceState != null) {
			fragmentStack = savedInstanceState.getStringArrayList("fragmentStack");
			if (fragmentStack != null && fragmentStack.size() > 0) {
				// The front name is removed here because `replaceFragment` re-inserts it at index
				// 0; e.g. saved ["SearchFragment name", "MainFragment name"] ends up with the same
				// order.
				String top = fragmentStack.remove(0);
				MusicBaseFragment fragment = getFragmentByClassName(top);
				// The lookup only finds a fragment the `FragmentManager` restored under that tag;
				// when none exists, the fresh foot and main fragments below are created instead.
				if (fragment != null) {
					replaceFragment(R.id.ac_music_main_container, fragment, true);
					isInited = true;
				}
			}
		} else if (isLogin()) {
			// Favorites are requested only on a fresh start and only when a login token exists.
			MusicController.getInstance().getHttpController().requestFavList();// 请求收藏列表
		}
		if (!isInited) {
			initPlayFootFragment();
			initMainFragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so that a later destroy with no state save in between clears the favorites.
		isRotate = false;
		StatService.onResume(this);
		NotificationManager notificationmanager = (NotificationManager) MobileApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted under id -100001; the posting code must use the same id.
		notificationmanager.cancel(-100001);
		MyLogger.getLogger("MusicActivity").e("页面打开：" + getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		// If `MusicController` has no service yet, no notification call is made and pause
		// continues.
		if (mPlayService == null) {
			mPlayService = MusicController.getInstance().getMusicPlayerService();
		}
		if (mPlayService != null) {
			// 页面退出时发送消息
			try {
				mPlayService.showPlayControlNotifi(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		MyLogger.getLogger("MusicActivity").e("页面关闭：" + getClass().getSimpleName());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Favorites survive only when `onSaveInstanceState` ran after the last `onResume`, as on a
		// configuration change.
		if (!isRotate) {
			MusicDBControllerImplement.getInstance().clearFav();
		}
		super.onDestroy();
	}

	private void initTagList() {
		mTagList = new ArrayList<String>();
		mTagList.add(MainFragment.class.getName());
		mTagList.add(SearchFragment.class.getName());
		mTagList.add(CategoryDetailFragment.class.getName());
		mTagList.add(MediaFragment.class.getName());
		mTagList.add(SongListEditFragment.class.getName());
	}

	private void initMainFragment() {
		// Passes `MusicConstants.MAIN_TAB_POSITION_COMMEND` to the new `MainFragment`.
		MainFragment mMainFragment = new MainFragment(MusicConstants.MAIN_TAB_POSITION_COMMEND);
		replaceFragment(R.id.ac_music_main_container, mMainFragment, true);
	}

	private void initPlayFootFragment() {
		PlayFootFragment mPlayFootFragment = new PlayFootFragment();
		// The foot container is neither tracked in `fragmentStack` nor put on the back stack.
		replaceFragment(R.id.ac_music_foot_container, mPlayFootFragment, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_music_head_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 切换Fragment */
	public void replaceFragment(int containerViewId, MusicBaseFragment fragment, boolean isAddStack) {
		// Only main-container fragments update `fragmentStack` and hide the others; the foot
		// container just gets the fragment.
		if (containerViewId == R.id.ac_music_main_container) {
			if (fragmentStack == null) {
				fragmentStack = new ArrayList<String>();
			}
			// Remove-then-insert moves an existing name to the front; e.g. ["Search", "Main"] plus
			// Main gives ["Main", "Search"].
			fragmentStack.remove(fragment.getClass().getName());
			fragmentStack.add(0, fragment.getClass().getName());
			// Hiding is committed in its own transaction, ahead of the one built below.
			hideAllFragment();
		}
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// `MediaFragment` slides in from the bottom; every other fragment slides from the left.
		if (fragment instanceof MediaFragment) {
			fragmentTransaction.setCustomAnimations(R.animator.music_slide_bottom_enter,
					R.animator.music_slide_bottom_exit);
		} else {
			fragmentTransaction.setCustomAnimations(R.animator.music_slide_left_enter, R.animator.music_slide_left_exit);
		}
		// An already added fragment is only shown, with no new back-stack entry.
		// `getFragmentByClassName` and `hideAllFragment` look fragments up by class name, so they
		// find a new one only if `getTAG()` returns that name.
		if (fragment.isAdded()) {
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.add(containerViewId, fragment, fragment.getTAG());
			if (isAddStack) {
				fragmentTransaction.addToBackStack(null);
			}
		}
		fragmentTransaction.commit();
	}

	/** 手机返回键处理 */
	@Override
	public void onBackPressed() {
		// With one screen or none left, every back-stack entry is popped and the activity
		// finishes.
		if (fragmentStack == null || fragmentStack.size() <= 1) {
			int count = mFragmentManager.getBackStackEntryCount();
			for (int i = 0; i < count; i++) {
				mFragmentManager.popBackStack();
			}
			finish();
		} else {
			// Drops the current screen and re-shows the next; e.g. ["Search", "Main"] becomes
			// ["Main"]. If no fragment carries that tag, the entry is just dropped.
			fragmentStack.remove(0);
			MusicBaseFragment fragment = getFragmentByClassName(fragmentStack.get(0));
			if (fragment != null) {
				replaceFragment(R.id.ac_music_main_container, fragment, true);
			}
		}
	}

	/** 隐藏底部播放器 */
	public void hideFootFragment() {
		// Only the container view is hidden; its fragment stays added.
		findViewById(R.id.ac_music_foot_container).setVisibility(View.GONE);
	}

	/** 显示底部播放器 */
	public void showFootFragment() {
		findViewById(R.id.ac_music_foot_container).setVisibility(View.VISIBLE);
	}

	/** 使用Tag获取Fragment（防止重叠） */
	public MusicBaseFragment getFragmentByClassName(String className) {
		// Returns null when no fragment has the tag; a tagged fragment that is not a
		// `MusicBaseFragment` fails the cast.
		Fragment fragment = mFragmentManager.findFragmentByTag(className);
		fragment = fragment != null ? (MusicBaseFragment) fragment : null;
		return (MusicBaseFragment) fragment;
	}

	/** 隐藏所有Fragment */
	private void hideAllFragment() {
		// Every added fragment named in `mTagList` is hidden in one transaction; fragments with
		// other tags are left alone.
		if (mTagList != null) {
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			for (int i = 0; i < mTagList.size(); i++) {
				Fragment fragment = mFragmentManager.findFragmentByTag(mTagList.get(i));
				if (fragment != null && fragment.isAdded()) {
					fragmentTransaction.hide(fragment);
				}
			}
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isRotate = true;
		// Stored as is, which can be null if no main-container fragment was ever shown.
		outState.putStringArrayList("fragmentStack", fragmentStack);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after `onStart` and replaces the list that `onCreate` rebuilt with the saved one.
		fragmentStack = savedInstanceState.getStringArrayList("fragmentStack");
	}

	// 判断是否登录
	private boolean isLogin() {
		// 登录信息
		LoginDataAdapter loginDataAdapt = new LoginDataAdapter(this);
		// Counts as logged in when the stored account token is not empty according to
		// `FileUtils.isTextEmpty`.
		String token = loginDataAdapt.getAccountToken();
		return !FileUtils.isTextEmpty(token);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {// 音量调节状态
			// Notifies the dispatcher with message SYSTEM_EVENT_KEYCODE_VOLUME_CHANGE. The key still reaches super, so the
			// volume changes as usual.
			MusicDispatcher.getInstance().sendEmptyMessage(MusicDispatcherEventEnum.SYSTEM_EVENT_KEYCODE_VOLUME_CHANGE);
		}
		return super.onKeyDown(keyCode, event);
	}

}
