/*
 * Feeds a ListView with destination history rows, each showing one entry's name and address; the
 * adapter keeps the list it was given and reads it on every call.
 */
package cn.sh.changxing.ct.mobile.view.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.db.entity.DestHistoryEntity;

import java.util.List;

/**
 * 足迹（目的地历史）列表：名称和地址
 */
public class TrackHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<DestHistoryEntity> mDataList;

	public TrackHistoryAdapter(Context context, List<DestHistoryEntity> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an entry's id changes when entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and both texts are overwritten below, so no values from the
		// previous item remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_share_track, parent, false);
		}
		DestHistoryEntity item = mDataList.get(position);
		((TextView) convertView.findViewById(R.id.list_item_share_track_name)).setText(item.getDestName());
		((TextView) convertView.findViewById(R.id.list_item_share_track_addr)).setText(item.getDestAddr());
		return convertView;
	}
}
