/*
 * A result bar that shows the search keyword and offers three actions. It is wired entirely in
 * initControlObject, because the helpers that initComponent calls are empty. Tapping the keyword
 * reopens the POI search fragment with only the key. The list button opens the result list
 * fragment with the key, the results, the page index and the first/last flags captured at setup.
 * The return button pops the top fragment. Its views are found through the activity, so the layout
 * must already be in the activity's view tree.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;

import java.util.ArrayList;

public class PoiResultSwitchBarViewLayer extends LinearLayout implements IOperViewLayer,View.OnClickListener {

	private final String LOG_TAG = getClass().getSimpleName();
	
	private Context mContext;
	private LbsActivity mActivity;
	private RelativeLayout mScrollLayout;
	private ImageButton mListButton;
	private ImageButton mReturnButton;
	private TextView mKeyTextView;
	
	public PoiResultSwitchBarViewLayer(Context context) {
		super(context);
		mContext = context;
	}
	
	public PoiResultSwitchBarViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public PoiResultSwitchBarViewLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private void getControlObject(){
	}
    
	private void setControlObject(){
	}
	
	@Override
	public void onClick(View v) {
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
		// INVISIBLE hides the bar but keeps its layout space.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void dispose() {
		
	}
	
	/**
	 * Each call replaces all three click listeners with closures over the new arguments, so
	 * calling it again rebinds the bar to a new search.
	 */
	public void initControlObject(LbsActivity activity, final String key, final ArrayList<PoiInfoEx> infoExList,
			final boolean isFirstPage, final boolean isLastPage, final int pageIndex) {
		this.mActivity = activity;
		// Looked up through the activity, not inside this layer, so it uses whichever view in the
		// activity's content has this ID.
		mKeyTextView = (TextView) mActivity.findViewById(R.id.poi_result_in_map_view_switch_bar_layout_keyTextView);
		mKeyTextView.setText(key);
		mListButton = (ImageButton) mActivity.findViewById(R.id.poi_result_in_map_view_switch_bar_layout_listButton);
		mReturnButton = (ImageButton) mActivity.findViewById(R.id.poi_result_in_map_view_switch_bar_layout_returnButton);
		
		// Built once here and shared by every list-button click, so later taps pass the values
		// captured at setup.
		final Bundle bundle = new Bundle();
		bundle.putString("searchKey", key);
		bundle.putParcelableArrayList("PoiInfoExlList", infoExList);
		bundle.putBoolean("isFirstPage", isFirstPage);
		bundle.putBoolean("isLastPage", isLastPage);
		bundle.putInt("pageIndex", pageIndex);
		
		//关键字输入框监听事件，点击后进入关键字检索页面
		mKeyTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new bundle holding only the keyword, so the search page does not receive the
				// result list or the paging flags.
				Bundle keyBundle = new Bundle();
				keyBundle.putString("searchKey", key);
				mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_SEARCH_POI, LbsActivity.UIFragmentType.TYPE_SEARCH_POI.toString(), keyBundle, true);
			}
		});
		
    	//列表按钮监听事件
    	mListButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_POI_RESULT_LIST, LbsActivity.UIFragmentType.TYPE_POI_RESULT_LIST.toString(), bundle, true);
			}
		});
    	
    	mReturnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.closePopFragmentOnTop();
			}
		});
	}

}
