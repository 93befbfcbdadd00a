/*
 * Lets the user pick the map's display mode and which marker sets show. initComponent must run
 * once the layout's children exist: it binds the six controls, makes this layer their click
 * listener and marks the stored choices. A click writes the new choice through LbsDataAdapter and
 * asks BdLbsManagerAdapter or the marker logic to update the Baidu map. showSettings then reads
 * every choice back, so the selection states match what was stored.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter.LbsMapDispMode;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;
import cn.sh.changxing.ct.mobile.logic.lbs.GlobalEyesInfoLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import cn.sh.changxing.ct.mobile.preference.adapter.LbsDataAdapter;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 地图显示设置: map mode (2D, 3D, satellite) and the switches for favorite, global-eye and my-car
 * markers. Each choice is stored and applied to the map at once; the current choices show as
 * selected.
 */
public class MapDisplaySetViewLayer extends LinearLayout implements IOperViewLayer, View.OnClickListener {

	/**
	 * Gives access to the map fragment's BaiduMap on each click.
	 */
	private LbsActivity mActivity;

	/**
	 * Read for the selection states and written on each click.
	 */
	private LbsDataAdapter mLbsDataAdapter;

	private ImageButton mBtn2DMap;
	private ImageButton mBtn3DMap;
	private ImageButton mBtnSatelliteMap;
	private TextView mTxtFavoriteMark;
	private TextView mTxtGlobalEye;
	private TextView mTxtMyCar;

	private Context mContext;

	public MapDisplaySetViewLayer(Context context) {
		super(context);
		mContext = context;
	}

	public MapDisplaySetViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MapDisplaySetViewLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private void getControlObjects() {
		// The context must be an LbsActivity.
		mActivity = (LbsActivity) mContext;
		// findViewById finds the children only after the layout is inflated into this layer, so
		// this runs from initComponent, not from a constructor.
		mLbsDataAdapter = new LbsDataAdapter(mContext);
		mBtn2DMap = (ImageButton) findViewById(R.id.imgbtn_display_mode_2d_map);
		mBtn3DMap = (ImageButton) findViewById(R.id.imgbtn_display_mode_3d_map);
		mBtnSatelliteMap = (ImageButton) findViewById(R.id.imgbtn_display_mode_satellite_map);
		mTxtFavoriteMark = (TextView) findViewById(R.id.tv_farvorite_mark_display);
		mTxtGlobalEye = (TextView) findViewById(R.id.tv_global_eye_display);
		mTxtMyCar = (TextView) findViewById(R.id.tv_my_car_display);
	}

	private void setControlObjects() {
		mBtn2DMap.setOnClickListener(this);
		mBtn3DMap.setOnClickListener(this);
		mBtnSatelliteMap.setOnClickListener(this);
		mTxtFavoriteMark.setOnClickListener(this);
		mTxtGlobalEye.setOnClickListener(this);
		mTxtMyCar.setOnClickListener(this);
		showSettings();
	}

	private void showSettings() {
		// Only the button equal to the stored mode is selected; any other mode value leaves all
		// three unselected.
		LbsMapDispMode mode = mLbsDataAdapter.getLbsMapDispMode();
		mBtn2DMap.setSelected(mode == LbsMapDispMode.MAP_DISP_2D);
		mBtn3DMap.setSelected(mode == LbsMapDispMode.MAP_DISP_3D);
		mBtnSatelliteMap.setSelected(mode == LbsMapDispMode.MAP_DISP_SATELLITE);
		// Each marker switch shows as selected while its stored flag is true.
		mTxtFavoriteMark.setSelected(mLbsDataAdapter.getFavoritedPoiSwitchFlag());
		mTxtGlobalEye.setSelected(mLbsDataAdapter.getGlobalEyesSwitchFlag());
		mTxtMyCar.setSelected(mLbsDataAdapter.getMyCarSwitchFlag());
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
		// GONE rather than INVISIBLE, so the hidden layer takes no room in its parent.
		setVisibility(View.GONE);
	}

	@Override
	public void dispose() {

	}

	@Override
	public void onClick(View v) {
		BdLbsManagerAdapter bdLbsManagerAdapter = BdLbsManagerAdapter.getInstance();
		// The map is looked up again on each click.
		BaiduMap baiduMap = mActivity.getMapViewFragment().getBaiduMap();
		switch (v.getId()) {
		case R.id.imgbtn_display_mode_2d_map:
			mLbsDataAdapter.setLbsMapDispMode(LbsMapDispMode.MAP_DISP_2D);
			bdLbsManagerAdapter.show2DMap(baiduMap);
			break;
		case R.id.imgbtn_display_mode_3d_map:
			mLbsDataAdapter.setLbsMapDispMode(LbsMapDispMode.MAP_DISP_3D);
			bdLbsManagerAdapter.show3DMap(baiduMap);
			break;
		case R.id.imgbtn_display_mode_satellite_map:
			mLbsDataAdapter.setLbsMapDispMode(LbsMapDispMode.MAP_DISP_SATELLITE);
			bdLbsManagerAdapter.showSatelliteMap(baiduMap);
			break;
		case R.id.tv_farvorite_mark_display:
			// The flag is flipped and stored first, then the favorite markers are reset; the
			// my-car switch below follows the same order.
			mLbsDataAdapter.setFavoritedPoiSwitchFlag(!mLbsDataAdapter.getFavoritedPoiSwitchFlag());
			bdLbsManagerAdapter.resetFavoritedPoiMarkers(baiduMap, mActivity.getApplicationContext(), true);
			break;
		case R.id.tv_global_eye_display:
			// Example: a stored false becomes true, the cameras already held are marked and a
			// fetch for the map centre is requested. A stored true becomes false and every
			// global-eye marker is removed.
			boolean globalEyesOn = !mLbsDataAdapter.getGlobalEyesSwitchFlag();
			mLbsDataAdapter.setGlobalEyesSwitchFlag(globalEyesOn);
			if (globalEyesOn) {
				// The cameras held are marked again at once; a map centre moved meanwhile fetches its city's.
				GlobalEyesInfoLogic.getInstance().doAddMarkerOfGlobalEyesList();
				bdLbsManagerAdapter.requestGlobalEyesByMapCenter();
			} else {
				MarkerManagerLogic.getInstance().removeTypeOfMarkers(UserMarkerType.MARKER_GLOBAL_EYE);
			}
			break;
		case R.id.tv_my_car_display:
			mLbsDataAdapter.setMyCarSwitchFlag(!mLbsDataAdapter.getMyCarSwitchFlag());
			bdLbsManagerAdapter.resetMyCarMarkers(mActivity.getApplicationContext());
			break;
		default:
			break;
		}
		// Runs after every click, even one on an unknown id, so the controls show what is stored.
		showSettings();
	}
}
