/*
 * A menu bar at the bottom of the map. initComponent binds the grid, fills it from
 * MapMenuGridViewAdapter and listens for item clicks. A click maps the item's position to an
 * LbsActivity screen type and asks the activity to show that screen. The bar consumes its own
 * touches, so they go no further than the bar.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.MapMenuGridViewAdapter;

/**
 * 地图菜单条: the map screen's bottom menu (around, guide, favorites, settings); each item opens
 * its screen.
 */
public class MapMenuBarViewLayer extends LinearLayout implements IOperViewLayer, AdapterView.OnItemClickListener {

	private LbsActivity mActivity;

	private GridView mMapMenuGridView;

	private Context mContext;

	public MapMenuBarViewLayer(Context context) {
		super(context);
		mContext = context;
	}

	public MapMenuBarViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MapMenuBarViewLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Touches on the bar that no child takes stop here and do not reach the map.
	 */
	private void setInterceptTouchEvent(View view) {
		// Returning true consumes the whole gesture from its down event on.
		view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void getControlObjects() {
		// The context must be an LbsActivity.
		mActivity = (LbsActivity) mContext;
		mMapMenuGridView = (GridView) findViewById(R.id.gv_lbs_map_menu);
	}

	private void setControlObjects() {
		// Set on the bar itself; the grid's items still take their own clicks first.
		setInterceptTouchEvent(this);

		mMapMenuGridView.setAdapter(new MapMenuGridViewAdapter(mContext));
		mMapMenuGridView.setOnItemClickListener(this);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LbsActivity.UIFragmentType type;
		// Positions are matched against the adapter's index constants, so the order of the
		// adapter's items decides which screen each one opens.
		switch (position) {
		case MapMenuGridViewAdapter.INDEX_OF_AROUND_POI_ITEM_OF_MAP_MENU:
			type = LbsActivity.UIFragmentType.TYPE_AROUND_POI;
			break;
		case MapMenuGridViewAdapter.INDEX_OF_GUIDE_ITEM_OF_MAP_MENU:
			type = LbsActivity.UIFragmentType.TYPE_NAVI_DEST_SEARCH;
			break;
		case MapMenuGridViewAdapter.INDEX_OF_FAVORITE_POI_ITEM_OF_MAP_MENU:
			type = LbsActivity.UIFragmentType.TYPE_FAVORITE_POI;
			break;
		case MapMenuGridViewAdapter.INDEX_OF_MAP_SETTING_ITEM_OF_MAP_MENU:
			type = LbsActivity.UIFragmentType.TYPE_MAP_SETTING;
			break;
		// A position that matches none of the four constants opens nothing.
		default:
			return;
		}
		// The type's string form is passed along with the type itself.
		mActivity.showUIFragment(type, type.toString(), true);
	}
}
