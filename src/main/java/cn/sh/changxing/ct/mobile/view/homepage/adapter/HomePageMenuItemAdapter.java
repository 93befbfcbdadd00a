/*
 * Feeds a list of home-page menu entries to an Android list widget, one row per entry with an
 * icon, a caption and an action image. The constructor keeps a read-only wrapper of the given
 * list, and getCount, getItem and getItemId all index into it by position. For each row, getView
 * inflates a layout only when no recycled view is passed in. It then resolves the entry's three
 * resource references through Resources.getId, binds them to the row's child views, and stores the
 * entry as the row's tag.
 */
package cn.sh.changxing.ct.mobile.view.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.view.homepage.entity.HomePageMenuItem;
import cn.sh.changxing.module.android.Resources;

import java.util.Collections;
import java.util.List;

public class HomePageMenuItemAdapter extends BaseAdapter
{
	protected final Context context;
	protected final List<HomePageMenuItem> items;
	
	public HomePageMenuItemAdapter(Context context, List<HomePageMenuItem> items)
	{
		this.context = context;
		// unmodifiableList gives a read-only view: the adapter cannot change the list, but changes
		// the caller makes to the original still show through, and a null list throws
		// NullPointerException here.
		this.items = Collections.unmodifiableList(items);
	}
	
	public int getCount()
	{
		return this.items.size();
	}
	
	public Object getItem(int position)
	{
		return this.items.get(position);
	}
	public long getItemId(int position)
	{
		// The position doubles as the id, so an entry's id changes if the list is reordered.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HomePageMenuItem menuItem = (HomePageMenuItem) this.getItem(position);
		// Passing attachToRoot false applies the parent's layout params without adding the row,
		// since the list widget adds it itself.
		if (convertView == null)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(this.context);
			convertView = layoutInflater.inflate(R.layout.list_item_homepage_menu_item, parent, false);
		}
		
		// All three children are rebound on every call because a recycled row still shows the
		// previous entry's image and text.
		ImageView icon = (ImageView) convertView.findViewById(R.id.list_item_homepage_menu_item_icon);
		int iconId = Resources.getId(context, menuItem.getIcon());
		icon.setImageResource(iconId);
		
		TextView caption = (TextView) convertView.findViewById(R.id.list_item_homepage_menu_item_caption);
		int captionId = Resources.getId(context, menuItem.getCaption());
		// setText(int) reads captionId as a string resource id, not as a number to display.
		caption.setText(captionId);
		
		ImageView action = (ImageView) convertView.findViewById(R.id.list_item_homepage_menu_item_action);
		int actionId = Resources.getId(context, menuItem.getAction());
		action.setImageResource(actionId);
		
		convertView.setTag(menuItem);
		
		return convertView;
	}

}
