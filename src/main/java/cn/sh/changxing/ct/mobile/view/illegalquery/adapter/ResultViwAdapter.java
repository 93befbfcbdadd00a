/*
 * Fills a list of violation query results. setDataAdapter swaps in the data and tells the list
 * view to redraw. getView fills one row's status, time, place and content texts from the item at
 * its position, and reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package cn.sh.changxing.ct.mobile.view.illegalquery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.illegalquery.entity.IllegalQueryResOffenceDetailList;

import java.util.ArrayList;

/**
 * 违章查询结果适配器
 */
public class ResultViwAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<IllegalQueryResOffenceDetailList> mDataList;

    public ResultViwAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, so later changes to it reach the list view only when
     * notifyDataSetChanged runs again.
     */
    public void setDataAdapter(ArrayList<IllegalQueryResOffenceDetailList> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until data is set the list is null and no rows show.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row is inflated against its parent but not attached, and its four text views are
        // looked up once; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_illegalquery_car_info_resuilt, parent, false);
            mViewHolder.mStatusTv = (TextView) convertView.findViewById(R.id.tv_status);
            mViewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
            mViewHolder.mAddressTv = (TextView) convertView.findViewById(R.id.tv_address);
            mViewHolder.mContentTv = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        IllegalQueryResOffenceDetailList info = mDataList.get(position);
        mViewHolder.mStatusTv.setText(info.getStatus());
        mViewHolder.mTimeTv.setText(info.getTime());
        mViewHolder.mAddressTv.setText(info.getPosition());
        mViewHolder.mContentTv.setText(info.getContent());
        return convertView;
    }

    static class ViewHolder {
        TextView mStatusTv;
        TextView mTimeTv;
        TextView mAddressTv;
        TextView mContentTv;
    }
}
