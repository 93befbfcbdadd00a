/*
 * Shows a list of keyword strings through ArrayAdapter, which puts each string into the TextView
 * with id search_poi_history_key inside the given row layout.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.sh.changxing.ct.mobile.R;

import java.util.List;

/**
 * 检索历史列表: one searched keyword per row.
 */
public class SearchPoiHistoryAdapter extends ArrayAdapter<String> {
	public SearchPoiHistoryAdapter(Context context, int resId, List<String> history) {
		super(context, resId, R.id.search_poi_history_key, history);
	}
}
