/*
 * Lists PoiInfoDetailEx items, one per row, by passing each one's name, address and location to
 * SearchPoiInfoResultAdapter.bindRow. bindRow inflates the row from the layout id given here and
 * adds the row number and distance.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;

import java.util.ArrayList;

/**
 * POI检索结果列表 (detail form): the same rows as SearchPoiInfoResultAdapter, filled from POI
 * details.
 */
public class SearchPoiDetailResultAdapter extends BaseAdapter {
	private LbsActivity mActivity;
	private int mResId;
	private ArrayList<PoiInfoDetailEx> mData = new ArrayList<PoiInfoDetailEx>();

	public SearchPoiDetailResultAdapter(LbsActivity activity, int resId) {
		mActivity = activity;
		mResId = resId;
	}

	public void setDate(ArrayList<PoiInfoDetailEx> data) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		mData = (data == null) ? new ArrayList<PoiInfoDetailEx>() : data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiInfoDetailEx detail = mData.get(position);
		return SearchPoiInfoResultAdapter.bindRow(mActivity, mResId, convertView, parent, position,
				detail.getPoiName(), detail.getAddress(), detail.getLocation());
	}
}
