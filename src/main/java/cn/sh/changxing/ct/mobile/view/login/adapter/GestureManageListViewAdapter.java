/*
 * Renders a list of DataModel rows in two layouts: a switch row with a label and a CheckBox, and a
 * plain label row. getItemViewType turns each row's isHeadSwitchData flag into view type 1 or 0,
 * so the ListView only hands a recycled view back to a row of the same kind. A click on the
 * CheckBox first writes the new checked state into that row's DataModel, then reports it to the
 * listener with the row position. The list is held as passed, so the caller's later changes show
 * after a refresh.
 */
package cn.sh.changxing.ct.mobile.view.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.logic.login.GestureManageSwitchClickListener;

import java.util.List;

/**
 * 手势密码管理列表：带开关的行（密码、显示轨迹）和普通行（修改密码）
 */
public class GestureManageListViewAdapter extends BaseAdapter {

	/**
	 * 一行的数据
	 */
	public static class DataModel {
		/**
		 * String resource id, passed to TextView.setText(int) for either layout.
		 */
		public int labelResId;
		/**
		 * True selects the switch layout and view type 1; false selects the plain layout and type
		 * 0.
		 */
		public boolean isHeadSwitchData;
		/**
		 * State shown in the CheckBox on each bind; the click handler keeps it in step with the
		 * user's taps.
		 */
		public boolean switchStatus;
	}

	private Context mContext;
	private List<DataModel> mListData;
	private GestureManageSwitchClickListener mSwitchClickListener;

	public GestureManageListViewAdapter(Context context, List<DataModel> listData,
			GestureManageSwitchClickListener switchClickListener) {
		mContext = context;
		mListData = listData;
		mSwitchClickListener = switchClickListener;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns (0 and 1); this is what keeps the
		// casts and findViewById lookups in getView valid for recycled views.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mListData.get(position).isHeadSwitchData ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DataModel data = mListData.get(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (!data.isHeadSwitchData) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_login_gesture_manage, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_login_gesture_manage_description)).setText(data.labelResId);
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_login_gesture_manage_switch, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_login_gesture_manage_switch_description)).setText(data.labelResId);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_login_gesture_manage_switch);
		// Setting the state here does not fire the click listener, because it is an
		// OnClickListener and not a checked-change listener.
		checkBox.setChecked(data.switchStatus);
		// A fresh listener is set on every bind, replacing the one left by the row this recycled
		// view showed before, so clicks report the current position and DataModel.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so isChecked gives the new
				// state.
				data.switchStatus = checkBox.isChecked();
				if (mSwitchClickListener != null) {
					mSwitchClickListener.click(v, position, data.switchStatus);
				}
			}
		});
		return convertView;
	}
}
