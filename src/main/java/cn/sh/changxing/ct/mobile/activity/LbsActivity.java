/*
 * Hosts the map screen: a map-view fragment taken from the layout, a map-operation button overlay,
 * an optional display-setting toolbar, and a stack of full-cover screens built from a table that
 * maps each enum type to a fragment class. onResume dispatches the launch intent once, and the
 * action chooses between a POI popup, keyword search, around search and map settings. The push and
 * close overrides keep the button overlay hidden while any fragment is stacked and show it again
 * once the stack is empty. When online and logged in, onCreate on a fresh start, and onDestroy
 * after a real exit with a changed address book, restart the address-book sync service. Before
 * restarting, they cancel running upload or download tasks if the static flag shows no sync in
 * progress.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.db.AddressBookUtils;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.service.AddressBookSynchronizeService;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.BdNaviManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.comm.IFragmentsManager;
import cn.sh.changxing.ct.mobile.fragment.lbs.AroundPoiFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.AroundPoiResultInMapFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.AroundPoiResultListFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.FavoritePoiEditorFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.FavoritePoiFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.FavoritePoiNameEditorFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.MapDisplaySetFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.MapOperFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.MapSettingFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.MapViewFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.NaviDestSearchFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.OfflineMapDownloadFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.PedestrianNaviFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.PoiResultInMapFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.PoiResultListFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.SearchPoiFragment;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;
import cn.sh.changxing.ct.mobile.utils.NetworkUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Back navigation peels layers in a fixed order (toolbar, stacked screens, button mode, then the
 * activity), and intents choose which screen opens first.
 */
public class LbsActivity extends ActivityEx {
	/**
     * UI界面Fragment类型
     *
     */
    public static enum UIFragmentType {
    	TYPE_AROUND_POI,
    	TYPE_FAVORITE_POI,
    	TYPE_FAVORITE_EDITOR_POI,
    	TYPE_FAVORITE_ADDR_NAME_EDITOR,
    	TYPE_MAP_SETTING,
    	TYPE_NAVI_DEST_SEARCH,
    	TYPE_OFFLINE_MAP_DOWNLOAD,
    	/**
    	 * This is the only constant with no entry in mUIFragmentTypeMap, so showing it finds a
    	 * null class, and the resulting exception is printed and swallowed without showing
    	 * anything.
    	 */
    	TYPE_MAP_SETTING_MSG_SEND_MODE,
    	TYPE_AROUND_POI_RESULT_LIST,
    	TYPE_AROUND_POI_RESULT_IN_MAP,
    	TYPE_POI_RESULT_LIST,
    	TYPE_POI_RESULT_IN_MAP,
    	TYPE_SEARCH_POI,
    	TYPE_PEDESTRIAN_NAVI
    }
	
	private MapViewFragment mMapViewFragment; // 地图显示用Fragment
	private MapOperFragment mMapOperFragment; // 地图操作（UI）用Fragment
	/**
	 * Non-null exactly while the display-setting toolbar is attached; isMapDisplaySetUIVisible
	 * checks this field, not a view.
	 */
	private MapDisplaySetFragment mMapDisplaySetFragment; // 地图显示设置用Fragment
	
	/**
	 * Built in the constructor, so it exists before onCreate; the fragment classes in it are
	 * instantiated by reflection in showUIFragment and closeAndShowUIFragment.
	 */
	private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;
	
	/**
	 * Kept from onCreate so onResume can tell a fresh start, whose intent is dispatched, from a
	 * re-creation, whose intent is discarded; it is cleared on that first resume.
	 */
	private Bundle mSavedInstanceState;
	
	// 搜索POI
    public static final String INTENT_ACTION_NAME_SEARCH_POI_BY_KEYWORD = "cn.sh.changxing.ct.mobile.action.LBS_SEARCH_POI_BY_KEYWORD";
    // 搜索周边POI
    public static final String INTENT_ACTION_NAME_SEARCH_POI_AROUND = "cn.sh.changxing.ct.mobile.action.LBS_SEARCH_POI_AROUND";
    // 显示地图POI信息popupbar
    public static final String INTENT_ACTION_NAME_SHOW_POI_POPUP_BAR = "cn.sh.changxing.ct.mobile.action.LBS_SHOW_POI_POPUP_BAR";
    // 显示地图收藏POI信息popupbar
    public static final String INTENT_ACTION_NAME_SHOW_FAVORITED_POI_POPUP_BAR = "cn.sh.changxing.ct.mobile.action.LBS_SHOW_FAVORITED_POI_POPUP_BAR";
    // 显示地图设置界面
    public static final String INTENT_ACTION_NAME_SHOW_SCREEN_OF_MAP_SETTING = "cn.sh.changxing.ct.mobile.action.LBS_SHOW_SCREEN_OF_MAP_SETTING";
    // 在程序地图界面显示指定POI用intent传递POI的信息(Key):
    public static final String INTENT_ACTION_EXTRA_ITEM_NAME_SHOWN_POI_INFO = "ShownPoiInfo";
    
    // 要查询的中心点POI信息传递用
    public static final String INTENT_ACTION_EXTRA_ITEM_NAME_AROUND_CENTER_POI_INFO = "AroundCenterPoiInfo";
    
	/**
	 * Finish-on-empty starts false, is set false again in onCreate, and is switched to true only
	 * by intent actions that open a full-cover screen as the entry point.
	 */
	public LbsActivity() {
		setIsFinishOnFragmentsNone(false);
		
		initUIFragmentMap();
	}
	
	private void initMapViewFragment() {
		// Finds the fragment declared in the activity_lbs layout by container id, so it only works
		// after setContentView has run.
		mMapViewFragment = (MapViewFragment)getFragmentManager().findFragmentById(R.id.map_view_container);
	}
	
	private void initMapOperFragment() {
		// The null guard keeps one overlay instance, so repeated calls do not add a second one to
		// the container.
		if(mMapOperFragment == null) {
			mMapOperFragment = new MapOperFragment();
			replaceFragment(R.id.map_oper_container, mMapOperFragment, false);
		}
	}
	
	/**
	 * 隐藏地图操作按钮用Fragment
	 */
	private void hideMapOperFragment() {
		if(mMapOperFragment != null) {
			mMapOperFragment.redrawSubViewLayers(); // 重绘子布局
			
			View fragmentRootView = mMapOperFragment.getView();
			if(fragmentRootView != null) {
				fragmentRootView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 显示地图操作按钮用Fragment
	 */
	private void appearMapOperFragment() {
		if(mMapOperFragment != null) {
			View fragmentRootView = mMapOperFragment.getView();
			if(fragmentRootView != null) {
				fragmentRootView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initUIFragmentMap() {
		// Capacity is the number of enum constants, one slot per screen type.
		mUIFragmentTypeMap = new HashMap<UIFragmentType, Class<?>>(UIFragmentType.values().length);
		
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_AROUND_POI, AroundPoiFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_AROUND_POI_RESULT_IN_MAP, AroundPoiResultInMapFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_AROUND_POI_RESULT_LIST, AroundPoiResultListFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_FAVORITE_POI, FavoritePoiFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_FAVORITE_EDITOR_POI, FavoritePoiEditorFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_FAVORITE_ADDR_NAME_EDITOR, FavoritePoiNameEditorFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_MAP_SETTING, MapSettingFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_NAVI_DEST_SEARCH, NaviDestSearchFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_OFFLINE_MAP_DOWNLOAD, OfflineMapDownloadFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_POI_RESULT_IN_MAP, PoiResultInMapFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_POI_RESULT_LIST, PoiResultListFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_SEARCH_POI, SearchPoiFragment.class);
		mUIFragmentTypeMap.put(UIFragmentType.TYPE_PEDESTRIAN_NAVI, PedestrianNaviFragment.class);
	}
	
	private void initFragments() {
		// 初始化mapViewFragment
		initMapViewFragment();
		// 初始化mapOperFragment
		initMapOperFragment();
	}
	
	/**
	 * 处理当前Intent,处理后清除Intent
	 */
	protected void doIntentActionProcess() {
		// The finally block clears the intent even when dispatch throws, so the same action is not
		// replayed on a later onResume; onNewIntent stores the next intent to process.
		try {
			Intent intent = getIntent();
			dispatchIntentAction(intent);
		} catch (Exception ex) {
			System.err.println(LOG_TAG + " Exception:" + ex.getMessage());
			ex.printStackTrace();
		} finally {
			setIntent(null);
		}
	}
	
	/**
	 * 根据Intent的Action进行处理
	 * 
	 * @param intent
	 */
	protected void dispatchIntentAction(Intent intent) {
		try {
			// A null intent is normal here, because every processed or discarded intent is
			// replaced with null.
			if(intent == null) {
				Log.i(LOG_TAG, "dispatchIntentProcess(): null intent received!");
				return;
			}
			
			String action = intent.getAction();
			
			Log.d(LOG_TAG, "dispatchIntentProcess(): intent=[" + intent.toString() + "]");
			Log.d(LOG_TAG, "dispatchIntentProcess(): action=[" + action + "]");
			if(action != null) {
				if(action.equals(INTENT_ACTION_NAME_SHOW_POI_POPUP_BAR) 
						|| action.equals(INTENT_ACTION_NAME_SHOW_FAVORITED_POI_POPUP_BAR)) {
					// The POI may arrive as a Parcelable or a Serializable under the same key; the
					// Parcelable is tried first, and the Serializable is used only if it is a
					// PoiInfoEx.
					PoiInfoEx poiInfo = intent.getParcelableExtra(INTENT_ACTION_EXTRA_ITEM_NAME_SHOWN_POI_INFO);
					if(poiInfo == null) {
						Serializable serializable = intent.getSerializableExtra(INTENT_ACTION_EXTRA_ITEM_NAME_SHOWN_POI_INFO);
						if(serializable != null && serializable instanceof PoiInfoEx) {
							poiInfo = (PoiInfoEx)serializable;
						}
					}
					
					if(poiInfo != null) {
						// Only the plain popup action clears stacked screens; the favorited
						// variant opens the popup without touching the stack.
						if(action.equals(INTENT_ACTION_NAME_SHOW_POI_POPUP_BAR)) {
							deleteAllPushedFragment(); // 删除在后台的各界面
						}
						
						getMapViewFragment().setIsFirstLoc(false);
						getMapOperFragment().openPoiInfoPopupBar(poiInfo);
						
						BdLbsManagerAdapter.getInstance().showPOILocation(mMapViewFragment.getBaiduMap(), poiInfo.location, 2.0F);
					} else {
						// No popup and no map move happen when neither extra form yields a POI.
						Log.e(LOG_TAG, "dispatchIntentProcess(): extra parameter=[" + INTENT_ACTION_EXTRA_ITEM_NAME_SHOWN_POI_INFO + "] is null!");
					}
				} else if(action.equals(INTENT_ACTION_NAME_SEARCH_POI_BY_KEYWORD)) {
					deleteAllPushedFragment(); // 删除在后台的各界面

					// Set after the stack is cleared so the search screen becomes the entry point,
					// and closing it can end the activity.
					setIsFinishOnFragmentsNone(true);
					showUIFragment(UIFragmentType.TYPE_SEARCH_POI, UIFragmentType.TYPE_SEARCH_POI.toString(), null, true, true);
				} else if(action.equals(INTENT_ACTION_NAME_SEARCH_POI_AROUND)) {
					deleteAllPushedFragment(); // 删除在后台的各界面

					setIsFinishOnFragmentsNone(true);
					
					PoiInfoEx poiInfo = intent.getParcelableExtra(INTENT_ACTION_EXTRA_ITEM_NAME_AROUND_CENTER_POI_INFO);
					if(poiInfo == null) {
						Serializable serializable = intent.getSerializableExtra(INTENT_ACTION_EXTRA_ITEM_NAME_AROUND_CENTER_POI_INFO);
						if(serializable != null && serializable instanceof PoiInfoEx) {
							poiInfo = (PoiInfoEx)serializable;
						} 
					}

					// A Bundle is passed even when no center POI came with the intent; it is then
					// empty and has no PoiInfoEx entry.
					Bundle bundle = new Bundle();
					if(poiInfo != null) {
						bundle.putParcelable("PoiInfoEx", poiInfo);
					} 

					showUIFragment(UIFragmentType.TYPE_AROUND_POI, UIFragmentType.TYPE_AROUND_POI.toString(), bundle, true, true);
				}else if(action.equals(INTENT_ACTION_NAME_SHOW_SCREEN_OF_MAP_SETTING)) {
					// 显示地图设置
					hideFragment(mMapViewFragment);
					
					// The map view is hidden before the stack is cleared, so the settings screen
					// is shown over a hidden map.
					deleteAllPushedFragment(); // 删除在后台的各界面
					setIsFinishOnFragmentsNone(true);
					showUIFragment(UIFragmentType.TYPE_MAP_SETTING, UIFragmentType.TYPE_MAP_SETTING.toString(), null, true, true);
				}
			}
		} catch(Exception ex) {
			System.err.println(LOG_TAG + "Exception:" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * 隐藏指定的Fragment
	 * 
	 * @param fragment
	 */
	private void hideFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		
		fragmentTransaction.hide(fragment);
        fragmentTransaction.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here so onDestroy treats this instance as a real exit unless onSaveInstanceState
		// runs first.
		mTurnFlag = false;
		
		// The same service intent is reused, so its action is set once per creation before any
		// start or stop.
		mAddressBookSyncService.setAction("cn.sh.changxing.ct.mobile.addressbook.synchronize.start");
		// The sync restart runs only on a fresh start; a re-creation from saved state skips it.
		if (savedInstanceState == null) {
			SharedPreferenceHelper mSharedPreferenceHelper = new SharedPreferenceHelper(this, "Login");
			// 连接网络，有登录，开启同步服务
			if (NetworkUtils.isConnect(this) && !TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
				Log.i("LbsActivity", "onCreate mSyncProcess..." + AddressBookSynchronizeService.mSyncProcess);
				// If the static flag shows no sync in progress, running tasks are cancelled and
				// the service is stopped before the restart below, and the flag is then set true;
				// if a sync is in progress, the service is only started again.
				if (!AddressBookSynchronizeService.mSyncProcess) {
					if (AddressBookSynchronizeService.mUploadTask != null
							&& AddressBookSynchronizeService.mUploadTask.getStatus() == AsyncTask.Status.RUNNING) {
						AddressBookSynchronizeService.mUploadTask.cancel(true);
						Log.i("LbsActivity", "onCreate cancle the mUploadTask...");
					}
					if (AddressBookSynchronizeService.mDownloadTask != null
							&& AddressBookSynchronizeService.mDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
						AddressBookSynchronizeService.mDownloadTask.cancel(true);
						Log.i("LbsActivity", "onCreate cancle the mDownloadTask...");
					}
					stopService(mAddressBookSyncService);
					AddressBookSynchronizeService.mSyncProcess = true;
					Log.i("LbsActivity", "onCreate stopService...");
				}
				// Tags this start as entering the map; onDestroy sends SYNC_OUT_MAP through the
				// same intent.
				mAddressBookSyncService.putExtra("SYNC_TIME", "SYNC_IN_MAP");
				startService(mAddressBookSyncService);
				Log.i("LbsActivity", "onCreate startService...");
			}
		}
		// Read and cleared in onResume to decide whether the launch intent is dispatched.
		mSavedInstanceState = savedInstanceState;
		
		setContentView(R.layout.activity_lbs);
		
		/* 初始化导航引擎 */
		BdNaviManagerAdapter bdNaviManagerAdapter = BdNaviManagerAdapter.getInstance();
		bdNaviManagerAdapter.initNaviEngine(this);
		
		setIsFinishOnFragmentsNone(false);
		
		// Must follow setContentView, because initMapViewFragment looks up the map fragment by a
		// layout id.
		initFragments();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 1.先关闭地图显示设置用的UIFragemnt
		closeMapDisplaySetUIFragment();
		// 2.执行父类函数
		mTurnFlag = true;
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if(savedInstanceState != null) {
			IFragmentsManager fragmentsManager = getFragmentsManager();
			
			// After a re-creation that restored stacked screens, the overlay is hidden to match
			// the rule showPushFragment keeps.
			if(fragmentsManager.getPausedFragmentSize() > 0) {
				hideMapOperFragment();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only stores the intent; onResume, which follows onNewIntent, dispatches it.
		setIntent(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 处理INTENT ACITON
		if(mSavedInstanceState == null) {
			doIntentActionProcess();
		} else {
			// After re-creation, the intent is dropped instead of dispatched, so an action such as
			// clearing the stack is not repeated on rotation.
			mSavedInstanceState = null;
			setIntent(null);
		}
		
		BdLbsManagerAdapter.getInstance().resetMyCarMarkers(getApplicationContext());
	}
 
	@Override
	protected void onPause() {
		super.onPause();
		
		BdLbsManagerAdapter.getInstance().resetMyCarMarkers(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// False on a real exit; true when destruction follows onSaveInstanceState, for example on
		// a configuration change.
		if (!mTurnFlag) {
			SharedPreferenceHelper mSharedPreferenceHelper = new SharedPreferenceHelper(this, "Login");
			// 连接网络，有登录，开启同步服务
			if (NetworkUtils.isConnect(this) && !TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
				AddressBookUtils addressBookUtils = new AddressBookUtils(this);
				Log.i("LbsActivity", "onDestroy 检查地址薄数据是否有一致..." + (AddressBookSynchronizeService.mPreSyncMd5.equals(addressBookUtils.getMD5String())));
				// Sync restarts on exit only when the current address-book MD5 differs from the
				// one recorded at the last sync; for example, an unchanged book gives equal
				// strings and nothing starts.
				if (!AddressBookSynchronizeService.mPreSyncMd5.equals(addressBookUtils.getMD5String())) {
					// 未在同步时，取消正在运行的任务并停止服务
					if (!AddressBookSynchronizeService.mSyncProcess) {
						if (AddressBookSynchronizeService.mUploadTask != null
								&& AddressBookSynchronizeService.mUploadTask.getStatus() == AsyncTask.Status.RUNNING) {
							AddressBookSynchronizeService.mUploadTask.cancel(true);
							Log.i("LbsActivity", "onDestroy cancle the mUploadTask...");
						}
						if (AddressBookSynchronizeService.mDownloadTask != null
								&& AddressBookSynchronizeService.mDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
							AddressBookSynchronizeService.mDownloadTask.cancel(true);
							Log.i("LbsActivity", "onDestroy cancle the mDownloadTask...");
						}
						stopService(mAddressBookSyncService);
						AddressBookSynchronizeService.mSyncProcess = true;
						Log.i("LbsActivity", "onDestroy stopService...");
					}
					mAddressBookSyncService.putExtra("SYNC_TIME", "SYNC_OUT_MAP");
					startService(mAddressBookSyncService);
					Log.i("LbsActivity", "onDestroy startService...");
				}
			}
		}
		
		// 销毁地图覆盖管理
		MarkerManagerLogic.getInstance().clear();
	}

	@Override
	public void onBackPressed() {
		// Each press undoes exactly one layer, and any exception is logged instead of propagating,
		// so a failure leaves the activity open.
		try {
			// 1.地图设置工具条是否显示
			if(isMapDisplaySetUIVisible()) {
				closeMapDisplaySetUIFragment();
			} else {
				// 2.界面队列是否为空
				if(getFragmentsManager().getPausedFragmentSize() != 0) {
					closePopFragmentOnTop(true);
				} else {
					// 3.按钮状态是否非一般状态(Normal状态)
					if(mMapOperFragment.getCurMode() != MapOperFragment.ViewLayerMode.Normal) {
						mMapOperFragment.setCurMode(MapOperFragment.ViewLayerMode.Normal);
						mMapOperFragment.redrawSubViewLayers();
					} else {
						// 4.关闭Activity
						super.onBackPressed();
						
						Log.i(LOG_TAG, "onBackPressed()");
					}
				}
			}
		} catch(Exception ex) {
			Log.e(LOG_TAG, "Exception:" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	@Override
	public void deleteAllPushedFragment() {
		try {
			super.deleteAllPushedFragment();
			
			// 如果没有堆积的Fragment,显示Map操作按钮
			IFragmentsManager fragmentsManager = getFragmentsManager();
			
			// Together with showPushFragment, this keeps the overlay visible only while no
			// fragment is stacked.
			if(fragmentsManager.getPausedFragmentSize() <= 0) {
				appearMapOperFragment();
			}
		} catch(Exception ex) {
			System.err.println("Exception:" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void showPushFragment(int containerViewId, FragmentEx fragment, String tag
			, boolean deleteSameInStack, boolean isFinishActivityOnCloseFragment) {
		try {
			super.showPushFragment(containerViewId, fragment, tag, deleteSameInStack, isFinishActivityOnCloseFragment);
			
			// 隐藏地图操作按钮
			IFragmentsManager fragmentsManager = getFragmentsManager();
			
			// Hidden whenever at least one fragment is paused under the new one.
			if(fragmentsManager.getPausedFragmentSize() > 0) {
				hideMapOperFragment();
			}
		} catch(Exception ex) {
			System.err.println("Exception:" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * 删除最上面的Fragment
	 * 
	 * @param chkTopFragmentBackPressedResultFlag 是否检查上一个Fragment的处理结果
	 */
	@Override
	public void closePopFragmentOnTop(boolean chkTopFragmentBackPressedResultFlag) {
		try {
			super.closePopFragmentOnTop(chkTopFragmentBackPressedResultFlag);
			
			// 如果没有堆积的Fragment,显示Map操作按钮
			IFragmentsManager fragmentsManager = getFragmentsManager();
			
			// Closing the last stacked screen brings the map buttons back.
			if(fragmentsManager.getPausedFragmentSize() <= 0) {
				appearMapOperFragment();
			}
		} catch(Exception ex) {
			System.err.println("Exception:" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * 获得地图显示用Fragment对象
	 * 
	 * @return
	 */
	public MapViewFragment getMapViewFragment() {
		return mMapViewFragment;
	}
	
	/**
	 * 获得地图操作(UI)用Fragment对象
	 * 
	 * @return
	 */
	public MapOperFragment getMapOperFragment() {
		return mMapOperFragment;
	}
	
	/**
	 * 地图显示设置工具条是否显示
	 * 
	 * @return true 地图显示设置工具条可见,false 地图显示设置工具条不可见
	 */
	public boolean isMapDisplaySetUIVisible() {
		// Tracks the field, not the view state, so it stays true until
		// closeMapDisplaySetUIFragment clears the field.
		return mMapDisplaySetFragment != null;
	}
	
	/**
	 * 显示地图显示设置用UIFragment
	 * 
	 * @param viewTop
	 */
	public void showMapDisplaySetUIFragment(int viewTop) {
		// Each call builds a new toolbar fragment with the given top offset and replaces the
		// container's content, overwriting the previous reference.
		mMapDisplaySetFragment = new MapDisplaySetFragment(viewTop);
		replaceFragment(R.id.map_display_set_ui_container, mMapDisplaySetFragment, false);
	}
	
	public void closeMapDisplaySetUIFragment() {
		if(mMapDisplaySetFragment != null) {
			detachFragment(mMapDisplaySetFragment, false);
			
			// Cleared after detaching so isMapDisplaySetUIVisible reports false and a second close
			// does nothing.
			mMapDisplaySetFragment = null;
		}
	}
	
	public void showUIFragment(UIFragmentType fragmentType, String tag, boolean deleteSame) {
		showUIFragment(fragmentType, tag, null, deleteSame);
	}
	
	public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame) {
		showUIFragment(fragmentType, tag, args, deleteSame, false);
	}
	
	/**
	 * Every screen goes into lbs_full_cover_ui_container through the overridden showPushFragment,
	 * which then hides the overlay. Exceptions, including those from an unmapped type, are printed
	 * and swallowed.
	 */
	public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame, boolean isFinishActivityOnCloseFragment) {
		if(fragmentType != null) {
			try {
				Class<?> fragmentClass = mUIFragmentTypeMap.get(fragmentType);
				// newInstance needs the mapped class to have an accessible no-argument
				// constructor, and the result must be a FragmentEx or the cast throws.
				FragmentEx fragment = (FragmentEx)fragmentClass.newInstance();
				int containerId = R.id.lbs_full_cover_ui_container;
				
				if(args != null) {
					fragment.setArguments(args);
				}
				
				showPushFragment(containerId, fragment, tag, deleteSame, isFinishActivityOnCloseFragment);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 显示指定Fragment,clearAndShowFlag为true时先关闭所有Fragment
	 * 
	 * @param fragmentType
	 * @param tag
	 * @param args
	 * @param deleteSame
	 * @param clearAndShowFlag
	 */
	public void closeAndShowUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame, boolean clearAndShowFlag) {
		if(fragmentType != null) {
			try {
				Class<?> fragmentClass = mUIFragmentTypeMap.get(fragmentType);
				FragmentEx fragment = (FragmentEx)fragmentClass.newInstance();
				int containerId = R.id.lbs_full_cover_ui_container;
				
				if(args != null) {
					fragment.setArguments(args);
				}
				
				if(clearAndShowFlag) {
					// On this path, deleteSame is ignored, and the whole stack is cleared before
					// the new screen is pushed.
					clearAndShowPushFragment(containerId, fragment, tag);
				} else {
					showPushFragment(containerId, fragment, tag, deleteSame);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True from onSaveInstanceState until the next onCreate; only onDestroy reads it.
	 */
	private boolean mTurnFlag = false;
	/**
	 * A single intent used for every start and stop of the sync service; its SYNC_TIME extra is
	 * overwritten before each start.
	 */
	private Intent mAddressBookSyncService = new Intent();
}
