/*
 * Bar shown above the around-POI search results, showing the search keyword and reacting to three
 * taps. Tapping the keyword reopens the POI search fragment, the list button opens the results as
 * a list fragment carrying the current search state, and back pops the top fragment.
 * setSearchKeyWord stores the activity and search state, looks up the child views and registers
 * the listeners, so no click reaches onClick before it runs. Hiding uses INVISIBLE, which keeps
 * the bar's space in the layout.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图搜索后要显示的周边检索结果上方的搜索词和切换按钮
 *
 */
public class AroundPoiResultSwitchBarViewLayer extends LinearLayout implements IOperViewLayer,View.OnClickListener
{
	private LbsActivity mActivity;
	private TextView  mPoiInfoName; //搜索词名称
	private ImageButton mPoiInfoLists;//切换模式按钮
	private ImageButton mBack; //返回按钮
	
	/**
	 * Both page flags are only forwarded to the list fragment, under isFirstPage and isLastPage.
	 */
	private boolean mIsFirstPage,mIsLastPage; //是否是第一页，是否是最后一页

	private String mKeyWord; //搜索词
	private LatLng mLatLng; //经纬度
	/**
	 * Package-private; forwarded under the key mLoadIndex.
	 */
	int mLoadIndex;
	
	public AroundPoiResultSwitchBarViewLayer(Context context)
	{
		super(context);
	}

	public AroundPoiResultSwitchBarViewLayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AroundPoiResultSwitchBarViewLayer(Context context,
			AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void getControlObject()
	{
		
	}
	
	private void setControlObject()
	{
		
	}
	
	/**
	 * mActivity is set by the time a click arrives, because this listener is only registered
	 * inside setSearchKeyWord.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		    case R.id.tv_around_poi_result_switch_bar_view_poi_name:
			    mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_SEARCH_POI,
			    		LbsActivity.UIFragmentType.TYPE_SEARCH_POI.toString(), true);
		    	break;
		    case R.id.tv_around_poi_result_switch_bar_view_poi_list:
		    	// The keys here must match the ones the list fragment reads; the LatLng travels as
		    	// two doubles, and a null mLatLng throws NullPointerException.
		    	Bundle bundle = new Bundle();
		    	bundle.putString("keyWord", mKeyWord);
		    	bundle.putDouble("lat", mLatLng.latitude);
		    	bundle.putDouble("lng", mLatLng.longitude);
		    	bundle.putBoolean("isFirstPage", mIsFirstPage);
		    	bundle.putBoolean("isLastPage", mIsLastPage);
		    	bundle.putInt("mLoadIndex", mLoadIndex);
		    	mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_LIST,
					    LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_LIST.toString(),bundle, true); //显示周边搜索的listfragment
		    	Log.i("tag", "map to list");
		    	break;
		    case R.id.bt_around_poi_result_switch_bar_view_back:
		    	mActivity.closePopFragmentOnTop();
		    	break;
		    default:
			    break;
		}
	}

	public void initComponent()
	{
		this.getControlObject();
		this.setControlObject();
	}
	
	public boolean isHiding()
	{
		return (this.getVisibility() != View.VISIBLE);
	}

	public void appearSelf()
	{
		this.setVisibility(View.VISIBLE);
	}

	public void hideSelf()
	{
		// INVISIBLE rather than GONE, so the surrounding layout does not shift when the bar hides.
		this.setVisibility(View.INVISIBLE);
	}

	public void dispose(){}
	
	/**
	 * 地图搜索后把周边检索结果的搜索词，经纬度，当前loadIndex传过来
	 * @param activity
	 * @param keyWord
	 * @param loadIndex
	 * @param latLng
	 * @param isFirstPage
	 * @param isLastPage
	 */
	public void setSearchKeyWord(LbsActivity activity, String keyWord,
			int loadIndex,LatLng latLng,boolean isFirstPage,boolean isLastPage){
		mActivity = activity;
		mIsFirstPage = isFirstPage;
		mIsLastPage = isLastPage;
		mKeyWord = keyWord;
		mLatLng = latLng;
		mLoadIndex = loadIndex;
		// The children are looked up again on every call, so calling this again for a new search
		// rebinds the same views and replaces the same listener.
		mPoiInfoName = (TextView) findViewById(R.id.tv_around_poi_result_switch_bar_view_poi_name);
		mPoiInfoLists = (ImageButton) findViewById(R.id.tv_around_poi_result_switch_bar_view_poi_list);
		mBack = (ImageButton) findViewById(R.id.bt_around_poi_result_switch_bar_view_back);
		// Only the keyword is displayed; the position, page flags and load index are kept solely
		// for the list button.
		mPoiInfoName.setText(mKeyWord);
		mPoiInfoName.setOnClickListener(this);
		mPoiInfoLists.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

}
