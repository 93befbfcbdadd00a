/*
 * An action bar for the map search screen: it finds its back button and search text, takes its
 * context as the LbsActivity, and blocks touches from reaching views beneath it. Back finishes the
 * activity. Tapping the search text opens the POI search fragment. The show and hide methods
 * switch between VISIBLE and GONE.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;

public class MapSearchActionBarViewLayer extends LinearLayout implements IOperViewLayer,View.OnClickListener{
	
	private LbsActivity mActivity;
	
	private ImageButton mBtnBack;
	
	private TextView mTvSearch;
	
	private Context mContext;
	
	public MapSearchActionBarViewLayer(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public MapSearchActionBarViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public MapSearchActionBarViewLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	/**
	 * Returns true for every touch, so touches that no child view takes stop at the bar instead of
	 * passing to whatever lies beneath it.
	 */
	private void setInterceptTouchEvent(View ui) {
		ui.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	private void getControlObjects(){
		this.mBtnBack = (ImageButton) findViewById(R.id.btn_map_search_action_bar_back);
		this.mTvSearch = (TextView) findViewById(R.id.tv_map_search_action_bar_search);
		
		// The cast needs the view to be created with an LbsActivity as its context; any other
		// context throws ClassCastException here.
		this.mActivity = (LbsActivity)mContext;
	}
	
	private void setControlObjects(){
		setInterceptTouchEvent(this);
		
		this.mBtnBack.setOnClickListener(this);
		this.mTvSearch.setOnClickListener(this);
	}
	
	@Override
	public void initComponent() {
		// Order matters: setControlObjects attaches listeners to the fields that getControlObjects
		// fills, and both need the bar's children to be inflated already.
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
		// GONE also frees the bar's layout space; isHiding reports true for GONE and for INVISIBLE
		// alike.
		setVisibility(View.GONE);
	}

	@Override
	public void dispose() {
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.btn_map_search_action_bar_back:
			mActivity.finish();
			break;
		case R.id.tv_map_search_action_bar_search:
			this.mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_SEARCH_POI, LbsActivity.UIFragmentType.TYPE_SEARCH_POI.toString(), true);
			break;
		default:
			break;
		}
	}

}
