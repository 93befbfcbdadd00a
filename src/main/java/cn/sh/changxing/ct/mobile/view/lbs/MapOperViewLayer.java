/*
 * Holds the buttons laid over the map and turns their clicks into map actions. These are the
 * location mode, zooming one level in or out, the traffic layer, the display-settings window and
 * the my-car popup. initComponent must run once the children are inflated; it binds the six
 * controls and makes this layer their click listener. Outside callers use setScaleViewLayout and
 * the my-car visibility switch to fit the map's widgets and this button to the layer.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;
import cn.sh.changxing.ct.mobile.fragment.lbs.MapViewFragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * 地图操作按钮层: the buttons over the map (my position / compass mode, zoom, traffic, display
 * settings, my car). Touches between the buttons fall through to the map.
 */
public class MapOperViewLayer extends RelativeLayout implements IOperViewLayer, View.OnClickListener {

	private LbsActivity mActivity;

	private ImageButton mBtnLocation;
	private ImageButton mBtnZoomIn;
	private ImageButton mBtnZoomOut;
	private ImageButton mBtnMyCar;
	private TextView mTxtTraffic;
	private TextView mTxtDisplaySetting;

	private Context mContext;

	public MapOperViewLayer(Context context) {
		super(context);
		mContext = context;
	}

	public MapOperViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MapOperViewLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private void getControlObjects() {
		// The context must be an LbsActivity.
		mActivity = (LbsActivity) mContext;
		mBtnLocation = (ImageButton) findViewById(R.id.imgbtn_map_oper_location);
		mBtnZoomIn = (ImageButton) findViewById(R.id.imgbtn_map_oper_zoom_in);
		mBtnZoomOut = (ImageButton) findViewById(R.id.imgbtn_map_oper_zoom_out);
		mBtnMyCar = (ImageButton) findViewById(R.id.imgbtn_map_oper_my_car);
		mTxtTraffic = (TextView) findViewById(R.id.txt_map_oper_switch_traffic_enabled_flag);
		mTxtDisplaySetting = (TextView) findViewById(R.id.txt_map_oper_display_setting);
	}

	private void setControlObjects() {
		mBtnLocation.setOnClickListener(this);
		mBtnZoomIn.setOnClickListener(this);
		mBtnZoomOut.setOnClickListener(this);
		mBtnMyCar.setOnClickListener(this);
		mTxtTraffic.setOnClickListener(this);
		mTxtDisplaySetting.setOnClickListener(this);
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
	}

	@Override
	public void hideSelf() {
		setVisibility(View.GONE);
	}

	@Override
	public void dispose() {

	}

	/**
	 * 是否允许显示“我的车辆”按钮
	 */
	public void setIsPermitMyCarBtnVisible(boolean isPermit) {
		// Looks the button up again rather than using mBtnMyCar, so it works before initComponent
		// has bound the fields.
		findViewById(R.id.imgbtn_map_oper_my_car).setVisibility(isPermit ? View.VISIBLE : View.GONE);
	}

	/**
	 * Puts the map's scale at the bottom left and its compass at the top left of this layer, once
	 * the layer has been laid out.
	 */
	public void setScaleViewLayout() {
		// Posting waits until the pending layout pass is done, when getLeft, getTop and getBottom
		// hold real positions; before the first layout they are all 0.
		post(new Runnable() {
			@Override
			public void run() {
				MapViewFragment mapViewFragment = mActivity.getMapViewFragment();
				if (mapViewFragment != null) {
					// Example: with left 0, top 0 and bottom 1000, the scale goes to (20, 940) and
					// the compass to (60, 60), in pixels.
					mapViewFragment.setScalePosition(getLeft() + 20, getBottom() - 60);
					mapViewFragment.setCompassPosition(new Point(getLeft() + 60, getTop() + 60));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		BaiduMap baiduMap = mActivity.getMapViewFragment().getBaiduMap();
		switch (v.getId()) {
		case R.id.imgbtn_map_oper_location:
			mActivity.getMapViewFragment().switchLocationMode();
			break;
		case R.id.imgbtn_map_oper_zoom_in:
			// Starts from the current zoom level and animates one level in; zoom-out does the same
			// one level out.
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom + 1));
			break;
		case R.id.imgbtn_map_oper_zoom_out:
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom - 1));
			break;
		case R.id.imgbtn_map_oper_my_car:
			mActivity.getMapOperFragment().openMyCarPopupBar();
			break;
		case R.id.txt_map_oper_switch_traffic_enabled_flag:
			// The label's selected state is read back from the map after the toggle, so it follows
			// the map's actual traffic state.
			baiduMap.setTrafficEnabled(!baiduMap.isTrafficEnabled());
			mTxtTraffic.setSelected(baiduMap.isTrafficEnabled());
			break;
		case R.id.txt_map_oper_display_setting:
			// The display-set window opens with its close button where this button is.
			if (mActivity.isMapDisplaySetUIVisible()) {
				mActivity.closeMapDisplaySetUIFragment();
			} else {
				// The layer's top plus the button's top inside it gives the button's top in the
				// parent's coordinates, for example 300 + 120 = 420.
				mActivity.showMapDisplaySetUIFragment(getTop() + v.getTop());
			}
			break;
		default:
			break;
		}
	}
}
