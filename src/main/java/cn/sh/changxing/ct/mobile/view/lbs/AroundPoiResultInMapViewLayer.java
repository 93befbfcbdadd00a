/*
 * Shows nearby search results as swipeable pages over a Baidu map, with phone, share, favorite and
 * navigate buttons that act on the POI on the current page. The caller runs initComponent to bind
 * the buttons, then initControlObject to set up the pager and arrows, then setPoiInfoExList to
 * build the pages. With more than one result the pages wrap around: a copy of the last POI sits
 * before the first, and a copy of the first sits after the last. onPageSelected jumps off those
 * copies to the matching real page. POIs that lack details are looked up through
 * SearchAroundPoiLogic, and each result returns through mHandler to updateItem, which fills in
 * that POI's rating and price.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.bdmap.BdNaviManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchAroundPoiLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchDataManage;
import cn.sh.changxing.ct.mobile.utils.DistanceFormatStringUtils;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.AroundViewPageAdapter;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AroundPoiResultInMapViewLayer
 */
public class AroundPoiResultInMapViewLayer extends LinearLayout implements
		IOperViewLayer, View.OnClickListener {
	
	private Button mPhone, mShare, mFavorite, mGo;
	private ViewPager mViewPager;
	private LbsActivity mActivity = null;
	private BaiduMap mBaiduMap = null;
	private Context mContext;
	/**
	 * Last pager position reported by onPageSelected; the arrow buttons step from it.
	 */
	private int mCurrentPage;
	private ArrayList<PoiInfoEx> mPoiInfoExList;
	/**
	 * User's position, used to work out the distance text on each page.
	 */
	private LatLng mLatLng = null;
	/**
	 * POI on the page now shown; the phone, share, favorite and navigate actions all use it.
	 */
	private PoiInfoEx mPoiInfoEx = null;

	private AroundViewPageAdapter mAroundViewPageAdapter;

	/**
	 * Message code under which mHandler is registered for POI detail results; mHandler reads
	 * msg.obj as the POI uid.
	 */
	private final int MSG_RCV_POIINFO_DETAILEX = 1000;
	private final String TAG = this.getClass().getSimpleName();

	private void getControlObject() {
		mPhone = (Button) findViewById(R.id.bt_around_poi_result_in_map_view_phone);
		mShare = (Button) findViewById(R.id.bt_around_poi_result_in_map_view_share);
		mFavorite = (Button) findViewById(R.id.bt_around_poi_result_in_map_view_favorite);
		mGo = (Button) findViewById(R.id.bt_around_poi_result_in_map_view_go);
	}

	private void setControlObject() {
		mPhone.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mFavorite.setOnClickListener(this);
		mGo.setOnClickListener(this);
	}

	public AroundPoiResultInMapViewLayer(Context context) {
		super(context);

		mContext = context;
	}

	public AroundPoiResultInMapViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AroundPoiResultInMapViewLayer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public void initComponent() {
		getControlObject();
		setControlObject();
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isHiding() {
		// GONE and INVISIBLE both count as hiding.
		return (getVisibility() != View.VISIBLE) ? true : false;
	}

	@Override
	public void appearSelf() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSelf() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistered before detaching so that later detail results are not sent to this view's
		// handler.
		SearchAroundPoiLogic.getInstance().unregisteredMsgCallBack(mHandler);

		super.onDetachedFromWindow();
	}

	/**
	 * Pager pages, wraparound copies included; each page's tag holds its 1-based row number.
	 * Created in initControlObject, so that method must run before setPoiInfoExList.
	 */
	private List<View> mListViews = null;

	public void initControlObject(LbsActivity activity) {

		mActivity = activity;
		mBaiduMap = mActivity.getMapViewFragment().getBaiduMap();
		mListViews = new ArrayList<View>();
		mViewPager = (ViewPager) findViewById(R.id.vp_around_poi_result_in_map_view);
		mViewPager.setOnPageChangeListener(onPageChangeListener);

		ImageButton aroundPoiResultInMapViewLeft = (ImageButton) this
				.findViewById(R.id.bt_around_poi_result_in_map_view_left);
		ImageButton aroundPoiResultInMapViewRight = (ImageButton) this
				.findViewById(R.id.bt_around_poi_result_in_map_view_right);
		aroundPoiResultInMapViewLeft
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Goes to the previous page; onPageSelected handles landing on a
						// wraparound copy.
						setPageDown(mCurrentPage);
					}
				});
		aroundPoiResultInMapViewRight
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Goes to the next page; onPageSelected handles landing on a wraparound
						// copy.
						setPageUp(mCurrentPage);

					}
				});
	}

	/**
	 * @param keyWord
	 *            :搜索关键字
	 */
	public void setPoiInfoExList(int loadIndex, String keyWord,
			LatLng latLng, int selectedIndex) {

		// Returns early, leaving the pager untouched, when the stored list for loadIndex is null
		// or empty.
		mPoiInfoExList = SearchDataManage.getInstance()
				.getPoiInfoList(loadIndex);
		if (null == mPoiInfoExList || true == mPoiInfoExList.isEmpty()) {
			Log.i(TAG, "data's size is null");
			return;
		}

		mLatLng = latLng; // 当前所在点的位置经纬度。
		ArrayList<PoiInfoEx> searchList = new ArrayList<PoiInfoEx>();
		// 判读最后一项是否有详细信息。
		if (SearchDataManage.getInstance().checkExistDetail(
				mPoiInfoExList.get(mPoiInfoExList.size() - 1))) {
			// The copy of the last POI is added as page 0. It keeps the last POI's row number, so
			// updateItem updates it along with the real last page.
			View itemView = setViewData(SearchDataManage.getInstance()
					.getPoiInfoDetailEx(
							mPoiInfoExList.get(mPoiInfoExList.size() - 1).uid),
					mPoiInfoExList.size());
			mListViews.add(itemView);
		} else {
			searchList.add(mPoiInfoExList.get(mPoiInfoExList.size() - 1));
			View itemView = setViewData(
					mPoiInfoExList.get(mPoiInfoExList.size() - 1),
					mPoiInfoExList.size());
			mListViews.add(itemView);
		}
		// With n results this builds n + 2 pages. For n = 3 the tags are 3,1,2,3,1, so real item i
		// sits at page i + 1.
		if (mPoiInfoExList.size() > 1) {
			for (int i = 0; i < mPoiInfoExList.size(); i++) {
				View itemView;
				if (SearchDataManage.getInstance().checkExistDetail(
						mPoiInfoExList.get(i))) {
					itemView = setViewData(SearchDataManage.getInstance()
							.getPoiInfoDetailEx(mPoiInfoExList.get(i).uid),
							i + 1);
				} else {
					// mPoiInfoExList.get(i) 没有详细的poi信息。
					searchList.add(mPoiInfoExList.get(i));
					itemView = setViewData(mPoiInfoExList.get(i), i + 1);
				}

				mListViews.add(itemView);
			}

			View itemView;
			if (SearchDataManage.getInstance().checkExistDetail(
					mPoiInfoExList.get(0))) {
				itemView = setViewData(SearchDataManage.getInstance()
						.getPoiInfoDetailEx(mPoiInfoExList.get(0).uid), 1);
			} else {
				// mPoiInfoExList.get(0) 没有详细的poi信息。
				itemView = setViewData(mPoiInfoExList.get(0), 1);
			}
			mListViews.add(itemView);
		} else if (mPoiInfoExList.size() == 1) {
			mPoiInfoEx = mPoiInfoExList.get(0);
			// 判断电话是否为null
			checkTelIsNull(mPoiInfoEx);
			collectButtonInit();
		}

		mAroundViewPageAdapter = new AroundViewPageAdapter(mListViews);
		mViewPager.setAdapter(mAroundViewPageAdapter);
		if (mPoiInfoExList.size() > 1) {
			// Adds 1 to skip the leading copy: selectedIndex 0 opens page 1, the first real POI.
			mViewPager.setCurrentItem(selectedIndex + 1);
		}
		if (!searchList.isEmpty()) {
			// 注册回调函数。
			SearchAroundPoiLogic.getInstance().registeredMsgCallBack(
					SearchAroundPoiLogic.MessageCallBackType.POIINFO_DETAIL,
					mHandler, MSG_RCV_POIINFO_DETAILEX);
			// Registers the callback, refreshes the pages from any details already held, then asks
			// for the rest. Each result then arrives as a MSG_RCV_POIINFO_DETAILEX message.
			Log.i(TAG, "searchList size:" + searchList.size());
			for (PoiInfoEx podInfo : searchList) {
				// 更新pod和list上相关的信息。
				updateItem(podInfo.uid);
			}
			// 发起搜索请求。
			SearchAroundPoiLogic.getInstance().searchAroundPoiDetail(searchList);
		}
	}

	/**
	 * @param uid
	 * @description 更新POD和List的信息。
	 */
	private void updateItem(String uid) {

		// Finds the uid's position in the result list, then updates every page whose tag is that
		// position + 1. This covers both the real page and its wraparound copy. It returns quietly
		// if the uid is empty, unknown, or has no stored details yet.
		if (null == uid || true == uid.isEmpty()) {
			return;
		}
		int index = -1;
		for (int i = 0; i < mPoiInfoExList.size(); i++) {
			if (mPoiInfoExList.get(i).uid.equals(uid)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			Log.i(TAG, "MSG_RCV_POIINFO_DETAILEX index ==-1");
			return;
		}

		if (index < 0 || index >= mListViews.size()) {
			return;
		}
		// 更新POD信息。
		PoiInfoDetailEx poiInfoDetail = SearchDataManage.getInstance()
				.getPoiInfoDetailEx(uid);
		if (null != poiInfoDetail) {
			for (int j = 0; j < mListViews.size(); j++) {
				Integer rowNum = (Integer) mListViews.get(j).getTag();
				if (rowNum - 1 == index) {
					View view = mListViews.get(j);
					RatingBar rb = (RatingBar) view
							.findViewById(R.id.rb_overall_rating);
					TextView priceTxt = (TextView) view
							.findViewById(R.id.tv_price);
					String price = "";
					// A price of 0 prints as "0.0" and is shown as blank; any other price, e.g.
					// 45.0, becomes "￥45.0 /人".
					if ((String.valueOf(poiInfoDetail.getPrice())).equals("0.0")) {
						price = "";
					} else {
						price = "￥"
								+ String.valueOf(poiInfoDetail.getPrice())
								+ " /人";
					}
					priceTxt.setText(price);
					// The rating bar is made visible because the basic page (setViewData for
					// PoiInfoEx) starts it as GONE.
					rb.setVisibility(View.VISIBLE);
					rb.setNumStars(5);
					if (poiInfoDetail.getOverallRating() != 0) {
						rb.setRating(Float.parseFloat(String.valueOf(poiInfoDetail
								.getOverallRating())));
					} else {
						rb.setRating(0);
					}

				}
			}
		}

	}

	/**
	 * 设置上下页
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Maps the pager position to the result index, highlights that marker, and updates the
		// phone and favorite buttons.
		@Override
		public void onPageSelected(int position) {
			// 当前为第几页(从0开始) 页数+2 <即数组的大小+2>
			// 在判断当前页是不是首页或末页
			// 如果是首页跳转到 页数 (会重新加载onPageSelected)
			// 如果是末页跳转到第一页(会重新加载onPageSelected)
			Log.i(TAG, "position:" + position);

			mCurrentPage = position;
			if (mListViews.size() > 1) {
				// The leading copy was reached, so it jumps without animation to page n, the real
				// last POI. For n = 3 that is page 3 and marker 2.
				if (position < 1) {
					int y = mPoiInfoExList.size();
					mViewPager.setCurrentItem(y, false);
					MarkerManagerLogic.getInstance().highlightSelectMarker(mBaiduMap, mPoiInfoExList.size() -1 );
					mPoiInfoEx = mPoiInfoExList.get(mPoiInfoExList.size() -1);
					// 判断电话是否为null
					checkTelIsNull(mPoiInfoEx);
				} else if (position > mPoiInfoExList.size()) {
					mViewPager.setCurrentItem(1, false);
					MarkerManagerLogic.getInstance().highlightSelectMarker(mBaiduMap, 0);
					mPoiInfoEx = mPoiInfoExList.get(0);
					// 判断电话是否为null
					checkTelIsNull(mPoiInfoEx);
				} else {
					// Real pages 1..n map to result index position − 1.
					MarkerManagerLogic.getInstance().highlightSelectMarker(mBaiduMap, position -1 );
					mPoiInfoEx = mPoiInfoExList.get(position - 1);
					// 判断电话是否为null
					checkTelIsNull(mPoiInfoEx);
				}
			}else{
				MarkerManagerLogic.getInstance().highlightSelectMarker(mBaiduMap, 0);
				mPoiInfoEx = mPoiInfoExList.get(0);
				// 判断电话是否为null
				checkTelIsNull(mPoiInfoEx);
			}
			collectButtonInit();

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 根据view上存储的数据，更新显示。
	 */
	private View setViewData(PoiInfoDetailEx poiInfoDetailEx, int rowNum) {

		// Builds a page from full details. The tag holds the 1-based row number that updateItem
		// matches against.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.viewpager_lbs_around_poi_result_list_in_map_view,
				null, false);
		view.setTag(rowNum);
		RatingBar rb = (RatingBar) view.findViewById(R.id.rb_overall_rating);

		TextView poiName = (TextView) view
				.findViewById(R.id.tv_poi_name);
		TextView priceTxt = (TextView) view.findViewById(R.id.tv_price);
		TextView distanceTxt = (TextView) view.findViewById(R.id.tv_distance);
		TextView poiAddress = (TextView) view
				.findViewById(R.id.txt_around_poi_address);

		// DistanceUtil gives metres as a double; it is cut down to whole metres before formatting.
		String distance = DistanceFormatStringUtils
				.formatDistance((int) DistanceUtil.getDistance(mLatLng,
						poiInfoDetailEx.getLocation()));

		String price = "";

		if ((String.valueOf(poiInfoDetailEx.getPrice())).equals("0.0")) {
			price = "";
		} else {
			price = String.format(mContext.getResources().getString(
					R.string.text_price),
					String.valueOf(poiInfoDetailEx.getPrice()));
		}
		String poiNameStr = String
				.format(mContext.getResources().getString(
						R.string.tv_around_result_poi_name), rowNum,
						poiInfoDetailEx.getPoiName());

		poiName.setText(poiNameStr);
		priceTxt.setText(price);
		distanceTxt.setText(distance);
		poiAddress.setText(poiInfoDetailEx.getAddress());
		rb.setNumStars(5);

		// A rating of 0 is read as no rating, and the bar is hidden.
		if (poiInfoDetailEx.getOverallRating() != 0) {
			rb.setRating(Float.parseFloat(String.valueOf(poiInfoDetailEx
					.getOverallRating())));
		} else {
			rb.setVisibility(View.GONE);
		}

		return view;

	}

	/**
	 * 根据view上存储的数据，更新显示。
	 */
	private View setViewData(PoiInfoEx poiInfoEx, int rowNum) {

		// Builds a page from basic data only, with the name shown as "row.name", e.g. "2.Cafe".
		// Rating and price stay empty until updateItem fills them from the details.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.viewpager_lbs_around_poi_result_list_in_map_view,
				null, false);
		view.setTag(rowNum);
		RatingBar rb = (RatingBar) view.findViewById(R.id.rb_overall_rating);

		TextView poiName = (TextView) view
				.findViewById(R.id.tv_poi_name);
		TextView priceTxt = (TextView) view.findViewById(R.id.tv_price);
		TextView distanceTxt = (TextView) view.findViewById(R.id.tv_distance);
		TextView poiAddress = (TextView) view
				.findViewById(R.id.txt_around_poi_address);

		String distance = DistanceFormatStringUtils
				.formatDistance((int) DistanceUtil.getDistance(mLatLng,
						poiInfoEx.location));

		poiName.setText(new StringBuilder(String.valueOf(rowNum)).append(".")
				.append(poiInfoEx.name).toString());
		distanceTxt.setText(distance);
		poiAddress.setText(poiInfoEx.address);
		rb.setVisibility(View.GONE);

		return view;

	}

	// 启动导航。
	private void showUINaviDestFragment() {
		// 执行导航
		if (null == mPoiInfoEx) {
			// Falls back to the first result when no POI has been selected yet.
			mPoiInfoEx = mPoiInfoExList.get(0);
		}
		Log.i(TAG, mPoiInfoEx.address);
		if (mPoiInfoEx == null) {

			String message = mContext.getResources().getString(
					R.string.toast_dest_is_null_message);
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
		} else {
			BaiduMap pBaiduMapView = mActivity.getMapViewFragment()
					.getBaiduMap();
			// Navigation needs the map's current location fix as its start point; without one,
			// only a toast is shown.
			if (pBaiduMapView.getLocationData() == null) {

				String message = mContext.getResources().getString(
						R.string.toast_gps_info_is_failure);
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			} else {

				BdNaviManagerAdapter.getInstance().launchDefaultNavigator(
						mActivity, pBaiduMapView.getLocationData(),
						mPoiInfoEx);
			}
		}

	}

	// 启动分享。
	private void showUIShareFragment(PoiInfoEx pPoiInfoEx) {

		Intent pIntent = new Intent(mActivity, ShareActivity.class);

		Bundle pBundle = new Bundle();
		// Sends ShareActivity an action type of 1 and a new PoiInfoEx built from the current one.
		pBundle.putInt("action_type", 1);
		pBundle.putSerializable("share_info", new PoiInfoEx(pPoiInfoEx));

		pIntent.putExtras(pBundle);

		mActivity.startActivity(pIntent);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_RCV_POIINFO_DETAILEX: {
				// msg.obj carries the uid of the POI whose details have arrived.
				updateItem((String) msg.obj);
			}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View view) {
		if (view == mPhone) {
			setCellPhone(mPoiInfoEx);
		}else if (view == mShare){
			showUIShareFragment(mPoiInfoEx);
		}else if (view == mFavorite){
			
			// Toggles the favorite state. If the POI is already stored, it is deleted and the
			// button goes back to its normal look. Otherwise it is inserted and the button shows
			// the pressed look.
			FavoriteAddrDbAdapter favoriteAdapter = new FavoriteAddrDbAdapter(mActivity);
			FavoriteAddrEntity entity = new FavoriteAddrEntity(mPoiInfoEx);
			if(true == favoriteAdapter.checkPoiIsFavorited(mPoiInfoEx)){
				// 删除数据库
				favoriteAdapter.deleteFavoriteAddr(entity);
				favoriteAdapter.dbClose();
				mFavorite.setTextColor(mActivity.getResources().getColor(R.color.selector_lbs_search_poi_map_buttontext));
				mFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_lbs_search_poi_map_icon_collect, 0, 0);
				Log.i("tag", "取消收藏！");
				
			}else{
				String message ="" ;
				try {
					favoriteAdapter.insertFavoriteAddr(entity);
				}catch (Exception e) {
					Log.i("tag", "收藏失败！");
					message= mContext.getResources().getString(
							R.string.lbs_map_around_poi_favorite_failure);
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					// On a failed insert it returns with the button unchanged; the finally block
					// still closes the database.
					return;
				}finally{
					favoriteAdapter.dbClose();
				}
				Log.i("tag", "收藏成功！");
				message= mContext.getResources().getString(
						R.string.lbs_map_around_poi_favorite_success);
				// 成功则设置为取消收藏
				mFavorite.setTextColor(mActivity.getResources().getColor(R.color.button_blue_press));
				mFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_lbs_search_poi_map_icon_press_collect, 0, 0);
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
		}else if (view == mGo){
			// 启动导航
			showUINaviDestFragment();
		}

	}

	/**
	 * @Description: 打电话
	 * @param poiInfoEx
	 */
	private void setCellPhone(PoiInfoEx poiInfoEx) {
		Log.i(this.getClass().getSimpleName().toString(), "poiInfoEx tel" + poiInfoEx.phoneNum + "PoiName" + poiInfoEx.name);
		// Dials only the first number when the POI lists several.
		String tel = getTel(poiInfoEx.phoneNum).get(0);
		// 用intent启动拨打电话
		Uri uri = Uri.parse("tel:" + tel);
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
		// devices with no dialer get a toast.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			
			Toast.makeText(
					mActivity,
					mActivity.getString(R.string.lbs_search_poi_not_support_dial),
					Toast.LENGTH_LONG).show();
		}
	}

	
	/**
	 * 按逗号拆分电话号码，并去除小括号。
	 */
	private List<String> getTel(String tel) {
		// Splits on commas, strips parentheses and trims each part. For example, "(021)1234, 5678"
		// gives ["0211234", "5678"]; input without a comma gives a one-element list.
		Log.i("去除小括号前", tel);
		List<String> tels = new ArrayList<String>();
		if (tel.contains(",")) {
			String temp[] = tel.split(",");
			for (int i = 0; i < temp.length; i++) {
				tels.add(temp[i].replaceAll("\\(|\\)", "").trim());
			}
		} else {
			String teltemp = tel.replaceAll("\\(|\\)", "");
			Log.i("去除小括号后", teltemp);

			tels.add(teltemp.trim());
		}
		return tels;
	}

	/**
	 * @Description:初始化收藏按钮
	 */
	private void collectButtonInit(){
		// Sets the favorite button's colour and icon from whether the database holds the current
		// POI, then closes the adapter.
		FavoriteAddrDbAdapter favoriteAddrAdapter = new FavoriteAddrDbAdapter(mActivity);
		if(favoriteAddrAdapter.checkPoiIsFavorited(mPoiInfoEx)){
			Log.i("tag","该结果已经收藏："+ mPoiInfoEx.name);
			// 成功则设置为取消收藏
			mFavorite.setTextColor(mActivity.getResources().getColor(R.color.button_blue_press));
			mFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_lbs_search_poi_map_icon_press_collect, 0, 0);
		}else{
			mFavorite.setTextColor(mActivity.getResources().getColor(R.color.selector_lbs_search_poi_map_buttontext));
			mFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_lbs_search_poi_map_icon_collect, 0, 0);
		}
		favoriteAddrAdapter.dbClose();
	}
	
	/**
	 * @param poiInfoEx
	 * @Description:判断该poi的电话是否为空
	 */
	private void checkTelIsNull(PoiInfoEx poiInfoEx){
		Log.i(TAG, "Poi name=="+poiInfoEx.name+"==phoneNum=="+poiInfoEx.phoneNum);
		// The phone button is enabled only when the POI has a non-empty number.
		if(poiInfoEx.phoneNum ==null || "".equals(poiInfoEx.phoneNum)){
			mPhone.setEnabled(false);
		}else{
			mPhone.setEnabled(true);
		}
	}
	
	
	private void setPageUp(int currentPage) {
		// Steps forward only while currentPage is below the page count.
		if (currentPage < mListViews.size()) {
			mViewPager.setCurrentItem(currentPage + 1);
		}
	}
	
	private void setPageDown(int currentPage) {
		// Steps back only from pages above 0.
		if (currentPage > 0)
			mViewPager.setCurrentItem(currentPage - 1);
	}

}
