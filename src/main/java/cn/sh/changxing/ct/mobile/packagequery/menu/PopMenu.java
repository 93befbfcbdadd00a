/*
 * Wraps a ListView inside a focusable PopupWindow. Items are added with addItem, which refreshes
 * the inner adapter. A click on an item dismisses the window and then reports the item and its
 * position to the listener. Subclasses supply the layouts: the menu layout must contain
 * menu_listview, and the item layout's root must be a TextView, because getView casts it.
 */
package cn.sh.changxing.ct.mobile.packagequery.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单：PopupWindow 中的一列菜单项（菜单布局含 ListView menu_listview，菜单项布局为一个 TextView）。
 * 选中一项后关闭菜单并通知监听者。
 */
public class PopMenu {

	/**
	 * 菜单项
	 */
	public static class Item {
		/**
		 * Public and mutable; a change is shown only after the adapter is notified, which addItem
		 * does.
		 */
		public String text;
		/**
		 * Returned as the adapter's item id, so onItemClick's id argument equals this value;
		 * duplicate ids are not rejected.
		 */
		public int id;

		public Item(String text, int id) {
			this.text = text;
			this.id = id;
		}
	}

	public interface OnItemSelectedListener {
		void selected(View view, PopMenu.Item item, int position);
	}

	private Context mContext;
	private int mItemLayoutRes;
	private List<Item> mItems = new ArrayList<Item>();
	private PopupWindow mPopupWindow;
	private BaseAdapter mAdapter;
	private OnItemSelectedListener mListener;

	/**
	 * Protected, so a menu exists only through a subclass that fixes both layouts.
	 */
	protected PopMenu(Context context, int menuLayoutRes, int itemLayoutRes) {
		mContext = context;
		mItemLayoutRes = itemLayoutRes;
		View view = LayoutInflater.from(context).inflate(menuLayoutRes, null);
		ListView listView = (ListView) view.findViewById(R.id.menu_listview);
		mAdapter = new MenuAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed first, so the listener runs with the menu already closed.
				mPopupWindow.dismiss();
				if (mListener != null) {
					// The position is the adapter position, which indexes mItems directly because
					// the list has no headers.
					mListener.selected(view, mItems.get(position), position);
				}
			}
		});
		// Wraps its content, and the final true makes it focusable so it takes key and touch focus
		// while shown.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击菜单外部可关闭菜单
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Appends in display order and redraws the list at once, even while the menu is showing.
	 */
	public void addItem(String text, int id) {
		mItems.add(new Item(text, id));
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mItems.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only its text is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mItemLayoutRes, parent, false);
			}
			((TextView) convertView).setText(mItems.get(position).text);
			return convertView;
		}
	}
}
