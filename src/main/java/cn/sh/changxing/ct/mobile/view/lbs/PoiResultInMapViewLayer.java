/*
 * Shows POI search results as a swipeable card strip and acts on the result currently shown.
 * initControlObject must run with the activity and map before setPoiInfoExList. That method builds
 * one card per result, and when there are several it adds a copy of the last result at the front
 * and of the first at the end so the pager can wrap around. onPageSelected maps the page position
 * back to a result, jumps from a copy page to its real page, highlights that result's marker on
 * the map and refreshes the favourite button. The buttons open nearby search, share, toggle the
 * favourite or start navigation, all for mCurrentPoiInfoEx.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.bdmap.BdNaviManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.SearchPoiViewPagerAdapter;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiResultInMapViewLayer extends LinearLayout implements IOperViewLayer, View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private static String LOG_TAG = PoiResultInMapViewLayer.class.getSimpleName();
	
	private LbsActivity mActivity;
	private BaiduMap mBaiduMap;
	private ViewPager mViewPager;
	private SearchPoiViewPagerAdapter mViewPagerAdapter;
	private RelativeLayout mScrollLayout;
	
	/**
	 * Pages given to the pager adapter; setPoiInfoExList appends to this list and does not clear
	 * it.
	 */
	private ArrayList<View> mViewList = null;
	private LayoutInflater mInflater = null;		//布局实例化对象
	private List<PoiInfoEx> mInfoExList;		//搜索返回的结果集
	
	public PoiResultInMapViewLayer(Context context) {
		super(context);
		mContext = context;
	}
	
	public PoiResultInMapViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public PoiResultInMapViewLayer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	Button mNearbyButton;
	Button mShareButton;
	Button mCollectButton;
	Button mGoButton;
	ImageButton mLeft;
	ImageButton mRight;
	private Context mContext;

	private void getControlObject(){
		mNearbyButton = (Button)findViewById(R.id.search_poi_result_nearButton);
		mShareButton = (Button)findViewById(R.id.search_poi_result_shareButton);
		mCollectButton = (Button)findViewById(R.id.search_poi_result_collectButton);
		mGoButton = (Button)findViewById(R.id.search_poi_result_goButton);
		mLeft = (ImageButton)findViewById(R.id.viewPage_left);
		mRight = (ImageButton)findViewById(R.id.viewPage_right);
	}
    
	private void setControlObject(){
		mNearbyButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mCollectButton.setOnClickListener(this);
		mGoButton.setOnClickListener(this);
	}
	
	/**
	 * 布局中按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		// This bundle carries the result currently shown; only the nearby case passes it on.
		Bundle bundle = new Bundle();
		bundle.putParcelable("PoiInfoEx", mCurrentPoiInfoEx);
		switch(v.getId()){
		case R.id.search_poi_result_nearButton:
			mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_AROUND_POI, LbsActivity.UIFragmentType.TYPE_AROUND_POI.toString(), bundle, true);
			break;
		case R.id.search_poi_result_shareButton:
			Intent intent = new Intent(mActivity, ShareActivity.class);
			Bundle myBundle = new Bundle();
			myBundle.putInt("action_type", 1);
			myBundle.putSerializable("share_info", mCurrentPoiInfoEx);
			intent.putExtras(myBundle);
			mActivity.startActivity(intent);
			break;
		case R.id.search_poi_result_collectButton:
			FavoriteAddrDbAdapter favoriteAdapter = new FavoriteAddrDbAdapter(mActivity);
			// Toggles the favourite: a stored result is deleted and the button goes back to black
			// with the plain icon; otherwise the result is inserted and the button turns blue with
			// the pressed icon.
			FavoriteAddrEntity entity = new FavoriteAddrEntity(mCurrentPoiInfoEx);;
			//如果已经收藏
			if(favoriteAdapter.checkPoiIsFavorited(mCurrentPoiInfoEx)){
				//则取消收藏
				favoriteAdapter.deleteFavoriteAddr(entity);
				favoriteAdapter.dbClose();
				mCollectButton.setTextColor(mActivity.getResources().getColor(R.color.black));
				mCollectButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.pic_lbs_search_poi_map_icon_collect, 0, 0);
				Log.i(LOG_TAG,"取消收藏！");
			}else{
				// If the insert throws, a failure toast is shown and the method returns with the
				// button unchanged; the finally block still closes the database on that early
				// return.
				try{
					//插入收藏
					favoriteAdapter.insertFavoriteAddr(entity);
				}catch (Exception e) {
					Log.i(LOG_TAG,"收藏失败！");
					Toast.makeText(mActivity, mActivity.getString(R.string.lbs_map_around_poi_favorite_failure), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					return;
				}finally{
					favoriteAdapter.dbClose();
				}
				Log.i(LOG_TAG,"收藏成功！");
				mCollectButton.setTextColor(mActivity.getResources().getColor(R.color.button_blue_press));
				mCollectButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.pic_lbs_search_poi_map_icon_press_collect, 0, 0);
				Toast.makeText(mActivity, mActivity.getString(R.string.lbs_map_around_poi_favorite_success), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.search_poi_result_goButton:
			// Navigation runs from the map's current location data to the result currently shown.
			BdNaviManagerAdapter.getInstance().launchDefaultNavigator(mActivity, mActivity.getMapViewFragment().getBaiduMap().getLocationData(), mCurrentPoiInfoEx);
			break;
		}
	}
	
	@Override
	public void initComponent() {
		getControlObject();
		setControlObject();
	}

	@Override
	public boolean isHiding() {
		return (getVisibility() != VISIBLE);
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
	public void dispose() {
		
	}
	
	/**
	 * Must run before setPoiInfoExList, which uses the inflater and page list created here; the
	 * pager is found through the activity, not inside this layer.
	 */
	public void initControlObject(LbsActivity activity, BaiduMap baiduMap){
		mActivity = activity;
		mBaiduMap = baiduMap;
		mInflater = LayoutInflater.from(mContext);	//实例化布局
		mViewList = new ArrayList<View>();		//存储布局的集合
		mViewPager = (ViewPager) mActivity.findViewById(R.id.search_poi_viewPager);
		//设置监听
		mViewPager.setOnPageChangeListener(this);
	}
	
	/**
	 *此方法比较复杂，见按照顺序见注释 
	 *根据搜索结果将生成布局列表，并把墓地信息显示到底部地图面板上
	 * @param data:搜索返回的结果集
	 * @param searchIndex:在结果集中的索引
	 */
	public void setPoiInfoExList(List<PoiInfoEx> data, int searchIndex){
		// A null list returns before any page, arrow or button is touched.
		this.mInfoExList = data;
		if(mInfoExList ==null) 
			return;
		Log.i(LOG_TAG, "data's size:" + mInfoExList.size());
		mIsSingleData = false;
		if(mInfoExList.size() == 1){
			mIsSingleData = true;
		}
		// With n > 1 results, position 0 is a copy of the last result, positions 1..n are the
		// results, and n+1 is a copy of the first; e.g. results A,B,C give pages [C,A,B,C,A], with
		// the front copy numbered 3 like the real C. With one result, only this page is added.
		View View = setViewData(mInfoExList.get(mInfoExList.size()-1), mInfoExList.size(), mIsSingleData);
		mViewList.add(View);
		if(mInfoExList.size() > 1){
			int index = 0;
			for(PoiInfoEx infoex : mInfoExList){
				index++;
				View vies = setViewData(infoex, index,mIsSingleData);
				mViewList.add(vies);
			}
			View vies = setViewData(mInfoExList.get(0), 1,mIsSingleData);
			mViewList.add(vies);
		}else if(mInfoExList.size() == 1){
			// No page is selected below for a single result, so the current result and the
			// favourite button are set here instead.
			mCurrentPoiInfoEx = mInfoExList.get(0);
			collectButtonInit();
		}
		//判断是否只有单页（如果列表只有一个兴趣点,则左右箭头失效,及左右移动ViewPage也失效）
		if(mIsSingleData){
			mLeft.setEnabled(false);
			mRight.setEnabled(false);
			//设置按钮背景为灰色
			mLeft.setBackgroundResource(R.drawable.btn_lbs_poi_result_in_map_gray_left);
			mRight.setBackgroundResource(R.drawable.btn_lbs_poi_result_in_map_gray_right);
		}else{
			mLeft.setEnabled(true);
			mRight.setEnabled(true);
			//设置按钮背景为普通
			mLeft.setBackgroundResource(R.drawable.selector_lbs_poi_result_map_left);
			mRight.setBackgroundResource(R.drawable.selector_lbs_poi_result_map_right);
		}
		//左边箭头监听事件
		mLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The arrows step from mCurrentIndex, which onPageSelected keeps up to date;
				// stepping onto a copy page triggers the wrap jump there.
				mViewPager.setCurrentItem(mCurrentIndex - 1);
			}
		});
		//右边箭头监听事件
		mRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(mCurrentIndex + 1);
			}
		});
		//实例化适配器，针对有回环的有限列表，我们将首尾各添加了一条数据
		mViewPagerAdapter = new SearchPoiViewPagerAdapter(mViewList);
		//设置适配器
		mViewPager.setAdapter(mViewPagerAdapter);
		//按下列表进入后选中对应页面（-1：首尾数据有2条是为了回环效果，为1条对应原数据索引标题）
		if(mInfoExList.size() > 1){	//存在多条数据时
			// searchIndex is zero-based in data, and +1 skips the leading copy, e.g. searchIndex 0
			// opens page 1 (A). mCurrentIndex is set here too, so the arrows step from the right
			// page.
			mViewPager.setCurrentItem(searchIndex+1);
			mCurrentIndex = searchIndex + 1;
		}
		//通知数据改变
		mViewPagerAdapter.notifyDataSetChanged();
	}
	/**
	 * 设置分页面板页面数据
	 * @param data:兴趣点信息
	 * @param index:索引
	 * @param flag：true：只有一条兴趣点，不能左右移动viewPage；false：可以左右移动viewPage
	 */
	private View setViewData(PoiInfoEx data, int index,boolean flag){
		// Each card is inflated without a parent; the pager adapter places it.
		View view = mInflater.inflate(R.layout.list_item_lbs_search_poi_result_in_map_viewpager, null);	//实例化布局
		TextView no = (TextView)view.findViewById(R.id.viewPage_no);
		TextView name = (TextView)view.findViewById(R.id.viewPage_name);
		TextView distance = (TextView)view.findViewById(R.id.viewPage_distance);
		TextView address = (TextView)view.findViewById(R.id.viewPage_address);
		// index is the 1-based number shown on the card.
		no.setText(index + "、");
		name.setText(data.name);
		// The distance is worked out once, when the card is built, from the location at that
		// moment.
		distance.setText(getDistance(data.location));
		address.setText(data.address);
		return view;
	}

	/**
	 * 当前选中页
	 */
	private int mCurrentIndex = 0;
	/**
	 * 数据是否为单条兴趣点
	 */
	boolean mIsSingleData = false;
	/**
	 * 当前兴趣点信息
	 */
	private PoiInfoEx mCurrentPoiInfoEx;
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * 用于兴趣点的监视，可以据此监视实时设置收藏的状态
	 */
	@Override
	public void onPageSelected(int index) {
		Log.i(LOG_TAG, "position:"+ index);
		mCurrentIndex = index;
		if(mViewList.size() > 1){	//多条兴趣点，分此情况与单条区分
			// Position 0 is the copy of the last result: jump without animation to its real page n
			// (page 3 in [C,A,B,C,A]) and select result n-1.
			if(index < 1){
				int toIndex = mInfoExList.size();
				/**
				 * 索引小于1时重设当前页
				 */
				mViewPager.setCurrentItem(toIndex, false);
				MarkerManagerLogic.getInstance().highlightSelectMarker(mBaiduMap, mInfoExList.size() - 1);
				/**
				 * 设置地图面上板兴趣点信息
				 */
				mCurrentPoiInfoEx = mInfoExList.get(mInfoExList.size()-1);
			}else if(index > mInfoExList.size()){
				/**
				 * 索引大于兴趣点个数时重设当前页
				 */
				mViewPager.setCurrentItem(1,false);
				MarkerManagerLogic.getInstance().highlightSelectMarker(mBaiduMap, 0);
				/**
				 * 设置地图面上板兴趣点信息
				 */
				mCurrentPoiInfoEx = mInfoExList.get(0);
			}else{
				// Real pages 1..n map to result index position-1, e.g. page 2 selects result 1
				// (B).
				MarkerManagerLogic.getInstance().highlightSelectMarker(mBaiduMap, index-1);
				/**
				 * 设置地图面上板兴趣点信息
				 */
				mCurrentPoiInfoEx = mInfoExList.get(index-1);
			}
		}else{
			// A single page can only be result 0.
			MarkerManagerLogic.getInstance().highlightSelectMarker(mBaiduMap, 0);
			/**
			 * 设置地图面上板兴趣点信息
			 */
			mCurrentPoiInfoEx = mInfoExList.get(0);
		}
		/**
		 * 随着页面改变更新收藏按钮状态
		 */
		collectButtonInit();
	}
	
	/**
	 * 由于每条兴趣点距离不一，故要动态计算距离
	 */
	public String getDistance(LatLng endLatlng){
		// Stays empty if any step throws, for example when no location data is available yet; the
		// card then shows no distance.
		String strResult = "";
		// The distance in metres is divided by 100, rounded, then divided by 10 to give km to one
		// decimal, e.g. 1250 m → 12.5 → 13 → 1.3km.
		try{
			/**
			 * 获取当前位置坐标
			 */
			LatLng startLatlng = new LatLng(mActivity.getMapViewFragment().getBaiduMap().getLocationData().latitude,
					mActivity.getMapViewFragment().getBaiduMap().getLocationData().longitude);
			/**
			 * 获取两点间距离
			 */
			double result = DistanceUtil.getDistance(startLatlng, endLatlng);
			/**
			 * 以公里为单位，取到小数点后一位四舍五入！
			 */
			strResult = Math.round(result/100)/10.0 + "km";
		}catch (Exception e) {
			Log.i(LOG_TAG, "计算距离时异常...");
			// A toast appears only when the failure comes with missing location data.
			if (mActivity.getMapViewFragment().getBaiduMap().getLocationData() == null){
				Toast.makeText(mActivity, mActivity.getString(R.string.lbs_search_poi_getlocation_exception_text), Toast.LENGTH_SHORT).show();
			}
		}
		return strResult;
	}
	
	/**
	 * 初始化收藏按钮状态
	 */
	private void collectButtonInit() {
		// Reads the favourite state of mCurrentPoiInfoEx, so that field must be set before this is
		// called; the database is closed afterwards.
		FavoriteAddrDbAdapter favoriteAddrAdapter = new FavoriteAddrDbAdapter(mActivity);
		if (favoriteAddrAdapter.checkPoiIsFavorited(mCurrentPoiInfoEx)) {
			Log.i(LOG_TAG, "该结果已经收藏："+mCurrentPoiInfoEx.name);
			mCollectButton.setTextColor(mActivity.getResources().getColor(R.color.button_blue_press));
			mCollectButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.pic_lbs_search_poi_map_icon_press_collect, 0, 0);
		}else{	
			mCollectButton.setTextColor(mActivity.getResources().getColor(R.color.black));
			mCollectButton.setCompoundDrawablesWithIntrinsicBounds(
					0,R.drawable.pic_lbs_search_poi_map_icon_collect, 0, 0);
		}
		favoriteAddrAdapter.dbClose();
	}

}
