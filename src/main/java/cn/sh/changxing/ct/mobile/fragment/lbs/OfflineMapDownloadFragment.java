/*
 * Lets the user manage offline map data through the Baidu MKOfflineMap API. A "local" tab lists
 * cities that have local download records, and a "city list" tab shows the current city, hot
 * cities and all cities. onActivityCreated wires the views, registers a receiver for actions sent
 * by the list rows, and starts AsyncTry, which builds one MapDownloadCityInfoEntity per city into
 * mAllEntity. getLocalData filters that into mEntityList for the local tab, and updateView
 * flattens the SDK records into mDataModel for the expandable city list. Start, pause and delete
 * requests arrive as clicks or broadcasts, pass a mobile-network check or confirmation dialog, and
 * end with a rebuild of the local list, as do SDK progress callbacks.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.comm.BackHandledFragment;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.music.dialog.ConfirmDialog;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.utils.NetUtil;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.OfflineMapCityInfoAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.OfflineMapLocalInfoAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.OfflineMapSearchResultAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.entity.MapDownloadCityInfoEntity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
  * 类描述：离线地图下载
 */
public class OfflineMapDownloadFragment extends BackHandledFragment implements
		MKOfflineMapListener {
	
	/**
	 * 所有离线城市，有child的就是省级，没有就是市
	 */
	ArrayList<MKOLSearchRecord> mAllCitys;
	/**
	 * 推荐的Cities
	 */
	ArrayList<MKOLSearchRecord> mHotCitys;
	/**
	 * 当前缓存的Cities
	 */
	List<MKOLUpdateElement> mLocalUpadate;
	// 底部按钮
	Button mAllSelectButton, mDeleteSelectButton, mAllUpdateButton,
			mAllStartButton, mAllPauseButton;
	ImageButton mReturnButton, mEditButton;
	TextView mLocalButton, mCityListButton, mEditFinishButton;
	EditText mSearchEditText;
	ListView mDownloadListView;
	OfflineMapCityInfoAdapter mCityInfoAdapter = null;
	/**
	 * 用来展示当前缓存的Listview
	 */
	OfflineMapLocalInfoAdapter mLocalInfoAdapter = null;
	/**
	 * SDK handle created and initialised in getControlObjects with this fragment as listener;
	 * every query, start, pause and remove goes through it, and onDestroy releases it.
	 */
	private MKOfflineMap mOffline = null;
	/**
	 * 产生所以的可用展现对象，包括缓存中未缓存的
	 */
	ArrayList<MapDownloadCityInfoEntity> mAllEntity = new ArrayList<MapDownloadCityInfoEntity>();
	/**
	 * 仅仅缓存了的列表
	 */
	ArrayList<MapDownloadCityInfoEntity> mEntityList = new ArrayList<MapDownloadCityInfoEntity>();
	LinearLayout mLocalLayout, mCityListLayout, mLocalButtonLayout,
			mLocalButtonEditeLayout;
	ExpandableListView mCitylistExpandableListView;
	private LbsActivity mActivity;
	private OffilineBroadcastReceiver mReceiver;
	/**
	 * 进行数据加载的异步
	 */
	private AsyncTry mAnsy;
	/**
	 * 加载中对话框
	 */
	protected DialogLoading mProgressDialog;
	/**
	 * 是否拦截返回事件
	 */
	private boolean hadIntercept;
	/**
	 * Flat row model of the city-list tab, rebuilt by updateView and handed to
	 * OfflineMapCityInfoAdapter; it is Parcelable so it can be saved across recreation.
	 */
	private ArrayList<DataModel> mDataModel = new ArrayList<DataModel>();
	/**
	 * Receives message 1 after a city-list load to push mDataModel into the expandable list and
	 * close the loading dialog.
	 */
	private RefreshDataHandler mHander = new RefreshDataHandler();
	ButtonClickListener mButtonClickListener = new ButtonClickListener();

	/**
	 * Action names for broadcasts from the row adapters; the receiver reads "cityID" and
	 * "cityName" extras from each of them.
	 */
	private final String START_DOWNLOAD = "cn.sh.sis.bdnavi.map.startdownload";
	private final String ITEM_BUTTON_CLICK = "cn.sh.sis.bdnavi.map.itemButton.click";
	private final String DELETE_DOWNLOAD = "cn.sh.sis.bdnavi.map.deleteCity";
	private final String CHANGE_SELECT_ALL_BUTTON = "cn.sh.sis.bdnavi.map.change.select.all.button";
	/**
	 * True while the local tab shows checkboxes and the delete/select-all bar instead of the
	 * update/start/pause bar.
	 */
	private boolean mEditeMode = false;
	/**
	 * 当前标签页是否在本地
	 */
	private boolean mIsInLocal = true;
	/**
	 * Both loading flags are set when a load task starts and cleared only by dismissLoadDialog, so
	 * a recreation in between restarts the matching load instead of showing half-built data.
	 */
	private boolean mIsGetDataLoading = true;
	private boolean mIsRefreshLoading = true;
	/**
	 * Mirrors whether every local city is checked; it decides which select-all icon is drawn and
	 * whether the next select-all click checks or unchecks all.
	 */
	private boolean mSelectAllFlag = false;

	protected final String LOG_TAG = "OfflineMapDownloadFragment";

	/**
	 * 存放每个cityId对应的checkbox的状态
	 */
	private Map<Integer, Boolean> mCheckStatusMap = new HashMap<Integer, Boolean>();
	/**
	 * 定义dialog是否被显示了并且还没有关闭，在屏幕反转的时候用于显示dialog
	 */
	private boolean mDialogIsShowing = false;
	/**
	 * 定义dialog中需要删除的cityId号
	 */
	private List<Integer> mCityIdInDialog = new ArrayList<Integer>();
	/**
	 * 用来显示dialog的复合对象
	 */
	private ConfirmDialog mConfirmDialog;
	
	/**
	 * Set in onDestroy and cleared in onResume; SDK progress callbacks skip the UI refresh while
	 * it is true.
	 */
	private boolean mInDestroy = false;
	
	/**
	 * Views are looked up through the activity rather than the inflated fragment view, so this
	 * must run once the activity content holds the fragment layout, as onActivityCreated ensures.
	 * It also creates the offline map handle that every later call needs.
	 */
	private void getControlObjects() {
		mActivity = (LbsActivity) getActivity();

		mOffline = new MKOfflineMap();
		mOffline.init(this);

		mLocalButton = (TextView) mActivity
				.findViewById(R.id.offline_map_buttonTitle_layout_localButton);
		mCityListButton = (TextView) mActivity
				.findViewById(R.id.offline_map_buttonTitle_layout_cityListButton);
		mEditFinishButton = (TextView) mActivity
				.findViewById(R.id.offline_map_title_layout_edit_finish);
		mEditButton = (ImageButton) mActivity
				.findViewById(R.id.offline_map_title_layout_editButton);
		mAllSelectButton = (Button) mActivity
				.findViewById(R.id.offline_map_buttonBottom_layout_allSelectButton);
		mDeleteSelectButton = (Button) mActivity
				.findViewById(R.id.offline_map_buttonBottom_layout_deleteButton);
		mAllUpdateButton = (Button) mActivity
				.findViewById(R.id.offline_map_buttonBottom_layout_allUpdateButton);
		mAllStartButton = (Button) mActivity
				.findViewById(R.id.offline_map_buttonBottom_layout_allStartButton);
		mAllPauseButton = (Button) mActivity
				.findViewById(R.id.offline_map_buttonBottom_layout_allPauseButton);

		mReturnButton = (ImageButton) mActivity
				.findViewById(R.id.offline_map_title_layout_returnButton);

		mSearchEditText = (EditText) mActivity
				.findViewById(R.id.cityNameEditText);

		mLocalLayout = (LinearLayout) mActivity
				.findViewById(R.id.offline_map_local_layout);
		mCityListLayout = (LinearLayout) mActivity
				.findViewById(R.id.offline_map_citylist_layout);
		mLocalButtonLayout = (LinearLayout) mActivity
				.findViewById(R.id.offline_map_buttonBottom_layout);
		mLocalButtonEditeLayout = (LinearLayout) mActivity
				.findViewById(R.id.offline_map_buttonBottom_edite_layout);
		mCitylistExpandableListView = (ExpandableListView) mActivity
				.findViewById(R.id.citylistlistview);
		// Removes the default expand/collapse arrow from the group rows.
		mCitylistExpandableListView.setGroupIndicator(null);

		mDownloadListView = (ListView) mActivity
				.findViewById(R.id.locallistview);
		mLocalInfoAdapter = new OfflineMapLocalInfoAdapter(mActivity,
				R.layout.list_item_lbs_offline_map_local_info);
	}

	private void setControlObjects() {
		mLocalButton.setOnClickListener(mButtonClickListener);
		mCityListButton.setOnClickListener(mButtonClickListener);
		mEditFinishButton.setOnClickListener(mButtonClickListener);
		mEditButton.setOnClickListener(mButtonClickListener);
		mAllSelectButton.setOnClickListener(mButtonClickListener);
		mDeleteSelectButton.setOnClickListener(mButtonClickListener);
		mAllUpdateButton.setOnClickListener(mButtonClickListener);
		mAllStartButton.setOnClickListener(mButtonClickListener);
		mAllPauseButton.setOnClickListener(mButtonClickListener);
		mReturnButton.setOnClickListener(mButtonClickListener);

		// Every keystroke reruns searchCity, which swaps between the expandable list and the
		// search result list.
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchCity();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		/**
		 * 给下载列表设置点击事件，编辑模式下切换对应城市的checkbox状态
		 */
		mDownloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long l) {
				// Outside edit mode a row click does nothing here.
				if (mEditeMode) {
					CheckBox mCheckBox = (CheckBox) view
							.findViewById(R.id.itemCheckBox);
					/**
					 * 其实这里只是为了读取cityId的值，checkbox的选定和取消没有用checkbox上的监听，只是用了布局上的监听
					 */
					TextView cityIdView = (TextView) (view
							.findViewById(R.id.downloaded_edite_cityId));
					// The city id comes from a hidden TextView in the row; Integer.valueOf throws
					// NumberFormatException if that text is not a number.
					int cityId = Integer.valueOf(cityIdView.getText()
							.toString());
					boolean status = mCheckBox.isChecked();
					mCheckBox.setChecked(!status);
					// The map is what the adapter and the delete button read, so it is pushed back
					// to the adapter before the select-all icon is recomputed.
					mCheckStatusMap.put(cityId, !status ? true : false);

					mLocalInfoAdapter.setCheckStatus(mCheckStatusMap);
					changeAllSelectedCheckbox();
				}

			}

		});
	}

	/**
	 * 注册广播
	 */
	private void registBroadCast() {
		// All four actions share one filter; onReceive tells them apart by string comparison.
		IntentFilter filter = new IntentFilter();
		filter.addAction(START_DOWNLOAD);
		filter.addAction(ITEM_BUTTON_CLICK);
		filter.addAction(DELETE_DOWNLOAD);
		filter.addAction(CHANGE_SELECT_ALL_BUTTON);
		mReceiver = new OffilineBroadcastReceiver();
		// Only this screen's own lists send these actions.
		MobileApplication.registerInternalReceiver(mActivity, mReceiver, filter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_lbs_offline_map_download, container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("OfflineMapDownloadFragment", "---界面加载初始化:----");

		// Order matters: getControlObjects creates mOffline, which getOfflineCityList below and
		// every load need, and the receiver must be registered before rows can send actions.
		getControlObjects();
		setControlObjects();
		registBroadCast();

		// Top-level offline records; records with cityType 1 carry childCities, which the search
		// and load code descend into.
		mAllCitys = mOffline.getOfflineCityList();
		// On recreation the saved lists replace the field defaults, then one of three paths
		// resumes: a restarted full load, a restarted city-list refresh, or a redraw of whichever
		// tab was showing.
		if (savedInstanceState != null) {
			mDialogIsShowing = savedInstanceState
					.getBoolean("DialogIsShowing");
			mIsInLocal = savedInstanceState.getBoolean("mIsInLocal");
			mEditeMode = savedInstanceState.getBoolean("mEditeMode");
			mIsGetDataLoading = savedInstanceState.getBoolean("mIsGetDataLoading");
			mIsRefreshLoading = savedInstanceState.getBoolean("mIsRefreshLoading");
			mEntityList = savedInstanceState.getParcelableArrayList("mEntityList");
			mAllEntity = savedInstanceState.getParcelableArrayList("mAllEntity");
			mDataModel = savedInstanceState.getParcelableArrayList("mDataModel");
			changeView();
			
			if (mIsGetDataLoading) {
				// The full load appends to mAllEntity in onPostExecute, so the restored partial
				// list is emptied first to avoid duplicate entities.
				mAllEntity.clear();
				initData();
			} else if (mIsRefreshLoading) {
				refreshData();
			} else {
				if (mIsInLocal) {
					mLocalInfoAdapter.setEditeMode(mEditeMode);
					notifyLocalData(false);
					changeAllSelectedCheckbox();
				} else {
					// Message 1 makes RefreshDataHandler attach or reuse the city adapter with the
					// restored mDataModel.
					mHander.sendEmptyMessage(1);
				}
			}
			
			// A delete confirmation that was marked open when state was saved is shown again.
			if (mDialogIsShowing) {
				createDialog();
			}
			
		} else {
			initData();
		}

	}

	@Override
	public void onResume() {
		mInDestroy = false;
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Set before teardown so any SDK progress callback arriving during destruction leaves the
		// views alone.
		mInDestroy = true;
		super.onDestroy();
		// The receiver is unregistered through the activity, the SDK handle is destroyed, and any
		// open confirmation or loading dialog is closed.
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
		if (mOffline != null) {
			mOffline.destroy();
		}
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
		dismissLoadDialog();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys here must match the getters in onActivityCreated; the three lists are written as
		// Parcelable lists, so MapDownloadCityInfoEntity and DataModel must stay Parcelable.
		outState.putBoolean("DialogIsShowing", mDialogIsShowing);
		outState.putBoolean("mIsInLocal", mIsInLocal);
		outState.putBoolean("mEditeMode", mEditeMode);
		outState.putBoolean("mIsRefreshLoading", mIsRefreshLoading);
		outState.putBoolean("mIsGetDataLoading", mIsGetDataLoading);
		outState.putParcelableArrayList("mEntityList", mEntityList);
		outState.putParcelableArrayList("mAllEntity", mAllEntity);
		outState.putParcelableArrayList("mDataModel", mDataModel);
		super.onSaveInstanceState(outState);
	}
	
	private void initData() {
		// The task result is posted to the UI thread later, so setting the flag after execute
		// still happens before onPostExecute runs.
		mAnsy = new AsyncTry();
		mAnsy.execute("getData");
		mIsGetDataLoading = true;
		showLoadDialog();
	}

	/**
	 * Reloads only the city-list tab: the task does no background work for this key, and
	 * onPostExecute rebuilds mDataModel through updateView.
	 */
	private void refreshData() {
		mAnsy = new AsyncTry();
		Log.i(LOG_TAG, "---execute  refreshCityData----");
		mAnsy.execute("refreshCityData");
		mIsRefreshLoading = true;
		showLoadDialog();
	}

	/**
	 * 获得更新信息，出错时返回null
	 */
	private MKOLUpdateElement getUpdateInfo(int cityid) {
		// Any exception from the SDK lookup is printed and turned into null, which the item-click
		// branch treats as nothing to do.
		MKOLUpdateElement result = null;
		try {
			result = mOffline.getUpdateInfo(cityid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The SDK start call runs on a new thread each time; the toast is shown at once whatever the
	 * result, which is only logged.
	 */
	public void start(final int cityID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean result = mOffline.start(cityID);
				Log.i(LOG_TAG, "---start result:----" + result);
			}
		}).start();
		Toast.makeText(
				mActivity,
				""
						+ mActivity
								.getString(R.string.lbs_offline_map_start_download)
						+ ". cityid: " + cityID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Unlike start, pause runs on the calling thread.
	 */
	public void pause(int cityID) {
		boolean result = mOffline.pause(cityID);
		Log.i(LOG_TAG, "---pause result:----" + result);
		Toast.makeText(
				mActivity,
				""
						+ mActivity
								.getString(R.string.lbs_offline_map_pause_download)
						+ ". cityid: " + cityID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only a successful removal drops the city's checkbox entry, so a failed removal keeps its
	 * checked state.
	 */
	public void remove(int cityID) {
		boolean result = mOffline.remove(cityID);
		Log.i(LOG_TAG, "---remove result:----" + result);
		if (result) {
			//成功删除cityid就应该从map中也删除了
			mCheckStatusMap.remove(Integer.valueOf(cityID));
		}

	}

	/**
	 * Empty input restores the expandable list and returns. Otherwise records whose name starts
	 * with the input are collected, records of cityType 1 being searched only through their child
	 * cities and not by their own name. Matches become entities with local download state, and a
	 * fresh adapter is set on every call.
	 */
	public void searchCity() {
		String input = mSearchEditText.getText().toString();
		ListView mCityListView = (ListView) mActivity
				.findViewById(R.id.serchcityResultlist);

		if (0 == input.length()) {
			mCitylistExpandableListView.setVisibility(View.VISIBLE);
			mCityListView.setVisibility(View.GONE);
			return;
		} else {
			mCitylistExpandableListView.setVisibility(View.GONE);
			mCityListView.setVisibility(View.VISIBLE);
		}

		ArrayList<MKOLSearchRecord> arr = new ArrayList<MKOLSearchRecord>();
		Log.i(LOG_TAG, "---城市搜索输入的城市名:----" + input);
		for (MKOLSearchRecord r : mAllCitys) {

			if (r.cityType == 1) {
				ArrayList<MKOLSearchRecord> tmpChild = new ArrayList<MKOLSearchRecord>();
				for (MKOLSearchRecord cr : r.childCities) {
					// indexOf == 0 is a prefix test: input "ab" matches "abc" but not "cab".
					if (cr.cityName.indexOf(input) == 0) {
						arr.add(cr);
					}
				}
			} else {
				if (r.cityName.indexOf(input) == 0) {
					arr.add(r);
				}
			}
		}

		OfflineMapSearchResultAdapter adapter = new OfflineMapSearchResultAdapter(
				mActivity, R.layout.list_item_lbs_offline_map_city_info);
		List<MapDownloadCityInfoEntity> resultList = new ArrayList<MapDownloadCityInfoEntity>();
		for (MKOLSearchRecord r : arr) {
			MapDownloadCityInfoEntity entity = getMapDownloadCityInfoEntity(r);
			resultList.add(entity);
		}
		adapter.setDate(resultList);
		mCityListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 根据当前mIsInLocal来切换界面
	 */
	private void changeView() {
		// On the local tab the bottom bar depends on edit mode; on the city tab both edit buttons
		// are hidden whatever the mode.
		if (mIsInLocal) {
			mLocalLayout.setVisibility(View.VISIBLE);
			mCityListLayout.setVisibility(View.GONE);
			mLocalButton.setBackgroundResource(R.color.common_btn_blue_normal);
			mCityListButton.setBackgroundResource(R.color.white);
			mLocalButton.setTextColor(getResources().getColor(R.color.white));
			mCityListButton.setTextColor(getResources().getColor(R.color.black));

			if (mEditeMode) {
				mEditButton.setVisibility(View.GONE);
				mEditFinishButton.setVisibility(View.VISIBLE);
				mLocalButtonEditeLayout.setVisibility(View.VISIBLE);
				mLocalButtonLayout.setVisibility(View.GONE);
			} else {
				mEditButton.setVisibility(View.VISIBLE);
				mEditFinishButton.setVisibility(View.GONE);
				mLocalButtonEditeLayout.setVisibility(View.GONE);
				mLocalButtonLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mLocalLayout.setVisibility(View.GONE);
			mCityListLayout.setVisibility(View.VISIBLE);
			mEditButton.setVisibility(View.GONE);
			mEditFinishButton.setVisibility(View.GONE);
			mLocalButton.setBackgroundResource(R.color.white);
			mCityListButton
					.setBackgroundResource(R.color.common_btn_blue_normal);
			mLocalButton.setTextColor(getResources().getColor(R.color.black));
			mCityListButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 修改checkbox的全选或者全不选状态
	 * 
	 * @return 将更新后的值返回，以便于adapter使用
	 */
	public Map<Integer, Boolean> getCheckStatus(boolean status) {
		// Writes the same state for every city in the local list and returns the shared map
		// itself, so the adapter and this fragment work on one map.
		for (int i = 0; i < mEntityList.size(); i++) {
			mCheckStatusMap.put(mEntityList.get(i).cityId, status);
		}
		return mCheckStatusMap;
	}
	
	/**
	 * Rebuilds mEntityList from mAllEntity, keeping only entities that have an SDK update record
	 * with the same cityID and copying progress, size, status and update flag onto them. These are
	 * the same objects held in mAllEntity, so they keep the copied values. Order follows
	 * mAllEntity; a null SDK list yields an empty local list.
	 */
	public void getLocalData() {
		List<MKOLUpdateElement> localUpdateList = mOffline.getAllUpdateInfo();
		if (localUpdateList == null) {
			localUpdateList = new ArrayList<MKOLUpdateElement>();
		}

		mEntityList = new ArrayList<MapDownloadCityInfoEntity>();
		for (MapDownloadCityInfoEntity entity : mAllEntity) {
			for (MKOLUpdateElement e : localUpdateList) {
				if (e.cityID == entity.cityId) {
					entity.setGeoPt(e.geoPt);
					entity.setLevel(e.level);
					entity.setRatio(e.ratio);
					entity.setServersize(e.serversize);
					entity.setDownloadSize(e.size);
					entity.setStatus(e.status);
					entity.setUpdate(e.update);
					entity.setIsInUpdate(true);
					mEntityList.add(entity);
				}
			}
		}
	}
	
	/**
	 * 同步mCheckStatusMap和mEntityList中的cityid
	 * 防止在其他地方删除城市之后mCheckStatus中保留有删除的cityid导致需要全选但
	 * 删除按钮是不可点击的状态
	 */
	private void synchronousCheckbox() {
		// Refreshes mEntityList first so newly local cities get an unchecked entry; ids already in
		// the map keep their state.
		getLocalData();
		//检测mEntityList中的cityid是否在mCheckStatusMap中
		for (MapDownloadCityInfoEntity entity : mEntityList) {
			if (!mCheckStatusMap.keySet().contains(entity.cityId)) {
				Log.i(LOG_TAG, "synchronousCheckbox in mCheckStatusMap has not : " + entity.cityId);
				mCheckStatusMap.put(entity.cityId, false);
			}
		}
		mLocalInfoAdapter.setCheckStatus(mCheckStatusMap);
	}
	
	public void notifyLocalData(boolean refreshFlag) {
		// With no local cities every action button is disabled and drawn gray; otherwise they are
		// enabled and the select-all icon follows mSelectAllFlag.
		if (mEntityList.size() == 0) {
			mAllSelectButton.setEnabled(false);
			mDeleteSelectButton.setEnabled(false);
			mAllUpdateButton.setEnabled(false);
			mAllStartButton.setEnabled(false);
			mAllPauseButton.setEnabled(false);
			mEditButton.setEnabled(false);
			mAllUpdateButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pic_lbs_offline_map_local_icon_gray_update, 0, 0, 0);
			mAllStartButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pic_lbs_offline_map_local_icon_gray_start, 0, 0, 0);
			mAllPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pic_lbs_offline_map_local_icon_gray_pause, 0, 0, 0);
			mDeleteSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_edit_bt_gray_delete, 0, 0, 0);
			mAllSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_edit_item_checkbox_disselected_gray, 0, 0, 0);
			mEditButton.setImageResource(R.drawable.btn_lbs_offline_map_local_gray_edit);
		} else {
			mAllSelectButton.setEnabled(true);
			mDeleteSelectButton.setEnabled(true);
			mAllUpdateButton.setEnabled(true);
			mAllStartButton.setEnabled(true);
			mAllPauseButton.setEnabled(true);
			mEditButton.setEnabled(true);
			mAllUpdateButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_lbs_offline_map_local_bt_update, 0, 0, 0);
			mAllStartButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_lbs_offline_map_local_bt_start, 0, 0, 0);
			mAllPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_lbs_offline_map_local_bt_pause, 0, 0, 0);
			mDeleteSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_lbs_offline_map_local_bt_delete, 0, 0, 0);
			if (mSelectAllFlag) {
				mAllSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_bt_all_select, 0, 0, 0);
			} else {
				mAllSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_bt_all_cancel, 0, 0, 0);
			}
			mEditButton.setImageResource(R.drawable.selector_lbs_offline_map_local_edit);
		}
		// The adapter gets the current mEntityList object, which getLocalData replaces with a new
		// list on each call.
		mLocalInfoAdapter.setDate(mEntityList);
		mLocalInfoAdapter.setEditeMode(mEditeMode);
		// refreshFlag false reattaches the adapter to the list view; true only notifies it, which
		// is what progress callbacks and button actions use.
		if (!refreshFlag) {
			mDownloadListView.setAdapter(mLocalInfoAdapter);
		} 
		mLocalInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * Resolves the city the map view reports; if no name is known, a fixed default name and code
	 * are used. The first offline record matching either the code or the name is returned, or an
	 * empty record if none matches.
	 */
	private MKOLSearchRecord getCurrentCityRecord() {
		MKOLSearchRecord r = new MKOLSearchRecord();
		MapViewFragment mapViewFragment = mActivity.getMapViewFragment();
		String currentCity = mapViewFragment.getCurrCity();
		// The location code is read only when a city name exists.
		String code = (null == currentCity) ? null : mapViewFragment.getCurrLocation().getCityCode();

		Log.i(LOG_TAG, "取得的当前城市为：" + currentCity + "---code:"+ code);
		if (null == currentCity || "".equals(currentCity)) {
			currentCity = mActivity
					.getString(R.string.lbs_offline_map_current_default_city);
			// 当前定位未成功，暂时使用缺省值289
			code = "289";
			Log.i(LOG_TAG, "当前定位未成功，暂时使用缺省值：上海市");
		}

		ArrayList<MKOLSearchRecord> allRecords = mOffline.getOfflineCityList();
		for (MKOLSearchRecord cr : allRecords) {
			// The loop stops at the first record matching either the code or the name, in list
			// order.
			if (code.equals(String.valueOf(cr.cityID)) || currentCity.equals(cr.cityName)) {
				r = cr;
				Log.i(LOG_TAG, "在离线城市中找到当前城市：" + r.cityName + "----cityID:" + r.cityID);
				break;
			}
		}
		return r;
	}

	/**
	 * Builds the flat model in a fixed order: a title row, the current city, a title row, every
	 * hot city, a title row, then every top-level offline record. Records with child cities become
	 * TYPE_MORE_CITY rows with their children as entities and a count of children in status 4. For
	 * example, a record with three children, two of them in status 4, gets childDownloadedCount 2.
	 */
	public void updateView() {
		mHotCitys = mOffline.getHotCityList();
		mLocalUpadate = mOffline.getAllUpdateInfo();

		MKOLSearchRecord currentCity = getCurrentCityRecord();

		mDataModel = new ArrayList<DataModel>();
		DataModel dm1 = new DataModel();
		MapDownloadCityInfoEntity parent1 = new MapDownloadCityInfoEntity();
		List<MapDownloadCityInfoEntity> child1 = new ArrayList<MapDownloadCityInfoEntity>();
		parent1.title = mActivity
				.getString(R.string.lbs_offline_map_current_city_text);

		dm1.type = DataModel.TYPE_TITLE;
		dm1.parent = parent1;
		dm1.childList = child1;

		mDataModel.add(dm1);

		DataModel dm2 = new DataModel();
		MapDownloadCityInfoEntity parent2 = new MapDownloadCityInfoEntity();
		List<MapDownloadCityInfoEntity> child2 = new ArrayList<MapDownloadCityInfoEntity>();
		parent2 = getMapDownloadCityInfoEntity(currentCity);
		dm2.type = DataModel.TYPE_CITY;
		dm2.parent = parent2;
		dm2.childList = child2;
		
		mDataModel.add(dm2);

		DataModel dm3 = new DataModel();
		MapDownloadCityInfoEntity parent3 = new MapDownloadCityInfoEntity();
		List<MapDownloadCityInfoEntity> child3 = new ArrayList<MapDownloadCityInfoEntity>();
		parent3.title = mActivity
				.getString(R.string.lbs_offline_map_hot_city_text);
		dm3.type = DataModel.TYPE_TITLE;
		dm3.parent = parent3;
		dm3.childList = child3;
		mDataModel.add(dm3);

		List<MapDownloadCityInfoEntity> child4 = new ArrayList<MapDownloadCityInfoEntity>();
		for (MKOLSearchRecord r : mHotCitys) {
			DataModel dm4 = new DataModel();
			MapDownloadCityInfoEntity parent4 = new MapDownloadCityInfoEntity();
			parent4 = getMapDownloadCityInfoEntity(r);
			dm4.type = DataModel.TYPE_CITY;
			dm4.parent = parent4;
			// Every hot-city row shares the single empty list child4.
			dm4.childList = child4;
			mDataModel.add(dm4);
		}

		DataModel dm5 = new DataModel();
		MapDownloadCityInfoEntity parent5 = new MapDownloadCityInfoEntity();
		List<MapDownloadCityInfoEntity> child5 = new ArrayList<MapDownloadCityInfoEntity>();
		parent5.title = mActivity
				.getString(R.string.lbs_offline_map_national_text);
		dm5.type = DataModel.TYPE_TITLE;
		dm5.parent = parent5;
		dm5.childList = child5;
		mDataModel.add(dm5);

		for (MKOLSearchRecord r : mAllCitys) {
			DataModel child = new DataModel();
			MapDownloadCityInfoEntity parent6 = new MapDownloadCityInfoEntity();
			parent6 = getMapDownloadCityInfoEntity(r);
			List<MapDownloadCityInfoEntity> childs = new ArrayList<MapDownloadCityInfoEntity>();
			int downloadCount = 0;
			List<MKOLSearchRecord> childCitys = r.childCities;
			if (childCitys != null && childCitys.size() != 0) {
				for (MKOLSearchRecord cr : childCitys) {
					MapDownloadCityInfoEntity mde = getMapDownloadCityInfoEntity(cr);
					childs.add(mde);
					// 状态4：下载完成
					if (4 == mde.status) {
						downloadCount++;
					}
				}
				child.type = DataModel.TYPE_MORE_CITY;
			} else {
				child.type = DataModel.TYPE_CITY;
			}
			parent6.childDownloadedCount = downloadCount;
			child.parent = parent6;
			child.childList = childs;
			mDataModel.add(child);
		}
		// Only reaches an adapter that already exists, and only while the fragment is attached.
		notifDataChange();
		Log.i(LOG_TAG, "updateView...获得mDataModel size:" + mDataModel.size());
	}

	/**
	 * Copies identity and size from the search record, then fills download state from the first
	 * SDK update record with the same city id; a city without such a record keeps the entity
	 * defaults. The SDK list is fetched again on every call.
	 */
	public MapDownloadCityInfoEntity getMapDownloadCityInfoEntity(
			MKOLSearchRecord mKOLSearchRecord) {
		MapDownloadCityInfoEntity entity = new MapDownloadCityInfoEntity();
		entity.cityId = mKOLSearchRecord.cityID;
		entity.cityName = mKOLSearchRecord.cityName;
		entity.cityType = mKOLSearchRecord.cityType;
		entity.size = mKOLSearchRecord.size;

		List<MKOLUpdateElement> localUpadate = new ArrayList<MKOLUpdateElement>();
		localUpadate = mOffline.getAllUpdateInfo();
		if (localUpadate != null) {
			for (MKOLUpdateElement e : localUpadate) {
				if (mKOLSearchRecord.cityID == e.cityID) {
					entity.setGeoPt(e.geoPt);
					entity.setLevel(e.level);
					entity.setRatio(e.ratio);
					entity.setServersize(e.serversize);
					entity.setDownloadSize(e.size);
					entity.setStatus(e.status);
					entity.setUpdate(e.update);
					entity.setIsInUpdate(true);
					break;
				}
			}
		}
		return entity;
	}

	private class OffilineBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without extras are ignored entirely.
			String strAction = intent.getAction();
			Bundle mBundle = intent.getExtras();
			if (mBundle != null) {
				int cityID = mBundle.getInt("cityID");
				String cityName = mBundle.getString("cityName");
				Log.i(LOG_TAG, "---get Action----" + strAction);

				if (START_DOWNLOAD.equals(strAction)) {
					Log.i(LOG_TAG, "---收到广播城市列表开始:----");
					// On a mobile network a start needs the stored mobile-download setting;
					// without it showTipDialog asks first and starts only on confirm.
					if (NetUtil.isMobileNet()) {
						boolean mobileDownloadEnable = SharedPreferenceSettings
								.getInstance(MobileApplication.getInstance())
								.getNetworkMobileDownload();
						if (!mobileDownloadEnable) {
							showTipDialog(cityID);
						} else {
							start(cityID);
						}
					} else {
						start(cityID);
					}

				} else if (ITEM_BUTTON_CLICK.equals(strAction)) {

					MKOLUpdateElement info = getUpdateInfo(cityID);
					if (info == null) {
						return;
					}
					Log.i(LOG_TAG, "info.status:----" + info.status);

					// A record flagged for update or in status 3 is started, one in status 1 or 2
					// is paused, and any other status is started again.
					if (info.update || info.status == 3) {
						Log.i(LOG_TAG, "---收到广播本地开始继续下载:----");
						if (NetUtil.isMobileNet()) {
							boolean mobileDownloadEnable = SharedPreferenceSettings
									.getInstance(
											MobileApplication.getInstance())
									.getNetworkMobileDownload();
							if (!mobileDownloadEnable) {
								showTipDialog(cityID);
								// Returning after the tip dialog skips the local list refresh
								// below; the confirm handler starts the download itself.
								return;
							} else {
								start(cityID);
							}
						} else {
							start(cityID);
						}
					} else if (info.status == 1 || info.status == 2) {
						Log.i(LOG_TAG, "---收到广播本地暂停:----");
						pause(cityID);
					} else {
						Log.i(LOG_TAG, "---可能是出错的情况下继续下载:----");
						if (NetUtil.isMobileNet()) {
							boolean mobileDownloadEnable = SharedPreferenceSettings
									.getInstance(
											MobileApplication.getInstance())
									.getNetworkMobileDownload();
							if (!mobileDownloadEnable) {
								showTipDialog(cityID);
								return;
							} else {
								start(cityID);
							}
						} else {
							start(cityID);
						}
					}
					Log.i(LOG_TAG, "cityId:" + cityID);
					// After a start or pause the local list is rebuilt and redrawn without
					// reattaching the adapter.
					getLocalData();
					notifyLocalData(true);

				} else if (DELETE_DOWNLOAD.equals(strAction)) {
					Log.i(LOG_TAG, "---收到广播本地删除:----");
					// Ids accumulate until the dialog is confirmed or cancelled, both of which
					// clear the list.
					mCityIdInDialog.add(cityID);
					createDialog();
				} else if (CHANGE_SELECT_ALL_BUTTON.equals(strAction)) {
					Log.i(LOG_TAG, "---收到点击checkbox时需要改变全选checkbox的广播:----");
					changeAllSelectedCheckbox();
				}
			}
		}
	}

	/**
	 * 修改全部选择按钮的状态
	 */
	public void changeAllSelectedCheckbox() {
		// Starts true so select-all shows as on unless some tracked city is unchecked.
		boolean result = true;
		//在每次修改checkbox状态时，调用该方法，所以在该方法中，同步checkbox和cityid。
		//防止在其他地方删除城市之后mCheckStatus中保留有删除的cityid导致需要全选但
		//删除按钮是不可点击的状态
		synchronousCheckbox();

		Map<Integer, Boolean> cityMap = mLocalInfoAdapter.getCheckStatus();
		for (Integer cityId : cityMap.keySet()) {
			Log.i(LOG_TAG, "changeAllSelectedCheckbox  cityId:" + cityId
					+ "---value:" + cityMap.get(cityId));
			if (cityMap.get(cityId) == false) {
				result = false;
				break;
			}
		}
		// An empty local list takes precedence over result, which would otherwise stay true
		// because the loop had nothing to check. With ids 5 true and 7 false, result becomes false
		// and the cancel icon is drawn.
		if (mEntityList.size() == 0) {
			mAllSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_edit_item_checkbox_disselected_gray, 0, 0, 0);
			mSelectAllFlag = false;
		} else if (result) {
			mAllSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_bt_all_select, 0, 0, 0);
			mSelectAllFlag = true;
		} else {
			mAllSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_bt_all_cancel, 0, 0, 0);
			mSelectAllFlag = false;
		}

	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Type 0 passes the changed city id in state, and each such event rebuilds the local list;
		// type 6 is only logged.
		switch (type) {
		// 下载进度更新
		case 0: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);

			// 处理下载进度更新提示
			if (!mInDestroy) {
				if (update != null) {
					// The formatted title, such as a city name followed by " : 45%", is used only
					// in the log.
					String title = String.format("%s : %d%%", update.cityName,
							update.ratio);
					Log.i(LOG_TAG, "---下载进度更新:----" + title);
					getLocalData();
					notifyLocalData(true);
				}
			}
		}
			break;
		// 新增离线地图
		case 6:
			Log.d(LOG_TAG, String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}

	/**
	 * One row of the city-list tab: a title, a single city, or a city with children. The parcel
	 * form writes type, parent, then the children as an array, and the Parcel constructor reads
	 * them back in that order.
	 */
	public static class DataModel implements Serializable, Parcelable {

		private static final long serialVersionUID = -5819326063879776241L;
		public int type;
		public MapDownloadCityInfoEntity parent = new MapDownloadCityInfoEntity();
		public List<MapDownloadCityInfoEntity> childList = new ArrayList<MapDownloadCityInfoEntity>();
		/**
		 * These type values are private to the outer class; other classes only see the int type
		 * field.
		 */
		private static final int TYPE_TITLE = 1;
		private static final int TYPE_CITY = 0;
		private static final int TYPE_MORE_CITY = 2;

		public DataModel() {
		}

		public DataModel(Parcel in) {
			type = in.readInt();
			parent = in.readParcelable(MapDownloadCityInfoEntity.class
					.getClassLoader());
			Parcelable[] children = in
					.readParcelableArray(MapDownloadCityInfoEntity.class
							.getClassLoader());
			childList = new ArrayList<MapDownloadCityInfoEntity>();
			// A missing child array leaves an empty list rather than null.
			if (children != null) {
				for (Parcelable p : children) {
					childList.add((MapDownloadCityInfoEntity) p);
				}
			}
		}

		public static final Parcelable.Creator<DataModel> CREATOR = new Parcelable.Creator<DataModel>() {
			public DataModel createFromParcel(Parcel in) {
				return new DataModel(in);
			}

			public DataModel[] newArray(int size) {
				return new DataModel[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(type);
			dest.writeParcelable(parent, flags);
			dest.writeParcelableArray(
					childList.toArray(new MapDownloadCityInfoEntity[childList.size()]), flags);
		}

	}

	/**
	 * 加载离线城市数据的异步任务
	 */
	class AsyncTry extends AsyncTask<String, ProgressDialog, Integer> {
		// The entities are built here in the background. The lists that the screen reads are
		// changed only in onPostExecute, on the UI thread.
		private final List<MapDownloadCityInfoEntity> mLoadedEntity = new ArrayList<MapDownloadCityInfoEntity>();

		@Override
		protected Integer doInBackground(String... param) {
			// "getData" flattens all records: a cityType 1 record contributes only its children,
			// any other record contributes itself. "refreshCityData" does no work here and only
			// selects case 2. Any other key returns -1, which onPostExecute ignores.
			int result = -1;
			if ("getData".equals(param[0])) {
				for (MKOLSearchRecord r : mAllCitys) {
					if (r.cityType == 1) {
						List<MKOLSearchRecord> tmpChild = new ArrayList<MKOLSearchRecord>();
						for (MKOLSearchRecord cr : r.childCities) {
							MapDownloadCityInfoEntity tmpEntity = getMapDownloadCityInfoEntity(cr);
							mLoadedEntity.add(tmpEntity);
						}
					} else {
						MapDownloadCityInfoEntity tmpEntity = getMapDownloadCityInfoEntity(r);
						mLoadedEntity.add(tmpEntity);
					}
				}
				result = 1;
			} else if ("refreshCityData".equals(param[0])) {
				Log.i(LOG_TAG, "准备updateView...");
				result = 2;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 1:
				// Appending relies on mAllEntity being empty at this point, which the restore path
				// ensures by clearing it.
				mAllEntity.addAll(mLoadedEntity);
				// Order matters: getLocalData needs mAllEntity filled, and updateView must build
				// mDataModel before the new adapter receives it.
				getLocalData();
				updateView();
				notifyLocalData(false);
				
				mCityInfoAdapter = new OfflineMapCityInfoAdapter(mActivity, mDataModel);
				mCitylistExpandableListView.setAdapter(mCityInfoAdapter);
				
				dismissLoadDialog();
				break;
			case 2:
				Log.i(LOG_TAG, "onPostExecute result 2");
				// updateView only reaches an already attached adapter; the handler message also
				// covers the case where none is attached yet and closes the loading dialog.
				updateView();
				// 交给Handler刷新界面
				mHander.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One DialogLoading is reused; an exception from show is printed, not thrown.
	 */
	protected void showLoadDialog() {
		if (null == mProgressDialog) {
			mProgressDialog = new DialogLoading(mActivity);
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(mActivity
					.getString(R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);

			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dismissLoadDialog() {
		// Clearing both flags here is what marks loading finished for onSaveInstanceState.
		mIsGetDataLoading = false;
		mIsRefreshLoading = false;
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 创建提示dialog
	 */
	public void createDialog() {
		// Each call builds a new dialog that acts on the pending ids in mCityIdInDialog.
		mConfirmDialog = new ConfirmDialog(getActivity());
		mConfirmDialog.setCanceledOnTouchOutside(false);
		mConfirmDialog.setTitle(getResources().getString(R.string.lbs_offline_map_dialog_title));
		mConfirmDialog.setMsg(getResources().getString(R.string.confirm_dialog_title_offline_map_clear));
		mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				mCityIdInDialog.clear();
				mDialogIsShowing = false;
				
			}
		});
		mConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				mCityIdInDialog.clear();
				mDialogIsShowing = false;
			}
		});
		mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every pending city is removed, then the local list and the select-all icon are
				// rebuilt so removed ids no longer count.
				for (Integer cityId : mCityIdInDialog) {
					remove(cityId);
				}
				getLocalData();
				notifyLocalData(true);
				mCityIdInDialog.clear();
				mConfirmDialog.cancel();
				mDialogIsShowing = false;
				changeAllSelectedCheckbox();
			}
		});
		mConfirmDialog.show();
	}
	
	// 创建在非wifi网络下提示dialog
	private void showTipDialog(final int cityID) {
			// cityID -1 and -2 come from the update-all and start-all buttons. Confirming stores
			// mobile download as allowed, then repeats that bulk action; any other value starts
			// that one city.
			mConfirmDialog = new ConfirmDialog(mActivity);
			mConfirmDialog
					.setOnCancelClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			mConfirmDialog
					.setOnConfirmClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							SharedPreferenceSettings
									.getInstance(
											MobileApplication.getInstance())
									.setNetworkMobileDownload(true);
							mConfirmDialog.dismiss();
							if (-1 == cityID) {
								List<MKOLUpdateElement> localUpdateList = mOffline
										.getAllUpdateInfo();
								if (localUpdateList != null) {
									for (MKOLUpdateElement e : localUpdateList) {
										if (e.update) {
											start(e.cityID);
										}
									}
									getLocalData();
									notifyLocalData(true);
								}
							} else if (-2 == cityID) {
								List<MKOLUpdateElement> localUpdateList = mOffline
										.getAllUpdateInfo();
								if (localUpdateList != null) {
									for (MKOLUpdateElement e : localUpdateList) {
										// Same filter as the start-all button: status 3, or a
										// status outside 1 to 4 with no update pending.
										if (e.status == 3 || (e.status != 1 && e.status != 2 && e.status != 4 && e.status != 3 && !e.update)) {
											start(e.cityID);
										}
									}
									getLocalData();
									notifyLocalData(true);
								}
							} else {
								start(cityID);
							}
						}
					});
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			mConfirmDialog.show();
	}

	private void notifDataChange() {
		if (isAdded()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != mCityInfoAdapter) {
						mCityInfoAdapter.setData(mDataModel);
					}
				}
			});
		}
	}

	/**
	 * Back first leaves edit mode and reports the event as consumed; outside edit mode it returns
	 * false so the press is handled elsewhere.
	 */
	@Override
	public boolean onBackPressed() {
		Log.i(LOG_TAG, "onBackPressed   hadIntercept:" + hadIntercept);
		// 默认不处理返回事件
		hadIntercept = false;
		if (mEditeMode) {
			hadIntercept = true;
			mEditeMode = false;
			mLocalButtonEditeLayout.setVisibility(View.GONE);
			mLocalButtonLayout.setVisibility(View.VISIBLE);
			mEditFinishButton.setVisibility(View.GONE);
			mEditButton.setVisibility(View.VISIBLE);
			mLocalInfoAdapter.setEditeMode(mEditeMode);
			mLocalInfoAdapter.notifyDataSetChanged();
		}
		
		return hadIntercept;
	}

	@Override
	protected void updateArguments(Bundle args) {
		
	}

	/**
	 * Dispatches by view id; the bulk actions read the SDK's own list of local records rather than
	 * mEntityList.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.offline_map_title_layout_returnButton:
				Log.i(LOG_TAG, "---点击返回:----");
				mActivity.closePopFragmentOnTop();
				break;
			case R.id.offline_map_title_layout_editButton:
				Log.i(LOG_TAG, "---点击编辑:----");
				// Layouts are redrawn only when the mode actually changes, but the adapter is
				// notified either way.
				if (!mEditeMode) {
					mEditeMode = true;
					changeView();
				}
				mLocalInfoAdapter.setEditeMode(mEditeMode);
				mLocalInfoAdapter.notifyDataSetChanged();
				break;
			case R.id.offline_map_title_layout_edit_finish:
				if (mEditeMode) {
					mEditeMode = false;
					changeView();
				}
				mLocalInfoAdapter.setEditeMode(mEditeMode);
				mLocalInfoAdapter.notifyDataSetChanged();
				break;
			case R.id.offline_map_buttonTitle_layout_localButton:
				Log.i(LOG_TAG, "---点击本地:----");
				mIsInLocal = true;
				changeView();
				getLocalData();
				notifyLocalData(false);
				changeAllSelectedCheckbox();
				break;
			case R.id.offline_map_buttonTitle_layout_cityListButton:
				Log.i(LOG_TAG, "---点击城市列表:----");
				mIsInLocal = false;
				changeView();
				// Switching to the city tab always reloads it behind a loading dialog.
				refreshData();
				break;
			case R.id.offline_map_buttonBottom_layout_allUpdateButton:
				Log.i(LOG_TAG, "---点击全部更新:----");
				if (NetUtil.isMobileNet()) {
					boolean mobileDownloadEnable = SharedPreferenceSettings.getInstance(MobileApplication.getInstance()).getNetworkMobileDownload();
					if (!mobileDownloadEnable) {
						// The bulk action is dropped here; showTipDialog repeats it with the same
						// sentinel after confirmation.
						showTipDialog(-1);
						return;
					}
				}
				List<MKOLUpdateElement> localUpdateList = mOffline
						.getAllUpdateInfo();
				if (localUpdateList != null) {
					for (MKOLUpdateElement e : localUpdateList) {
						// Only records flagged with update are started.
						if (e.update) {
							start(e.cityID);
						}
					}
					getLocalData();
					notifyLocalData(true);
				}

				break;
			case R.id.offline_map_buttonBottom_layout_allStartButton:
				Log.i(LOG_TAG, "---点击全部开始:----");
				if (NetUtil.isMobileNet()) {
					boolean mobileDownloadEnable = SharedPreferenceSettings.getInstance(MobileApplication.getInstance()).getNetworkMobileDownload();
					if (!mobileDownloadEnable) {
						showTipDialog(-2);
						return;
					}
				}

				List<MKOLUpdateElement> localUpdateList1 = mOffline
						.getAllUpdateInfo();
				if (localUpdateList1 != null) {
					for (MKOLUpdateElement e : localUpdateList1) {
						// Example: a record in status 0 with no update pending is started, while a
						// record in status 4 never is.
						if (e.status == 3 || (e.status != 1 && e.status != 2 && e.status != 4 && e.status != 3 && !e.update)) {
							start(e.cityID);
						}
					}
					getLocalData();
					notifyLocalData(true);
				}

				break;
			case R.id.offline_map_buttonBottom_layout_allPauseButton:
				Log.i(LOG_TAG, "---点击全部暂停:----");
				List<MKOLUpdateElement> localUpdateList2 = mOffline
						.getAllUpdateInfo();
				if (localUpdateList2 != null) {
					for (MKOLUpdateElement e : localUpdateList2) {
						// Only records in status 1 or 2 are paused.
						if (e.status == 1 || e.status == 2) {
							pause(e.cityID);
						}
					}
					getLocalData();
					notifyLocalData(true);
				}

				break;
			case R.id.offline_map_buttonBottom_layout_allSelectButton:
				Log.i(LOG_TAG, "---点击全部选择:----");
				// Toggles between all checked and all unchecked using the flag rather than
				// recounting the map.
				if (mSelectAllFlag) {
					mAllSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_bt_all_cancel, 0, 0, 0);
					mLocalInfoAdapter.setCheckStatus(getCheckStatus(false));
					mSelectAllFlag = false;
				} else {
					mAllSelectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_lbs_offline_map_local_bt_all_select, 0, 0, 0);
					mLocalInfoAdapter.setCheckStatus(getCheckStatus(true));
					mSelectAllFlag = true;
				}
				mLocalInfoAdapter.notifyDataSetChanged();
				
				break;
			case R.id.offline_map_buttonBottom_layout_deleteButton:
				Log.i(LOG_TAG, "---点击删除:----");
				boolean hasChecked = false;
				// Checked ids are added to the pending list; with none checked a toast is shown
				// and no dialog opens.
				Map<Integer, Boolean> cityMap = mLocalInfoAdapter.getCheckStatus();
				for (Integer cityId : cityMap.keySet()) {
					if (cityMap.get(cityId) == true) {
						hasChecked = true;
						mCityIdInDialog.add(cityId);
					}
				}
				if (!hasChecked) {
					Toast.makeText(
							mActivity,
							mActivity
									.getString(R.string.lbs_offline_map_please_select_delete_city),
							Toast.LENGTH_SHORT).show();
					return;
				}
				createDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every message, whatever its what value, triggers the same refresh.
	 */
	class RefreshDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reuses the attached adapter when present, otherwise creates and attaches one, and
			// stores it in mCityInfoAdapter so later updateView calls can reach it.
			OfflineMapCityInfoAdapter adapter = (OfflineMapCityInfoAdapter) mCitylistExpandableListView
					.getExpandableListAdapter();
			if (null == adapter) {
				adapter = new OfflineMapCityInfoAdapter(mActivity, mDataModel);
				mCitylistExpandableListView.setAdapter(adapter);
			}

			adapter.setData(mDataModel);
			Log.i(LOG_TAG, "notify adapter...");
			mCityInfoAdapter = adapter;
			adapter.notifyDataSetChanged();
			dismissLoadDialog();
		}
	}

}
