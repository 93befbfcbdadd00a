/*
 * Binds MapDownloadCityInfoEntity items to rows built from the layout id given at construction,
 * showing each city's name, state text and progress percent. In normal mode a row shows an action
 * button and a delete button, and each broadcasts the city's id and name. In edit mode both
 * buttons are hidden and a checkbox appears instead; its state comes from a map keyed by cityId,
 * which callers pass in and read back through setCheckStatus and getCheckStatus. setDate and
 * setEditeMode only store values, so callers must call notifyDataSetChanged afterwards for the
 * list to redraw.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.view.lbs.entity.MapDownloadCityInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地离线地图列表: one downloaded (or downloading) city per row with its state and progress. In
 * normal mode the row has a start/pause/update button and a delete button, which send the
 * broadcasts OfflineMapDownloadFragment handles; in edit mode it shows a checkbox instead, which
 * the fragment toggles on row click (the hidden cityId text tells it the city).
 */
public class OfflineMapLocalInfoAdapter extends BaseAdapter {
	/**
	 * Both actions are plain broadcast action strings. A receiver must register for these exact
	 * strings and read the extras cityID and cityName that sendCityBroadcast puts.
	 */
	private static final String ACTION_ITEM_BUTTON_CLICK = "cn.sh.sis.bdnavi.map.itemButton.click";
	private static final String ACTION_DELETE_DOWNLOAD = "cn.sh.sis.bdnavi.map.deleteCity";

	private LbsActivity mActivity;
	private int mResId;
	/**
	 * Starts empty so the list shows no rows before the first setDate.
	 */
	private List<MapDownloadCityInfoEntity> mData = new ArrayList<MapDownloadCityInfoEntity>();
	private boolean mEditeMode = false;
	/**
	 * Keyed by cityId, not by row position, so a check stays with its city if the order of rows
	 * changes. A missing key counts as unchecked.
	 */
	private Map<Integer, Boolean> mCheckStatus = new HashMap<Integer, Boolean>();

	public OfflineMapLocalInfoAdapter(LbsActivity activity, int resId) {
		mActivity = activity;
		mResId = resId;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list appear after the
	 * next notifyDataSetChanged.
	 */
	public void setDate(List<MapDownloadCityInfoEntity> data) {
		mData = data;
	}

	public void setEditeMode(boolean editeMode) {
		mEditeMode = editeMode;
	}

	public void setCheckStatus(Map<Integer, Boolean> checkStatus) {
		mCheckStatus = checkStatus;
	}

	public Map<Integer, Boolean> getCheckStatus() {
		return mCheckStatus;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(mResId, parent, false);
		}
		final MapDownloadCityInfoEntity entity = mData.get(position);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
		Button itemButton = (Button) convertView.findViewById(R.id.offline_map_local_item_button);
		Button deleteButton = (Button) convertView.findViewById(R.id.offline_map_local_delete_button);
		((TextView) convertView.findViewById(R.id.downloaded_edite_cityId)).setText(String.valueOf(entity.cityId));
		((TextView) convertView.findViewById(R.id.offline_map_city_name)).setText(entity.cityName);

		String[] states = mActivity.getResources().getStringArray(R.array.lbs_offline_map_local_states);
		// status indexes the state string array, and any value outside it gives an empty state.
		// For example, status 1 with ratio 37 shows states[1] + " 37%", while status -1 shows "
		// 37%".
		String state = (entity.status >= 0 && entity.status < states.length) ? states[entity.status] : "";
		((TextView) convertView.findViewById(R.id.offline_map_city_size)).setText(state + " " + entity.getRatio() + "%");

		checkBox.setVisibility(mEditeMode ? View.VISIBLE : View.GONE);
		// The null check before unboxing keeps cities that were never checked from throwing and
		// shows them unchecked.
		Boolean checked = mCheckStatus.get(entity.cityId);
		checkBox.setChecked(checked != null && checked);
		deleteButton.setVisibility(mEditeMode ? View.GONE : View.VISIBLE);

		// 1 downloading / 2 waiting can pause; paused, failed or outdated maps can (re)start; a
		// finished, current map has nothing to do.
		if (mEditeMode || (entity.status == 4 && !entity.isUpdate())) {
			itemButton.setVisibility(View.GONE);
		} else {
			itemButton.setVisibility(View.VISIBLE);
			// The update test comes first, so an outdated map shows the update label even while
			// its status is 1 or 2.
			if (entity.isUpdate()) {
				itemButton.setText(R.string.lbs_offline_map_update_download);
			} else if (entity.status == 1 || entity.status == 2) {
				itemButton.setText(R.string.lbs_offline_map_pause_download);
			} else {
				itemButton.setText(R.string.lbs_offline_map_start_download);
			}
		}
		// Listeners are set on every bind, replacing those of the recycled row, so each click
		// reports the entity bound last. They are set even while the button is hidden.
		itemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCityBroadcast(ACTION_ITEM_BUTTON_CLICK, entity);
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCityBroadcast(ACTION_DELETE_DOWNLOAD, entity);
			}
		});
		return convertView;
	}

	/**
	 * Only the city id and name travel with the broadcast.
	 */
	private void sendCityBroadcast(String action, MapDownloadCityInfoEntity entity) {
		Intent intent = new Intent(action);
		intent.putExtra("cityID", entity.cityId);
		intent.putExtra("cityName", entity.cityName);
		mActivity.sendBroadcast(intent);
	}
}
