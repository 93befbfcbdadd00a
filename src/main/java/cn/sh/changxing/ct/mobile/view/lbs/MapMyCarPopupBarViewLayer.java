package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;
import cn.sh.changxing.ct.mobile.logic.lbs.IMyCarManagerListener;
import cn.sh.changxing.ct.mobile.logic.lbs.MyCarManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.entity.MyCarInfoEntity;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.MyCarInfoViewPagerAdapter;

import java.util.List;

/**
 * “我的车辆”弹出条: pages through the user's cars (time, plate, distance, address). The pages are
 * rebuilt each time the bar appears and whenever the car list is updated while it shows.
 */
public class MapMyCarPopupBarViewLayer extends LinearLayout implements IOperViewLayer, IMyCarManagerListener {

	private LbsActivity mActivity;

	private ViewPager mViewPager;

	private Context mContext;

	public MapMyCarPopupBarViewLayer(Context context) {
		super(context);
		mContext = context;
	}

	public MapMyCarPopupBarViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MapMyCarPopupBarViewLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Touches on the bar that no child takes stop here and do not reach the map.
	 */
	private void setInterceptTouchEvent(View view) {
		view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void getControlObjects() {
		// The context must be an LbsActivity.
		mActivity = (LbsActivity) mContext;
		mViewPager = (ViewPager) findViewById(R.id.viewpager_map_my_car_info);
	}

	private void setControlObjects() {
		setInterceptTouchEvent(this);
		MyCarManagerLogic.getInstance().setMyCarManagerListener(this);
	}

	private void showMyCarInfoList(List<MyCarInfoEntity> myCarList) {
		mViewPager.setAdapter(new MyCarInfoViewPagerAdapter(mActivity, mViewPager, myCarList));
	}

	@Override
	public void initComponent() {
		getControlObjects();
		setControlObjects();
	}

	@Override
	public boolean isHiding() {
		return (getVisibility() != VISIBLE);
	}

	@Override
	public void appearSelf() {
		setVisibility(View.VISIBLE);
		showMyCarInfoList(MyCarManagerLogic.getInstance().getCurMyCarInfoList());
	}

	@Override
	public void hideSelf() {
		setVisibility(View.GONE);
	}

	@Override
	public void dispose() {
		MyCarManagerLogic.getInstance().setMyCarManagerListener(null);
	}

	/**
	 * May be called off the main thread, so the pages are rebuilt on it.
	 */
	@Override
	public void onMyCarInfoUpdated(final List<MyCarInfoEntity> myCarList, boolean isFirstGetMasterMyCarInfo) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!isHiding()) {
					showMyCarInfoList(myCarList);
				}
			}
		});
	}
}
