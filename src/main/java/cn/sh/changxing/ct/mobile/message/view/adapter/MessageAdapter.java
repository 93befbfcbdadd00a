package cn.sh.changxing.ct.mobile.message.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.message.entity.MessageEntity;

import com.jauker.widget.BadgeView;

import java.util.List;

/**
 * Main message list with one row per message category. getCommondType values 1 to 4 choose the
 * icon, and any other value leaves the row's views untouched.
 */
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private int mResId;
	private List<MessageEntity> mListData;
	private LayoutInflater mInflater;
	
	
	public MessageAdapter(Context context,List<MessageEntity> listData, int resId) {
		mContext = context;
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
		// The id is the position, so ids do not stay attached to an entity when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageEntity messageEntity = mListData.get(position);
		View v = null;
		// Rows are recycled, so initViewItem must set every field it shows; otherwise a reused row
		// keeps the earlier row's contents.
		if (convertView == null) {
			v = mInflater.inflate(mResId, parent, false);
		} else {
			v = convertView;
		}
		Log.i("MessageAdapter", "mListData size==" + mListData.size() + "===CommondType==" + messageEntity.getCommondType() + "==Count==" + messageEntity.getCount());
		initViewItem(v, messageEntity, position);
		return v;
	}
	
	private void initViewItem(View v, MessageEntity messageEntity, int position) {
		View badgeView = v
				.findViewById(R.id.badge_view_message_type);
		TextView typeView = (TextView) v
				.findViewById(R.id.txt_message_type);
		TextView timeView = (TextView) v
				.findViewById(R.id.txt_message_time);
		TextView msgContent = (TextView) v
				.findViewById(R.id.txt_from_message);
		
		// Every branch fills the same three text fields. Only the icon drawable differs between
		// categories.
		if (messageEntity.getCommondType() == 1) {
			timeView.setText(messageEntity.getPostTime());
			msgContent.setText(messageEntity.getMessageContent());
			badgeView.setBackgroundResource(R.drawable.pic_message_main_list_view_point_ico);
			typeView.setText(messageEntity.getType());
			timeView.setText(messageEntity.getPostTime());
			// A number badge is added only for a positive count. A new BadgeView is created each
			// time the row is bound.
			if (messageEntity.getCount() > 0) {
				Log.i("MessageAdapter", "CommondType==" + messageEntity.getCommondType() + "===messageEntity.getCount()===" + messageEntity.getCount());
				BadgeView mainBadgeView = new BadgeView(mContext);
				mainBadgeView.setBackgroundResource(R.drawable.message_main_list_view_num_bg);
				// The badge is anchored to badgeView, right-aligned with zero margins.
				mainBadgeView.setTargetView(badgeView);
				mainBadgeView.setBadgeGravity(Gravity.RIGHT);
				mainBadgeView.setBadgeMargin(0, 0, 0, 0);
				mainBadgeView.setBadgeCount(messageEntity.getCount());
			}
		} else if (messageEntity.getCommondType() == 3){
			badgeView.setBackgroundResource(R.drawable.pic_message_main_list_view_my_car_ico);
			typeView.setText(messageEntity.getType());
			timeView.setText(messageEntity.getPostTime());
			msgContent.setText(messageEntity.getMessageContent());
			if (messageEntity.getCount() > 0) {
				Log.i("MessageAdapter", "CommondType==" + messageEntity.getCommondType() + "===messageEntity.getCount()===" + messageEntity.getCount());
				BadgeView mycarBadgeView = new BadgeView(mContext);
				mycarBadgeView.setBackgroundResource(R.drawable.message_main_list_view_num_bg);
				mycarBadgeView.setBadgeCount(messageEntity.getCount());
				mycarBadgeView.setTargetView(badgeView);
				mycarBadgeView.setBadgeGravity(Gravity.RIGHT);
				mycarBadgeView.setBadgeMargin(0, 0, 0, 0);
			}
		}  else if (messageEntity.getCommondType() == 2){
			badgeView.setBackgroundResource(R.drawable.pic_message_main_list_view_traffic_info_ico);
			typeView.setText(messageEntity.getType());
			timeView.setText(messageEntity.getPostTime());
			msgContent.setText(messageEntity.getMessageContent());
			if (messageEntity.getCount() > 0) {
				Log.i("MessageAdapter", "CommondType==" + messageEntity.getCommondType() + "===messageEntity.getCount()===" + messageEntity.getCount());
				BadgeView trafficInfoBadgeView = new BadgeView(mContext);
				trafficInfoBadgeView.setBackgroundResource(R.drawable.message_main_list_view_num_bg);
				trafficInfoBadgeView.setBadgeCount(messageEntity.getCount());
				trafficInfoBadgeView.setTargetView(badgeView);
				trafficInfoBadgeView.setBadgeGravity(Gravity.RIGHT);
				trafficInfoBadgeView.setBadgeMargin(0, 0, 0, 0);
			}
		}  else if (messageEntity.getCommondType() == 4){
			badgeView.setBackgroundResource(R.drawable.pic_message_main_list_view_system_ico);
			typeView.setText(messageEntity.getType());
			timeView.setText(messageEntity.getPostTime());
			msgContent.setText(messageEntity.getMessageContent());
			if (messageEntity.getCount() > 0) {
				Log.i("MessageAdapter", "CommondType==" + messageEntity.getCommondType() + "===messageEntity.getCount()===" + messageEntity.getCount());
				BadgeView sysBadgeView = new BadgeView(mContext);
				sysBadgeView.setBackgroundResource(R.drawable.message_main_list_view_num_bg);
				sysBadgeView.setBadgeCount(messageEntity.getCount());
				sysBadgeView.setTargetView(badgeView);
				sysBadgeView.setBadgeGravity(Gravity.RIGHT);
				sysBadgeView.setBadgeMargin(0, 0, 0, 0);
			}
		} 
	}

}
