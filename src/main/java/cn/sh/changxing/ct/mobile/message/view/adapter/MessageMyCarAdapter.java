/*
 * Feeds a list of car messages to a list view, one row per MyCarMessageDBEntity. Each row is
 * inflated from the layout id given to the constructor, or reused from convertView. initViewItem
 * then fills three text views: car name, time text from DateTimeUtils.dateMath, and message
 * content.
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
import cn.sh.changxing.ct.mobile.message.db.entity.MyCarMessageDBEntity;
import cn.sh.changxing.ct.mobile.utils.DateTimeUtils;

import java.util.List;

public class MessageMyCarAdapter extends BaseAdapter {

	private Context mContext;
	private int mResId;
	private List<MyCarMessageDBEntity> mListData;
	private LayoutInflater mInflater;
	
	public MessageMyCarAdapter(Context context,List<MyCarMessageDBEntity> listData, int resId) {
		mContext = context;
		// The caller's list is stored as given, not copied. Later changes to it must be followed
		// by notifyDataSetChanged so getCount stays in step.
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
		// The row id is just the position, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCarMessageDBEntity myCarMessageEntity = mListData.get(position);
		View v = null;
		if (convertView == null) {
			v = mInflater.inflate(mResId, parent, false);
		} else {
			// A recycled row is safe to reuse because initViewItem overwrites all three text
			// fields.
			v = convertView;
		}
		initViewItem(v, myCarMessageEntity, position);
		return v;
	}
	
	private void initViewItem(View v, MyCarMessageDBEntity myCarMessageEntity, int position) {
		TextView promoter = (TextView) v
				.findViewById(R.id.txt_message_promoter);
		TextView postTime = (TextView) v
				.findViewById(R.id.txt_message_time);
		TextView addressName = (TextView) v
				.findViewById(R.id.txt_from_address_name);
		
		Log.i("MessagePointShareAdapter", "Promoter===" + myCarMessageEntity.getCarName() + "==Time==" + myCarMessageEntity.getTime() + "==AddressName==" + myCarMessageEntity.getMsgContent());
		promoter.setText(myCarMessageEntity.getCarName());
		// The raw stored time string passes through DateTimeUtils.dateMath and is not shown
		// directly.
		postTime.setText(dateMath(myCarMessageEntity.getTime()));
		addressName.setText(myCarMessageEntity.getMsgContent());
	}

	private String dateMath(String startTime) {
		return DateTimeUtils.dateMath(startTime);
	}
}
