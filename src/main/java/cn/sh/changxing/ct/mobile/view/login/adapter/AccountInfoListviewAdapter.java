/*
 * Binds DataModel rows to three layouts: an empty spacer, a head-picture row with label and image,
 * and a normal label and detail row. getItemViewType picks the layout and getViewTypeCount
 * declares three types, so the list hands getView only recycled views of the same type. Spacer
 * rows are disabled, so they cannot be clicked.
 */
package cn.sh.changxing.ct.mobile.view.login.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;

import java.util.List;

/**
 * 帐号信息列表：头像行、空行和普通的标签/内容行
 */
public class AccountInfoListviewAdapter extends BaseAdapter {

	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_HEAD_PIC = 1;
	private static final int TYPE_EMPTY = 2;

	/**
	 * 一行的数据
	 */
	public static class DataModel {
		/**
		 * A string resource id passed to setText(int), so it must be a valid id on head-picture
		 * and normal rows.
		 */
		public int labelResId;
		public String detail;
		public boolean isHeadPicData;
		public Drawable headDraw;
		public boolean isEmpty;
	}

	private Context mContext;
	private List<DataModel> mListData;

	public AccountInfoListviewAdapter(Context context, List<DataModel> listData) {
		mContext = context;
		mListData = listData;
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
		// Must equal the number of distinct types, and every type returned must lie in 0..2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		DataModel data = mListData.get(position);
		// isEmpty is tested first, so a row with both flags set is drawn as a spacer.
		if (data.isEmpty) {
			return TYPE_EMPTY;
		}
		return data.isHeadPicData ? TYPE_HEAD_PIC : TYPE_NORMAL;
	}

	@Override
	public boolean isEnabled(int position) {
		return !mListData.get(position).isEmpty;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataModel data = mListData.get(position);
		int type = getItemViewType(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (type == TYPE_EMPTY) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_login_account_info_empty, parent, false);
			}
			return convertView;
		}
		if (type == TYPE_HEAD_PIC) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_login_account_info_head_pic, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_login_account_info_head_description)).setText(data.labelResId);
			((ImageView) convertView.findViewById(R.id.img_login_account_info_head_detail)).setImageDrawable(data.headDraw);
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_login_account_info_nomal, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_login_account_info_description)).setText(data.labelResId);
		((TextView) convertView.findViewById(R.id.tv_login_account_info_detail)).setText(data.detail);
		return convertView;
	}
}
