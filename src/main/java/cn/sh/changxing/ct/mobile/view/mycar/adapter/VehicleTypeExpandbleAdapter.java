/*
 * Feeds an ExpandableListView with makers as groups and each maker's model list as children.
 * getChildrenCount treats a null model list as empty, so a maker without models shows as a group
 * with nothing under it. getChild and getChildView index the model list directly and rely on the
 * view asking only for positions below that count. setData swaps in a whole new list and
 * refreshes, while the constructor keeps the list as passed.
 */
package cn.sh.changxing.ct.mobile.view.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.VehicleMakerEntity;

import java.util.List;

/**
 * 车型选择适配器：组为厂商，子项为该厂商的车型
 */
public class VehicleTypeExpandbleAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<VehicleMakerEntity> mDataList;

    public VehicleTypeExpandbleAdapter(Context context, List<VehicleMakerEntity> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Replaces the list rather than merging into it, then redraws every group and child.
     */
    public void setData(List<VehicleMakerEntity> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A maker with 3 models gives 3, and a null model list gives 0, so no child positions are
        // ever asked for.
        List<?> models = mDataList.get(groupPosition).getModelList();
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the model entity whose getModelName is shown in getChildView.
        return mDataList.get(groupPosition).getModelList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only unique within a group: child 0 of every maker has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because both group and child ids are positions, which change whenever setData
        // swaps the list.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mycar_vehicle_type_parent, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.list_item_mycar_vehicle_type_parent_name);
        // The text is set on every bind so a recycled group row shows its current maker.
        nameTv.setText(mDataList.get(groupPosition).getMakerName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mycar_vehicle_type_child, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_mycar_vehicle_type_frag_name);
        // Goes through the same index path as getChild, so it relies on the same bounds from
        // getChildrenCount.
        nameTv.setText(mDataList.get(groupPosition).getModelList().get(childPosition).getModelName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 子项可点击，用于选择车型
        return true;
    }
}
