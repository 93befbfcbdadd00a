package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Pages over the views of the POI search results shown on the map.
 */
public class SearchPoiViewPagerAdapter extends AroundViewPageAdapter {
	public SearchPoiViewPagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
