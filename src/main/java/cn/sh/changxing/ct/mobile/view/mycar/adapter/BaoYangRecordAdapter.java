/*
 * Binds a list of SafeInfo records to rows that show time and mileage. Each row switches between a
 * normal look with a next button and an edit look with a checkbox and delete button. The owner
 * supplies the list through setData and the mode through setEditMode; neither refreshes the list,
 * so the owner must call notifyDataSetChanged afterwards. Checkbox changes are written straight
 * into the bound SafeInfo, and delete clicks report the row position to the listener given to the
 * constructor.
 */
package cn.sh.changxing.ct.mobile.view.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.SafeInfo;

import java.util.ArrayList;
import java.util.List;

public class BaoYangRecordAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works before setData; setData may later replace it with null, which
     * getCount treats as zero rows.
     */
    private List<SafeInfo> mListdata = new ArrayList<>();
    private Context mContext;
    private boolean isEditMode = false;
    private OnbtnDeleteClickListener mListener;
    protected static final MyCarActivity mActivity = null;

    /**
     * 接口回调，按钮删除点击事件的监听
     */
    public interface OnbtnDeleteClickListener {
        void onClick(int position);
    }

    public BaoYangRecordAdapter(Context mContext, OnbtnDeleteClickListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
    }

    /**
     * Keeps the caller's list object, so the rows reflect that list as it stands at the next
     * refresh.
     */
    public void setData(List<SafeInfo> mListdata) {
        this.mListdata = mListdata;
    }

    @Override
    public int getCount() {
        return mListdata == null ? 0 : mListdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mListdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 如果view未被实例化过，缓存池中没有对应的缓存
        if (convertView == null) {
            holder = new ViewHolder();
            int layoutId = R.layout.list_item_mycar_baoyangrecord;
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder.cb_baoyangrecord_item1 = (CheckBox) convertView.findViewById(R.id.cb_baoyangrecord_item1);
            holder.tv_baoyangrecord_item_time = (TextView) convertView.findViewById(R.id.tv_baoyangrecord_item_time);
            holder.tv_baoyangrecord_item_distance = (TextView) convertView.findViewById(R.id.tv_baoyangrecord_item_distance);
            holder.btn_baoyangrecord_item_next = (Button) convertView.findViewById(R.id.btn_baoyangrecord_item_next);
            holder.btn_baoyangrecord_item_delete = (Button) convertView.findViewById(R.id.btn_baoyangrecord_item_delete);
            // The holder stored as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SafeInfo info = mListdata.get(position);
        // 复用的行可能还挂着上一条数据的监听，先解除以免改到别的数据
        holder.cb_baoyangrecord_item1.setOnCheckedChangeListener(null);
        // Runs while no listener is attached, so setting the checkbox from the data doesn't fire
        // back into info.
        updateViewData(holder, info);
        if (!isEditMode) {
            holder.cb_baoyangrecord_item1.setVisibility(View.GONE);
            holder.btn_baoyangrecord_item_next.setVisibility(View.VISIBLE);
            holder.btn_baoyangrecord_item_delete.setVisibility(View.GONE);
        } else {
            holder.cb_baoyangrecord_item1.setVisibility(View.VISIBLE);
            holder.btn_baoyangrecord_item_next.setVisibility(View.GONE);
            holder.btn_baoyangrecord_item_delete.setVisibility(View.VISIBLE);
        }
        // Captures this row's info, so toggling writes to the record currently shown at this
        // position.
        holder.cb_baoyangrecord_item1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setChecked(isChecked);
            }
        });
        holder.btn_baoyangrecord_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position this row was bound at; a fresh listener replaces it each
                // time getView rebinds the row.
                mListener.onClick(position);
            }
        });
        return convertView;
    }

    /**
     * 根据 info 对象更新 view 显示数据
     */
    private void updateViewData(ViewHolder mViewHolder, SafeInfo info) {
        mViewHolder.cb_baoyangrecord_item1.setChecked(info.isChecked());
        // Time and mileage must be non-null, since toString is called on each.
        mViewHolder.tv_baoyangrecord_item_time.setText(info.getTime().toString());
        mViewHolder.tv_baoyangrecord_item_distance.setText(info.getMileage().toString());

    }

    /**
     * Only affects rows built by later getView calls.
     */
    public void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
    }

    class ViewHolder {
        CheckBox cb_baoyangrecord_item1;
        TextView tv_baoyangrecord_item_time;
        TextView tv_baoyangrecord_item_distance;
        Button btn_baoyangrecord_item_next;
        Button btn_baoyangrecord_item_delete;

    }


}
