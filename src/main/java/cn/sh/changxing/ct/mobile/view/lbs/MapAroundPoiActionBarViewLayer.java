/*
 * Top bar of the map search screen, with a back button and a search field. initComponent must run
 * first. It finds both children and casts the construction Context to LbsActivity, so the view
 * must be created with that activity as its context or a ClassCastException follows. It also makes
 * the bar consume every touch and registers itself as click listener. Tapping search opens the POI
 * search fragment with searchType 1 and the position last given to setLatLng, and back pops the
 * top fragment.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图检索界面的顶部视图
 *
 */
public class MapAroundPoiActionBarViewLayer extends RelativeLayout implements IOperViewLayer,View.OnClickListener
{
	private LbsActivity mActivity;
	private ImageButton mBtnBack;
	private TextView mTvSearch;
	private LatLng mLatLng; //当前位置的经纬度
	
	/**
	 * Kept from the constructor because the activity is only cast from it later, in
	 * getControlObjects.
	 */
	private Context mContext;
	
	private final static int SEARCHTYPE = 1; //地图检索
	
	public MapAroundPoiActionBarViewLayer(Context context)
	{
		super(context);
		mContext = context;
	}

	public MapAroundPoiActionBarViewLayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public MapAroundPoiActionBarViewLayer(Context context,
			AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * Returning true for every touch means the bar itself consumes any touch that reaches it, so
	 * such touches go no further.
	 */
	private void setInterceptTouchEvent(View parent)
	{
		parent.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
	}
	
	private void getControlObjects()
	{
		mBtnBack = (ImageButton)this.findViewById(R.id.btn_map_search_action_bar_back);
		mTvSearch = (TextView)this.findViewById(R.id.tv_map_search_action_bar_search);
		mActivity = (LbsActivity)mContext;
	}
	
	private void setControlObjects()
	{
		this.setInterceptTouchEvent(this);
		mBtnBack.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
	}
	
	public void initComponent()
	{
		this.getControlObjects();
		this.setControlObjects();
	}

	public boolean isHiding()
	{
		return (this.getVisibility() != View.VISIBLE);
	}

	public void appearSelf()
	{
		setVisibility(View.VISIBLE);
	}

	public void hideSelf()
	{
		// GONE also removes the bar from layout, unlike the INVISIBLE used by the results switch
		// bar.
		setVisibility(View.GONE);
	}

	public void dispose(){};
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		    case R.id.btn_map_search_action_bar_back:
		    	mActivity.closePopFragmentOnTop();
		    	break;
				
		    // setLatLng must have been called before this tap, otherwise reading mLatLng throws
		    // NullPointerException.
		    case R.id.tv_map_search_action_bar_search:
		    	Bundle bundle = new Bundle();
		    	// Sent with the lat and lng keys the search fragment is given.
		    	bundle.putInt("searchType", SEARCHTYPE);
		    	bundle.putDouble("lat", mLatLng.latitude);
		    	bundle.putDouble("lng", mLatLng.longitude);
		    	Log.d("MapAroundPoiActionBarViewLayer", "searchType===1==lat=="+mLatLng.latitude+"==lng=="+mLatLng.longitude);
		    	mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_SEARCH_POI,
		    			LbsActivity.UIFragmentType.TYPE_SEARCH_POI.toString(), bundle, true);
		    	break;
		    default:
			    break;
		}
	}
	
	/**
	 * 把当前经纬度传过来
	 * @param latlng
	 */
	public void setLatLng(LatLng latlng){
		this.mLatLng = latlng;
	}
	
	


}
