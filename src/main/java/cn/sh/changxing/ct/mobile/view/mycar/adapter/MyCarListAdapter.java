/*
 * Binds MyCarBaseInfo entries to rows showing a plate, a name, an optional notice and a bind
 * state. An edit mode swaps the bind state for a checkbox and a delete button. setData only stores
 * the list, while setEditMode also refreshes the list at once. Checkbox changes write the checked
 * flag into the bound entry, and delete clicks report the row position to the constructor's
 * listener, which acts on it.
 */
package cn.sh.changxing.ct.mobile.view.mycar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarBaseInfo;

import com.baidu.navisdk.util.common.StringUtils;

import java.util.List;

/**
 * 我的车适配器
 */
public class MyCarListAdapter extends BaseAdapter {

    /**
     * Null until setData; getCount then reports zero rows.
     */
    private List<MyCarBaseInfo> mDataList;
    private Context mContext;
    private boolean isEditMode = false;
    private OnDeleteBtnClickListener mListener;

    /**
     * 接口回调，按钮删除点击事件的监听
     */
    public interface OnDeleteBtnClickListener {
        void onClick(int position);
    }

    public MyCarListAdapter(Context context, OnDeleteBtnClickListener listener) {
        mContext = context;
        mListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mycar, parent, false);
            mViewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_mycar_frag_chk);
            mViewHolder.mLicenseNoTv = (TextView) convertView.findViewById(R.id.tv_mycar_frag_license);
            mViewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_mycar_frag_name);
            mViewHolder.mMaintDescTv = (TextView) convertView.findViewById(R.id.tv_mycar_frag_desc);
            mViewHolder.mBindStatusTv = (TextView) convertView.findViewById(R.id.tv_mycar_frag_bind_status);
            mViewHolder.mDeleteBtn = (ImageButton) convertView.findViewById(R.id.btn_mycar_frag_delete);
            // The holder stored as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final MyCarBaseInfo info = mDataList.get(position);
        // 复用的行可能还挂着上一条数据的监听，先解除以免改到别的数据
        mViewHolder.mCheckBox.setOnCheckedChangeListener(null);
        // Called while no listener is attached, so restoring the checked state from info doesn't
        // write back into it.
        updateViewData(mViewHolder, info);
        if (!isEditMode) {
            mViewHolder.mCheckBox.setVisibility(View.GONE);
            mViewHolder.mBindStatusTv.setVisibility(View.VISIBLE);
            mViewHolder.mDeleteBtn.setVisibility(View.GONE);
        } else {
            mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the bind state's space in the layout while it is
            // hidden.
            mViewHolder.mBindStatusTv.setVisibility(View.INVISIBLE);
            mViewHolder.mDeleteBtn.setVisibility(View.VISIBLE);
        }
        mViewHolder.mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Captures this row's info, so toggling writes to the entry shown at this
                // position.
                info.setChecked(isChecked);
            }
        });
        mViewHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this row was bound at; rebinding the row installs a new
                // listener.
                mListener.onClick(position);
            }
        });
        return convertView;
    }

    /**
     * 根据 info 对象更新 view 显示数据
     */
    private void updateViewData(ViewHolder mViewHolder, MyCarBaseInfo info) {
        mViewHolder.mCheckBox.setChecked(info.isChecked());
        StringBuilder sb = new StringBuilder();
        // The plate text is the attribution followed by the number with no separator; either part
        // is skipped when null or empty, and if both are missing the line is empty.
        if (!TextUtils.isEmpty(info.getLicenseAttribution())) {
            sb.append(info.getLicenseAttribution());
        }
        if (!TextUtils.isEmpty(info.getLicenseNo())) {
            sb.append(info.getLicenseNo());
        }
        mViewHolder.mLicenseNoTv.setText(sb);
        mViewHolder.mNameTv.setText(info.getName());
        // The notice line is hidden with GONE when empty, so it takes no space.
        if (StringUtils.isNotEmpty(info.getNotifyInfo())) {
            mViewHolder.mMaintDescTv.setText(info.getNotifyInfo());
            mViewHolder.mMaintDescTv.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mMaintDescTv.setVisibility(View.GONE);
        }
        // Only the exact string "0" counts as unbound and gets the warning color; any other value,
        // null included, shows as bound.
        if ("0".equals(info.getVehicleBindStatus())) {
            mViewHolder.mBindStatusTv.setText("未绑定");
            mViewHolder.mBindStatusTv.setTextColor(mContext.getResources().getColor(R.color.mycar_text_warning_color));
        } else {
            mViewHolder.mBindStatusTv.setText("已绑定");
            mViewHolder.mBindStatusTv.setTextColor(mContext.getResources().getColor(R.color.common_sub_text_gray));
        }
    }

    /**
     * 绑定数据源
     *
     * @param dataList
     */
    public void setData(List<MyCarBaseInfo> dataList) {
        // Stores the list without refreshing; call notifyDataSetChanged or setEditMode afterwards
        // to redraw.
        mDataList = dataList;
    }

    /**
     * 设置 listView 的编辑模式：选择框和删除显示与否
     *
     * @param editMode 编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        notifyDataSetChanged();
    }

    class ViewHolder {
        CheckBox mCheckBox;
        TextView mLicenseNoTv;
        TextView mNameTv;
        TextView mMaintDescTv;
        TextView mBindStatusTv;
        ImageButton mDeleteBtn;
    }
}
