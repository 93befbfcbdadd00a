/*
 * Feeds a list of point-share messages to a list view, one row per PointMessageEntity. getView
 * inflates the layout from the constructor's resource id, or reuses convertView. initViewItem
 * writes the promoter, the time text and the address into the row's three text views. The promoter
 * is placed into the tv_promoter format string rather than shown bare.
 */
package cn.sh.changxing.ct.mobile.message.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.message.db.entity.PointMessageEntity;
import cn.sh.changxing.ct.mobile.utils.DateTimeUtils;

import java.util.List;

public class MessagePointShareAdapter extends BaseAdapter {

	/**
	 * Kept only so initViewItem can read the tv_promoter format string.
	 */
	private Context mContext;
	private int mResId;
	private List<PointMessageEntity> mListData;
	private LayoutInflater mInflater;
	
	public MessagePointShareAdapter(Context context,List<PointMessageEntity> listData, int resId) {
		mContext = context;
		// The list is held by reference. Callers that change it must call notifyDataSetChanged.
		mListData = listData;
		mResId = resId;
		mInflater = LayoutInflater.from(context);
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
		// The position doubles as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointMessageEntity pointMessageEntity = mListData.get(position);
		View v = null;
		if (convertView == null) {
			v = mInflater.inflate(mResId, parent, false);
		} else {
			// Reusing convertView is safe here because initViewItem resets every text view it
			// owns.
			v = convertView;
		}
		initViewItem(v, pointMessageEntity, position);
		return v;
	}
	
	private void initViewItem(View v, PointMessageEntity pointMessageEntity, int position) {
		TextView promoter = (TextView) v
				.findViewById(R.id.txt_message_promoter);
		TextView postTime = (TextView) v
				.findViewById(R.id.txt_message_time);
		TextView addressName = (TextView) v
				.findViewById(R.id.txt_from_address_name);
		
		Log.i("MessagePointShareAdapter", "Promoter===" + pointMessageEntity.getPromoter() + "==Time==" + pointMessageEntity.getTime() + "==AddressName==" + pointMessageEntity.getAddress());
		// String.format substitutes the promoter into the localized tv_promoter pattern, so the
		// wording comes from resources.
		String promoterName = String.format(mContext.getString(R.string.tv_promoter), pointMessageEntity.getPromoter());
		promoter.setText(promoterName);
		postTime.setText(dateMath(pointMessageEntity.getTime()));
		addressName.setText(pointMessageEntity.getAddress());
	}

	

	private String dateMath(String startTime) {
		return DateTimeUtils.dateMath(startTime);
	}
}
