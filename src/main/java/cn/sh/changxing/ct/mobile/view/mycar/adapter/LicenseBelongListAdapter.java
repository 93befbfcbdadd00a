/*
 * Shows plate-registration areas, one row each, with the text taken from each
 * LicenseBelongEntity's getCityName. The list is held as passed, a null list shows no rows, and
 * getItem gives back the entity itself.
 */
package cn.sh.changxing.ct.mobile.view.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.LicenseBelongEntity;

import java.util.List;

/**
 * 车牌归属地列表适配器，显示省市全称
 */
public class LicenseBelongListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LicenseBelongEntity> mDataList;

    public LicenseBelongListAdapter(Context context, List<LicenseBelongEntity> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and never reaches the
        // unchecked get calls below.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity itself, not a copy, so callers can read its other fields.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is a single row layout, so any recycled view passed in already has the text
            // view looked up below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mycar_select_attr, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_mycar_detail_select_attr_frag_showname);
        // The text is set on every bind, so a recycled row never keeps the previous entry's name.
        nameTv.setText(mDataList.get(position).getCityName());
        return convertView;
    }
}
