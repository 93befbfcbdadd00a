/*
 * Shows a recorded trip on a Baidu map: the track points passed in through the fragment arguments
 * are drawn as a blue polyline with start and end markers, and the map is centred on the first
 * point. onCreate reads the points, then onActivityCreated looks up the views from the host
 * activity and builds the overlays. initView must run before initData, because initData draws on
 * mBaiduMap, which initView sets. The back button leaves the screen and the two zoom buttons
 * change the map zoom by one level per tap.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.HisOrbitData;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.module.http.log.MyLogger;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyCarTrackFragment extends FragmentEx implements View.OnClickListener
{
	private MyLogger logger = MyLogger.getLogger("MyCarTrackFragment");
	private ImageButton mBackBtn;
	private ImageButton mZoomOut;
	private ImageButton mZoonIn;
	private TextView mTitleTv;
	
	/**
	 * Filled once in onCreate from the arguments bundle and afterwards only read by initData.
	 */
	private List<HisOrbitData> historyDataList;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * Both marker icons are loaded when the fragment object is constructed and reused for the
	 * start and end markers.
	 */
	private BitmapDescriptor mStartMarkBit = BitmapDescriptorFactory.fromResource(R.drawable.mycar_travel_start);
	private BitmapDescriptor mEndtMarkBit = BitmapDescriptorFactory.fromResource(R.drawable.mycar_travel_end);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle mData = getArguments();
		// Expects the arguments to carry a serializable list under the key historyDataList; the
		// cast is unchecked, so element types are first checked when initData reads them.
		historyDataList = (List<HisOrbitData>)mData.getSerializable("historyDataList");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{	
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mycar_track, container, false);
		return view;
	}
	
	private void initView()
	{
	    // Views are found through the host activity, not the inflated view, so this only works
	    // once the fragment's layout is attached; that is why it runs from onActivityCreated.
	    mBackBtn = (ImageButton) mActivity.findViewById(R.id.fragment_mycar_track_title_back);
		mBackBtn.setOnClickListener(this);
		mZoonIn = (ImageButton) mActivity.findViewById(R.id.fragment_mycar_track_zoom_in);
		mZoonIn.setOnClickListener(this);
		
		mZoomOut = (ImageButton) mActivity.findViewById(R.id.fragment_mycar_track_zoom_out);
		mZoomOut.setOnClickListener(this);
		
		mTitleTv = (TextView) mActivity.findViewById(R.id.fragment_mycar_track_title_text);
		mTitleTv.setText(R.string.mycar_track_title);
		
		mTitleTv = (TextView) mActivity.findViewById(R.id.mycar_title_text); 
	
	    mMapView  = (MapView) mActivity.findViewById(R.id.fragment_mycar_track_mapview);
	    
	    deleteBdmapLogoView();
	    // The map's built-in zoom controls are hidden because the layout's own zoom buttons drive
	    // the map in onClick.
	    mMapView.showZoomControls(false);
	    mBaiduMap = mMapView.getMap();

	}
	
	private void initData()
	{
		List<LatLng> pts = new ArrayList<LatLng>();
		
		// A track needs at least two points; with none or one, nothing is drawn and the map keeps
		// its default position.
		if( (null == historyDataList) || (historyDataList.size() <= 1) )
		{
			return;
		}
		for (int i=0;i<historyDataList.size();i++)
		{
			HisOrbitData item = historyDataList.get(i);
			// Coordinates arrive as strings, and LatLng takes latitude first; a value that does
			// not parse throws NumberFormatException and stops the drawing.
			LatLng pt = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLon())); 
			pts.add(pt);		
		}

        LatLng cenpt;		
		// 构建用户绘制折线的Option对象
		OverlayOptions polylineOption = new PolylineOptions()
				.points(pts)
				.color(0xFF1776CC)//ARGB格式
				.width(10);
		// 在地图上添加折线Option，用于显示
		mBaiduMap.addOverlay(polylineOption);
		
		OverlayOptions start = new MarkerOptions()
		                                 .position(pts.get(0))
		                                 .icon(mStartMarkBit)
		                                 .zIndex(9)
		                                 .draggable(false); 
		mBaiduMap.addOverlay(start);
		
		// With n points the end marker goes on index n-1; for example, 5 points put it on
		// pts.get(4).
		int size = pts.size();
		OverlayOptions end = new MarkerOptions()
		                                 .position(pts.get(size-1))
		                                 .icon(mEndtMarkBit)
		                                 .zIndex(9)
		                                 .draggable(false); 
		mBaiduMap.addOverlay(end);
		cenpt = pts.get(0);
		// Only the target is set on the new status, so the map is centred on the start point
		// rather than fitted to the whole track.
		MapStatus mapStatus = new MapStatus.Builder().target(cenpt).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);		
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
		case R.id.fragment_mycar_track_title_back:
			getActivity().onBackPressed();
			break;
			
        case R.id.fragment_mycar_track_zoom_out:
        	
        	   MapStatus mapStatusOut = mBaiduMap.getMapStatus();
        	   // The zoom is read from the current status on each tap, so each tap steps one level
        	   // from wherever the map is; for example, 15 becomes 14 on zoom out.
        	   mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mapStatusOut.zoom - 1 ));
			break;
			
        case R.id.fragment_mycar_track_zoom_in:
        	
    	   MapStatus mapStatusIn = mBaiduMap.getMapStatus();
    	   mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mapStatusIn.zoom + 1 ));
		   break;
		}
	}
	
	@Override
	protected void updateArguments(Bundle data)
	{
	}
	
    /**
     * 移除百度地图的logo
     */
	private void deleteBdmapLogoView()
	{
		// Only direct children of the map view are scanned, and matching ImageViews are hidden
		// with GONE rather than removed, so they take no layout space.
		int childCount = mMapView.getChildCount();
		for ( int i = 0; i < childCount; i++)
		{
			View view = mMapView.getChildAt(i);
			if (view instanceof ImageView)
			{
				view.setVisibility(View.GONE);
			}
		}
	}
}
