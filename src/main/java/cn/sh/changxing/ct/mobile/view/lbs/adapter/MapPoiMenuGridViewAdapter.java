/*
 * Supplies cells for the menu shown for a selected map POI, each cell with an icon, a label and an
 * enabled flag. The items are built once from three parallel resource arrays: icons for a POI that
 * is not favorited, icons for one that is, and labels. The single mIsFavoritedPoi flag chooses
 * which icon set every cell draws, and setMenuEnabled changes one item's flag. Neither change
 * appears until getView runs again for the cells. isEnabled reports each item's flag so the grid
 * can refuse clicks on disabled items.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MapPoiMenuGridViewAdapter extends BaseAdapter {
	
	public static final int INDEX_OF_AROUND_POI_ITEM_OF_MAP_POI_MENU = 0;
	public static final int INDEX_OF_SHARE_ITEM_OF_MAP_POI_MENU = 1;
	public static final int INDEX_OF_FAVORITE_POI_ITEM_OF_MAP_POI_MENU = 2;
	public static final int INDEX_OF_MAP_START_OFF_ITEM_OF_MAP_POI_MENU = 3;

	/**
	 * One flag covers all cells at once, and the constructor starts it at false.
	 */
	private boolean mIsFavoritedPoi;

	private List<MapPoiMenuDataModel> mListMapPoiMenuItem;
	private Context mContext = null;
	
	public MapPoiMenuGridViewAdapter(Context context) {
		mContext = context;
		initMapPoiMenuItemData();
		setIsFavoritedPoiValue(false);
	}
	
	/**
	 * 初始化需要的菜单bar项数据
	 */
	private void initMapPoiMenuItemData() {
		int[] mapMenuIconIds = ResourceUtils.getIntArrayRescId(mContext, R.array.lbs_map_poi_menu_bar_icons);
		// The favorited icon array and the label array must be at least as long as the first icon
		// array: with 4 icons and 3 labels, the loop throws at i = 3.
		int[] mapFavoritedMenuIconIds = ResourceUtils.getIntArrayRescId(mContext, R.array.lbs_map_favorited_poi_menu_bar_icons);
		String[] mapMenuLabels = ResourceUtils.getStringArrayRescId(mContext, R.array.lbs_map_poi_menu_bar_labels);
		
		mListMapPoiMenuItem = new ArrayList<MapPoiMenuDataModel>(mapMenuIconIds.length);
		for(int i=0; i<mapMenuIconIds.length; i++) {
			 MapPoiMenuDataModel mapPoiMenuDataModel = new MapPoiMenuDataModel();
			 mapPoiMenuDataModel.picId = mapMenuIconIds[i];
			 mapPoiMenuDataModel.favoritedPicId = mapFavoritedMenuIconIds[i];
			 mapPoiMenuDataModel.label = mapMenuLabels[i];
			 // Every item starts enabled, and only setMenuEnabled changes that.
			 mapPoiMenuDataModel.enabled = true;
			 mListMapPoiMenuItem.add(mapPoiMenuDataModel);
		}
	}
	
	@Override
	public int getCount() {
		return mListMapPoiMenuItem.size();
	}

	@Override
	public boolean isEnabled(int position) {
		return mListMapPoiMenuItem.get(position).enabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the grid check isEnabled for each position instead of treating
		// every item as clickable.
		return false;
	}

	@Override
	public Object getItem(int position) {
		return mListMapPoiMenuItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null) {
			ViewHolder holder  = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_lbs_map_menu_info, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.img_lbs_map_menu_icon);
			holder.tv  = (TextView) convertView.findViewById(R.id.tv_lbs_map_menu_name);
			
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(!isFavoritedPoi()) {
			holder.img.setBackgroundResource(mListMapPoiMenuItem.get(position).picId);
		} else {
			holder.img.setBackgroundResource(mListMapPoiMenuItem.get(position).favoritedPicId);
		}
		
		holder.tv.setText(mListMapPoiMenuItem.get(position).label);

		// The flag is applied to the cell, the icon and the label, so each view's enabled state
		// matches the item's.
		boolean enabled = mListMapPoiMenuItem.get(position).enabled;
		holder.img.setEnabled(enabled);
		holder.tv.setEnabled(enabled);
		convertView.setEnabled(enabled);
		
		return convertView;
	}
	
	/**
	 * 设置菜单bar项是否可选的属性，true表示可选，false表示不可选
	 */
	public void setMenuEnabled(int index,boolean enabled) {
		if(mListMapPoiMenuItem != null) {
			// Locks the item list while it finds and updates the entry. An index outside 0 to
			// size-1 is ignored without error, so index 4 with 4 items changes nothing.
			synchronized(mListMapPoiMenuItem) {
				if((index >= 0) && (index < mListMapPoiMenuItem.size())) {
					MapPoiMenuDataModel mapPoiMenuDataModel = mListMapPoiMenuItem.get(index);
					mapPoiMenuDataModel.enabled = enabled;
				}
			}
		}
	}

	public void setIsFavoritedPoiValue(boolean isFavoritedPoi) {
		mIsFavoritedPoi = isFavoritedPoi;
	}

	public boolean isFavoritedPoi() {
		return mIsFavoritedPoi;
	}
	
	final class ViewHolder {
		ImageView img;
		TextView  tv;
	}
	
	/**
	 * 菜单项内容数据
	 */
	private class MapPoiMenuDataModel {
		
		/**
		 * 库中获取的Poi数据还未被收藏时，对应菜单项图像的资源ID
		 */
		int picId;
		
		/**
		 * 库中获取的Poi数据已经被收藏时，对应菜单项图像的资源ID
		 */
		int favoritedPicId;
		
		/**
		 * 菜单项的内容标签名称
		 */
		String label;
		
		/**
		 * 菜单项是否可选，true表示可选，false表示不可选
		 */
		boolean enabled;
	}
}
