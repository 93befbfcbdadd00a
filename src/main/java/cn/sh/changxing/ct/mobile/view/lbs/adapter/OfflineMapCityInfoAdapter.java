/*
 * Feeds an expandable list from DataModel groups. Each group row shows the group's parent entity.
 * Only groups whose type is 2 report children, so only those open into their childList. Group and
 * child rows both go through getRow, which inflates one shared row layout and leaves the filling
 * to OfflineMapSearchResultAdapter.bindCityView, so the two kinds of row look and act alike.
 * setData swaps in the caller's list and calls notifyDataSetChanged so the list redraws.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.fragment.lbs.OfflineMapDownloadFragment.DataModel;
import cn.sh.changxing.ct.mobile.view.lbs.entity.MapDownloadCityInfoEntity;

import java.util.ArrayList;

/**
 * 离线城市列表: one group per DataModel (type 1 title, 0 city, 2 province); only provinces expand,
 * into their cities.
 */
public class OfflineMapCityInfoAdapter extends BaseExpandableListAdapter {
	private LbsActivity mActivity;
	private ArrayList<DataModel> mData;

	public OfflineMapCityInfoAdapter(LbsActivity activity, ArrayList<DataModel> data) {
		mActivity = activity;
		mData = data;
	}

	public void setData(ArrayList<DataModel> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		DataModel dm = mData.get(groupPosition);
		// Any other type reports zero children, so its childList is never read here. A type-2
		// group must have a non-null childList.
		return (dm.type == 2) ? dm.childList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).childList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only inside one group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the list changes. Returning false tells
		// the list not to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getRow(convertView, parent, mData.get(groupPosition).parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return getRow(convertView, parent, mData.get(groupPosition).childList.get(childPosition));
	}

	private View getRow(View convertView, ViewGroup parent, MapDownloadCityInfoEntity entity) {
		// A recycled row is reused as it is. bindCityView sets the name, size text and button
		// visibility on each call, so those views carry nothing over from the row's last entity.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_lbs_offline_map_city_info, parent, false);
		}
		OfflineMapSearchResultAdapter.bindCityView(mActivity, convertView, entity);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable, so the list's child click callback does not fire for
		// them.
		return false;
	}
}
