/*
 * Shows each trip as a time range plus its start and end addresses. Both times arrive as text in
 * the yyyyMMdd HHmmss pattern and are parsed, then reformatted with a pattern from resources. The
 * range is then shortened: the end drops its date when it falls on the same day as the start, and
 * the start drops its leading five characters when the raw time begins with the current year.
 */
package cn.sh.changxing.ct.mobile.view.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarTravelInfo;
import cn.sh.changxing.ct.mobile.utils.DateUtils;

import com.baidu.navisdk.util.common.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * 我的车-行程信息适配器
 */
public class TravelInfoListAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<MyCarTravelInfo> mDataList;
    private Context mContext;

    public TravelInfoListAdapter(Context context, List<MyCarTravelInfo> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mycar_travel, parent, false);
            mViewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_mycar_travel_time);
            mViewHolder.mBeginAddrTv = (TextView) convertView.findViewById(R.id.tv_mycar_travel_frag_start_addr);
            mViewHolder.mEndAddrTv = (TextView) convertView.findViewById(R.id.tv_mycar_travel_frag_end_addr);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        MyCarTravelInfo info = mDataList.get(position);

        Date beginTimeDate = DateUtils.getDateFromString(info.getBeginTime(), "yyyyMMdd HHmmss");
        String beginTimeStr = "";
        // When parsing yields null, the start shows as empty.
        if (beginTimeDate != null){
            beginTimeStr = DateUtils.getStringFromDate(beginTimeDate, mContext.getResources().getString(R.string.mycar_time_date));
        }
        Date endTimeDate = DateUtils.getDateFromString(info.getEndTime(), "yyyyMMdd HHmmss");
        String endTimeStr = "";
        if (endTimeDate != null){
            endTimeStr = DateUtils.getStringFromDate(endTimeDate, mContext.getResources().getString(R.string.mycar_time_date));
        }
        // 起止同一天时，结束时间只显示时分
        if (StringUtils.isNotEmpty(beginTimeStr) && StringUtils.isNotEmpty(endTimeStr)
                && beginTimeStr.substring(0,10).equals(endTimeStr.substring(0,10))){
            // The first ten characters of each formatted time are compared as the day, so the
            // resource pattern must be at least ten characters long with the date at the front;
            // otherwise substring throws or compares the wrong part.
            endTimeStr = DateUtils.getStringFromDate(endTimeDate, "HH:mm");
        }
        StringBuffer sb = new StringBuffer();
        // Four-digit year from the device clock, compared with the first four characters of the
        // raw begin text, which hold its year.
        String curent = DateUtils.getStringFromDate(new Date(),"yyyy");
        if(StringUtils.isNotEmpty(beginTimeStr) && info.getBeginTime().startsWith(curent)){
            // Drops the first five characters of the formatted start, so it only shortens
            // correctly when the pattern begins with a four-digit year and one separator.
            sb.append(beginTimeStr.substring(5));
            sb.append("~");
        }else{
            // Also reached when the start failed to parse, which gives just "~" followed by the
            // end.
            sb.append(beginTimeStr);
            sb.append("~");
        }
        sb.append(endTimeStr);
        mViewHolder.mTimeTv.setText(sb);

        mViewHolder.mBeginAddrTv.setText(info.getBeginAddress());
        mViewHolder.mEndAddrTv.setText(info.getEndAddress());
        return convertView;
    }

    /**
     * 绑定数据源
     *
     * @param dataList
     */
    public void setData(List<MyCarTravelInfo> dataList) {
        // Unlike the constructor, this refreshes the list at once.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTimeTv;
        TextView mBeginAddrTv;
        TextView mEndAddrTv;
    }
}
