/*
 * Lets the user pick a place to share: either the device's current address from the Baidu location
 * client, or an entry from the stored destination history. Location updates run from onResume
 * until onPause or onDestroy. Each fix that has a usable address is stored in currentLocation, and
 * initData redraws the position text from it. Tapping the position text or a history row wraps the
 * address and coordinates in a PoiInfoEx and asks ShareActivity to show the contacts-pick fragment
 * with it. The search, fetch-from-map and search-nearby entries start other activities by action
 * string. initView must run before getDestHistoryList, because the latter sets the adapter on
 * mListView.
 */
package cn.sh.changxing.ct.mobile.fragment.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.db.adapter.DestHistoryAdapter;
import cn.sh.changxing.ct.mobile.db.entity.DestHistoryEntity;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.view.share.adapter.TrackHistoryAdapter;
import cn.sh.changxing.module.http.log.MyLogger;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PositionShareFragment extends FragmentEx implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared by all instances and tagged with the simple class name.
	 */
	private static MyLogger logger = MyLogger
			.getLogger(PositionShareFragment.class.getSimpleName());

	private ListView mListView;

	private ImageButton mBackBtn;

	private TextView mTitleTv;
	private TextView mSearch;
	private TextView mPosition;
	private TextView mFetch;
	private TextView mSearchNearby;

	private LocationClient mLocClient;

	/**
	 * Last fix whose address was non-empty; it stays null until one arrives, and while null the
	 * my-position and search-nearby actions only show a toast.
	 */
	private BDLocation currentLocation;

	/**
	 * Loaded once per onActivityCreated; list positions index straight into it, so onItemClick can
	 * fetch the tapped entity by position.
	 */
	private List<DestHistoryEntity> mDestHistoryList;

	/**
	 * One listener object, so the instance registered in startLocation is the same one
	 * unregistered in stopLocation.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();

	private TrackHistoryAdapter mTrackAdapter;

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			logger.d("------onReceiveLocation---------------");
			// A null fix only changes the text to the failure message; any earlier currentLocation
			// is kept.
			if (location == null) {
				mPosition.setText(R.string.share_location_fail);
				logger.d("定位异常");
			} else {
				String address = location.getAddrStr();
				// The literal text "null" is treated like an empty address, and such a fix is not
				// stored, so the previous good location survives.
				if ("null".equals(address) || FileUtils.isTextEmpty(address)) {
					mPosition.setText(R.string.share_location_fail);
					logger.d("定位异常");
				} else {
					currentLocation = location;
					initData();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are bound first, then the history adapter is attached, and initData shows the
		// locating text because no fix exists yet.
		super.onActivityCreated(savedInstanceState);
		initView();
		getDestHistoryList();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairing start here with stop in onPause keeps the client running only while the fragment
		// is resumed.
		startLocation();
	}

	@Override
	public void onPause() {
		stopLocation();
		super.onPause();
	}

	/**
	 * With a fix, the address is formatted into share_my_position; without one, the in-progress
	 * text is shown.
	 */
	private void initData() {
		if (currentLocation != null) {
			logger.d("---------------初始化location ："
					+ currentLocation.getAddrStr());
			mPosition.setText(mActivity.getString(R.string.share_my_position,
					currentLocation.getAddrStr()));
		} else {
			mPosition.setText(R.string.share_location_ing);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_share_position, container, false);
	}

	/**
	 * Views are looked up through the host activity, so they must already be in its hierarchy,
	 * which holds by onActivityCreated.
	 */
	private void initView() {
		mBackBtn = (ImageButton) mActivity
				.findViewById(R.id.fragment_share_title_back);
		mBackBtn.setOnClickListener(this);

		mTitleTv = (TextView) mActivity
				.findViewById(R.id.fragment_share_title_text);
		mTitleTv.setText(R.string.share_location);

		mSearch = (TextView) mActivity
				.findViewById(R.id.fragment_share_position_search);
		mSearch.setOnClickListener(this);

		mPosition = (TextView) mActivity
				.findViewById(R.id.fragment_share_position_my_position);
		mPosition.setOnClickListener(this);

		mFetch = (TextView) mActivity
				.findViewById(R.id.fragment_share_position_fetch_from_map);
		mFetch.setOnClickListener(this);

		mSearchNearby = (TextView) mActivity
				.findViewById(R.id.fragment_share_position_search_nearby);
		mSearchNearby.setOnClickListener(this);

		mListView = (ListView) mActivity
				.findViewById(R.id.fragment_share_footprints_list);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fragment_share_title_back:
			getActivity().onBackPressed();
			break;
		case R.id.fragment_share_position_search: {
			Intent search = new Intent("cn.sh.changxing.ct.mobile.action.LBS_SEARCH_POI_BY_KEYWORD");
			startActivity(search);
		}
			break;
		case R.id.fragment_share_position_my_position:
			// Same guard as search nearby: without a stored fix there are no coordinates to share.
			if (currentLocation != null) {
				Bundle data = new Bundle();
				// Builds a point PoiInfo from the fix's address and latitude/longitude, then wraps
				// it in PoiInfoEx so it can travel as a Serializable.
				PoiInfo info = new PoiInfo();
				info.address = currentLocation.getAddrStr();
				info.type = PoiInfo.POITYPE.POINT;
				info.location = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
				PoiInfoEx infoA = new PoiInfoEx(info);
				data.putSerializable("share_info", infoA);
				((ShareActivity) mActivity).showUIFragment(
						ShareActivity.UIFragmentType.TYPE_CONTACTS_PICK,
						ShareActivity.UIFragmentType.TYPE_CONTACTS_PICK.toString(), data,
						true);
			} else {
				showToast(MobileApplication.getInstance(),
						R.string.share_location_fail);
			}
			break;
		case R.id.fragment_share_position_fetch_from_map: {
			Intent intent = new Intent(
					"cn.sh.changxing.ct.mobile.action.LBS_SHOW_POI_POPUP_BAR");
			startActivity(intent);
		}
			break;
		case R.id.fragment_share_position_search_nearby:
			if (currentLocation != null) {
				Intent nearBy = new Intent("cn.sh.changxing.ct.mobile.action.LBS_SEARCH_POI_AROUND");
				PoiInfo info = new PoiInfo();
				info.address = currentLocation.getAddrStr();
				info.type = PoiInfo.POITYPE.POINT;
				info.location = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
				PoiInfoEx infoA = new PoiInfoEx(info);
				// The cast picks the Parcelable overload of putExtra, so the wrapper goes as a
				// Parcelable here, unlike the Serializable bundle entry used for sharing.
				nearBy.putExtra("AroundCenterPoiInfo", (Parcelable) infoA);
				startActivity(nearBy);
			} else {
				showToast(MobileApplication.getInstance(),
						R.string.share_location_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// stopLocation checks for null, so it is harmless if the client was never created or was
		// already stopped in onPause.
		stopLocation();
		super.onDestroy();
	}

	/**
	 * The client is created lazily once and reused on later resumes; it uses GPS, Baidu bd09ll
	 * coordinates, requests addresses, and a scan span of 10000 ms makes it deliver a fix about
	 * every 10 seconds.
	 */
	private void startLocation() {
		if (mLocClient == null) {
			mLocClient = new LocationClient(mActivity);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			option.setScanSpan(10000);
			mLocClient.setLocOption(option);
		}
		// Registration happens on every start and is undone by the unregister in stopLocation.
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
	}

	private void stopLocation() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}

	private void getDestHistoryList() {
		// The database adapter exists only for this query and is closed right after; only the
		// returned list is kept.
		DestHistoryAdapter destHistoryAdapter = new DestHistoryAdapter(mActivity);
		mDestHistoryList = destHistoryAdapter.selectAllDestHistory();
		destHistoryAdapter.dbClose();
		mTrackAdapter = new TrackHistoryAdapter(mActivity, mDestHistoryList);
		mListView.setAdapter(mTrackAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Skips a tap when no history loaded or the position lies beyond the list.
		if (null == mDestHistoryList || position >= mDestHistoryList.size())
			return;

		DestHistoryEntity item = mDestHistoryList.get(position);
		Bundle data = new Bundle();
		PoiInfo info = new PoiInfo();
		// Builds the same kind of point PoiInfo as the my-position path, but from the entity's
		// stored address and coordinates.
		info.address = item.getDestAddr();
		info.type =  PoiInfo.POITYPE.POINT;
		info.location = new LatLng(item.getLatitude(),
				item.getLongitude());
		PoiInfoEx infoA = new PoiInfoEx(info);
		data.putSerializable("share_info", infoA);
		((ShareActivity) mActivity).showUIFragment(
				ShareActivity.UIFragmentType.TYPE_CONTACTS_PICK,
				ShareActivity.UIFragmentType.TYPE_CONTACTS_PICK.toString(), data,
				true);
	}

	@Override
	protected void updateArguments(Bundle data) {
	}
}
