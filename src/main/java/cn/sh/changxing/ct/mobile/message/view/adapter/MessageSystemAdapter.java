/*
 * Shows system messages in a list view by inflating each row from the layout id given to the
 * constructor and filling it with the message's promoter, formatted time and content. getView
 * reuses a recycled row when the list offers one, then initViewItem fills it. The list passed in
 * is held by reference, so edits to it appear after the adapter is notified of a data change.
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
import cn.sh.changxing.ct.mobile.message.db.entity.SystemMessageEntity;
import cn.sh.changxing.ct.mobile.utils.DateTimeUtils;

import java.util.List;

/**
 * 系统消息列表适配器
 */

public class MessageSystemAdapter  extends BaseAdapter
{

	private Context mContext;

	private List<SystemMessageEntity> mListData;

	private int mResId;

	private LayoutInflater mInflater;

	public MessageSystemAdapter(Context context, List<SystemMessageEntity> data,
	        int resID)
	{

		this.mContext = context;
		this.mListData = data;
		mResId = resID;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount()
	{
		return mListData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is simply the row position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		SystemMessageEntity systemMessageEntity = mListData.get(position);
		// Inflate only when the list has no recycled row; attachToRoot is false because the list
		// view adds the row itself.
		if (convertView == null)
		{
			convertView = mInflater.inflate(mResId, parent, false);
		}

		// 初始化控件
		initViewItem(convertView, systemMessageEntity, position);

		return convertView;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 * @param systemMessageEntity
	 * @param index
	 */
	private void initViewItem(final View view,
	        final SystemMessageEntity systemMessageEntity,
	        final int index)
	{
		/** 获取View **/
		view.findViewById(R.id.badge_view_message_type);
		// These ids must exist in the layout given as resID, or the lookups return null and the
		// setText calls below fail.
		TextView messagePromoter = (TextView) view
		        .findViewById(R.id.txt_message_promoter);
		TextView postMessageTime = (TextView) view
		        .findViewById(R.id.txt_message_time);
		TextView messageContent = (TextView) view
		        .findViewById(R.id.txt_from_address_name);

		Log.i("MessagePointShareAdapter", "Promoter===" + systemMessageEntity.getPromoter() + "==Time==" + systemMessageEntity.getTime() + "==AddressName==" + systemMessageEntity.getMsgContent());

		// 推荐人
		String promoter = String.format(
		        mContext.getString(R.string.tv_promoter),
		        systemMessageEntity.getPromoter());
		// The promoter value is substituted into the tv_promoter format string, so that resource
		// needs a matching placeholder.
		messagePromoter.setText(promoter);
		// 消息时间
		postMessageTime.setText(dateMath(systemMessageEntity.getTime()));
		// 消息内容
		messageContent.setText(systemMessageEntity.getMsgContent());
	}

	/**
	 * 判断时间的格式
	 * 
	 * @param dateStart
	 * @return
	 */
	private String dateMath(String dateStart)
	{
		// Formatting of the stored time string is left entirely to DateTimeUtils.dateMath.
		return DateTimeUtils.dateMath(dateStart);
	}

}
