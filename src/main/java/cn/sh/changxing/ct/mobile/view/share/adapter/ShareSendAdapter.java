/*
 * Lists phone numbers, one row each, showing getPhoneNumber of the SharePhoneNumItem at that
 * position. The list is held as given, so the caller edits it and refreshes; a null list shows no
 * rows.
 */
package cn.sh.changxing.ct.mobile.view.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePhoneNumItem;

import java.util.List;

/**
 * 需要用短信发送的手机号列表
 */
public class ShareSendAdapter extends BaseAdapter {

	private Context mContext;
	private List<SharePhoneNumItem> mDataList;

	public ShareSendAdapter(Context context, List<SharePhoneNumItem> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever asked for.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item itself; the list asks only for positions below getCount.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// There is one row layout, so a recycled view already holds the text view, whose text
			// is reset on every bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_share_send_msg, parent, false);
		}
		((TextView) convertView.findViewById(R.id.list_item_share_msg_name)).setText(mDataList.get(position).getPhoneNumber());
		return convertView;
	}
}
