/*
 * Shows condition types as grid cells, each cell's text taken from getType and its selected state
 * from isChecked. The adapter only reads the checked flag. Whoever changes it must call
 * notifyDataSetChanged for the cells to redraw.
 */
package cn.sh.changxing.ct.mobile.view.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.share.entity.ConditionType;

import java.util.List;

/**
 * 路况类型网格，选中的类型以选中状态显示
 */
public class ConditionTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ConditionType> mDataList;

	public ConditionTypeAdapter(Context context, List<ConditionType> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ConditionType itself, so a caller can flip its checked flag before
		// refreshing.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// There is a single cell layout, so a recycled view always has the text view looked up
			// below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_condition_type_grid, parent, false);
		}
		ConditionType item = mDataList.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.list_item_condition_type_text);
		text.setText(item.getType());
		// The selected state is set on every bind, so a recycled cell never carries over another
		// type's selection; the layout's selector decides how it looks.
		text.setSelected(item.isChecked());
		return convertView;
	}
}
