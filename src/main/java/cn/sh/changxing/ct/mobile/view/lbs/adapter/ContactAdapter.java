/*
 * Backs a contact picker list that mixes title rows (type 3) with contact rows that carry a
 * checkbox, fed by setContacts with the row list and the underlying contact entities. Row kind
 * picks the layout and holder. Select-all toggles each row's isSelected flag, and
 * getSectionForPosition maps a letter to a row using the contact's pinyin.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.utils.CharConvertUtil;
import cn.sh.changxing.ct.mobile.view.lbs.entity.ContactEntity;
import cn.sh.changxing.ct.mobile.view.lbs.entity.DataMode;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

	private List<DataMode> mData;
	private List<ContactEntity> mEntitys;
	private Context mContext;
	private static final int VIEW_TYPE_TITLE = 0;
	private static final int VIEW_TYPE_VALUE = 1;

	/**
	 * 设置联系人列表及联系人实体
	 * 
	 * @param contacts
	 * @param entitys
	 */
	public void setContacts(List<DataMode> contacts, List<ContactEntity> entitys) {
		mData = contacts;
		mEntitys = entitys;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two VIEW_TYPE constants, so a recycled view is only handed back for its
		// own row kind.
		return 2;
	}

	private class Holder {
		public TextView mName;
		public CheckBox mCheckbox;
	}

	public void onSelectAllClicked() {
		// If every contact row is selected, all rows are cleared; otherwise all rows, titles
		// included, are set.
		if (isSelectAll()) {
			for (int i = 0; i < mData.size(); i++) {
				mData.get(i).isSelected = false;
			}
		} else if (mData != null) {
			for (int i = 0; i < mData.size(); i++) {
				mData.get(i).isSelected = true;
			}
		}
		this.notifyDataSetChanged();
	}

	public boolean isSelectAll() {
		if (mData != null) {
			for (int i = 0; i < mData.size(); i++) {
				DataMode item = mData.get(i);
				// type 3 为标题项
				if (item.type != 3) {
					if (mData.get(i).isSelected == false) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	public ContactAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getItemViewType(int position) {
		DataMode item = mData.get(position);
		return (item.type == 3) ? VIEW_TYPE_TITLE : VIEW_TYPE_VALUE;
	}

	public List<DataMode> getDatas() {
		return mData;
	}

	public List<ContactEntity> getEntitys() {
		return mEntitys;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			holder = new Holder();
			if (viewType == VIEW_TYPE_TITLE) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_lbs_share_user_title_info,
						null);
				holder.mName = (TextView) convertView.findViewById(R.id.share_user_titleName);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_lbs_share_user, null);
				holder.mName = (TextView) convertView.findViewById(R.id.share_user_contact);
				holder.mCheckbox = (CheckBox) convertView.findViewById(R.id.share_user_checkbox);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DataMode item = mData.get(position);
		// Title rows have no checkbox, so only contact rows set it; setting it on every bind keeps
		// a recycled row from showing an old state.
		if (viewType == VIEW_TYPE_VALUE) {
			holder.mCheckbox.setChecked(item.isSelected);
		}
		holder.mName.setText(item.contact.getName());
		return convertView;
	}

	public int getSectionForPosition(char index) {
		if (mEntitys != null) {
			for (int i = 0; i < mEntitys.size(); i++) {
				String pinyin = CharConvertUtil.getPingYin(mEntitys.get(i).getName());
				if (!TextUtils.isEmpty(pinyin) && pinyin.toUpperCase().charAt(0) == index) {
					// The first entity whose uppercased pinyin starts with the letter wins,
					// shifted by the number of extra rows in mData: with 30 rows and 26 entities,
					// a match at entity 2 returns 6. If nothing matches, the result is -1.
					return i + (mData.size() - mEntitys.size());
				}
			}
		}
		return -1;

	}
}
