package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.view.lbs.entity.MapDownloadCityInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线城市搜索结果: one city per row with its size and a download button. The button sends the
 * start-download broadcast that OfflineMapDownloadFragment handles.
 */
public class OfflineMapSearchResultAdapter extends BaseAdapter {
	static final String ACTION_START_DOWNLOAD = "cn.sh.sis.bdnavi.map.startdownload";

	private LbsActivity mActivity;
	private int mResId;
	private List<MapDownloadCityInfoEntity> mData = new ArrayList<MapDownloadCityInfoEntity>();

	public OfflineMapSearchResultAdapter(LbsActivity activity, int resId) {
		mActivity = activity;
		mResId = resId;
	}

	public void setDate(List<MapDownloadCityInfoEntity> data) {
		mData = data;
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
		bindCityView(mActivity, convertView, mData.get(position));
		return convertView;
	}

	/**
	 * Fills a city row (R.layout.list_item_lbs_offline_map_city_info). A title row (title set)
	 * shows only the title; a province row (cityType 1) shows how many of its cities are
	 * downloaded; a city row gets its size and the download button, disabled once the city is
	 * being downloaded or finished.
	 */
	static void bindCityView(final Context context, View view, final MapDownloadCityInfoEntity entity) {
		TextView name = (TextView) view.findViewById(R.id.offline_map_city_name);
		TextView size = (TextView) view.findViewById(R.id.offline_map_city_size);
		Button download = (Button) view.findViewById(R.id.offline_map_city_download);
		if (entity.title != null) {
			name.setText(entity.title);
			size.setText("");
			download.setVisibility(View.GONE);
			return;
		}
		name.setText(entity.cityName);
		if (entity.cityType == 1) {
			size.setText(context.getString(R.string.lbs_offline_map_downloaded_count, entity.childDownloadedCount));
			download.setVisibility(View.GONE);
			return;
		}
		size.setText(String.format("%.1fM", entity.size / 1024f / 1024f));
		download.setVisibility(View.VISIBLE);
		String[] states = context.getResources().getStringArray(R.array.lbs_offline_map_city_states);
		download.setText(states[entity.status >= 0 && entity.status < states.length ? entity.status : 0]);
		download.setEnabled(entity.status == 0 || entity.status == 3);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACTION_START_DOWNLOAD);
				intent.putExtra("cityID", entity.cityId);
				intent.putExtra("cityName", entity.cityName);
				context.sendBroadcast(intent);
			}
		});
	}
}
