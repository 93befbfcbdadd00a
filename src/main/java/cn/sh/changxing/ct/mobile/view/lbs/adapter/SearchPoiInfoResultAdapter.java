/*
 * Lists PoiInfoEx results, one row per POI, and holds bindRow, the row binder that
 * SearchPoiDetailResultAdapter also uses. bindRow reads the current location from the activity's
 * map fragment on every call, so distances follow the latest location fix each time the list
 * redraws. Rows are numbered from position plus one, so the first row reads "1、".
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.utils.DistanceFormatStringUtils;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

/**
 * POI检索结果列表: number, name, address and the distance from the current location of each POI
 * on the page.
 */
public class SearchPoiInfoResultAdapter extends BaseAdapter {
	private LbsActivity mActivity;
	private int mResId;
	private ArrayList<PoiInfoEx> mData = new ArrayList<PoiInfoEx>();

	public SearchPoiInfoResultAdapter(LbsActivity activity, int resId) {
		mActivity = activity;
		mResId = resId;
	}

	public void setDate(ArrayList<PoiInfoEx> data) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		mData = (data == null) ? new ArrayList<PoiInfoEx>() : data;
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
		PoiInfoEx info = mData.get(position);
		return bindRow(mActivity, mResId, convertView, parent, position, info.name, info.address, info.location);
	}

	/**
	 * Fills one row; the distance stays empty while there is no location fix.
	 */
	static View bindRow(LbsActivity activity, int resId, View convertView, ViewGroup parent, int position, String name, String address, LatLng location) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(resId, parent, false);
		}
		String distance = "";
		// This chain runs for each row, so the activity's map fragment and its map must exist
		// whenever the list is drawn.
		MyLocationData loc = activity.getMapViewFragment().getBaiduMap().getLocationData();
		if (loc != null && location != null) {
			// DistanceUtil returns metres as a double. The cast drops the fraction before
			// formatting, so 1234.9 becomes 1234.
			distance = DistanceFormatStringUtils.formatDistance(
					(int) DistanceUtil.getDistance(new LatLng(loc.latitude, loc.longitude), location));
		}
		((TextView) convertView.findViewById(R.id.search_poi_result_no)).setText((position + 1) + "、");
		((TextView) convertView.findViewById(R.id.search_poi_result_name)).setText(name);
		((TextView) convertView.findViewById(R.id.search_poi_result_address)).setText(address);
		((TextView) convertView.findViewById(R.id.search_poi_result_distance)).setText(distance);
		return convertView;
	}
}
