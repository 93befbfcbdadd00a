/*
 * Supplies grid cells for a map menu, each cell an icon and a label taken from two parallel
 * resource arrays when the adapter is built. The item list stays fixed after construction, so the
 * count and the items do not change. getView reuses or inflates a cell and fills it through the
 * holder kept in the cell's tag.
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

public class MapMenuGridViewAdapter extends BaseAdapter {
	
	/**
	 * Position constants for callers that handle grid clicks; the adapter itself does not read
	 * them.
	 */
	public static final int INDEX_OF_AROUND_POI_ITEM_OF_MAP_MENU = 0;
	public static final int INDEX_OF_GUIDE_ITEM_OF_MAP_MENU = 1;
	public static final int INDEX_OF_FAVORITE_POI_ITEM_OF_MAP_MENU = 2;
	public static final int INDEX_OF_MAP_SETTING_ITEM_OF_MAP_MENU = 3;
	
	private List<MapMenuDataModel> mListMapMenuItem;
	private Context mContext = null;
	
	public MapMenuGridViewAdapter(Context context) {
		mContext = context;
		initMapMenuItemData();		
	}
	
	/**
	 * 初始化需要的菜单项数据
	 */
	private void initMapMenuItemData() {
		// The icon array sets the item count, so the labels array must be at least as long or the
		// loop throws ArrayIndexOutOfBoundsException, and any extra labels are ignored.
		int[] mapMenuIconIds = ResourceUtils.getIntArrayRescId(mContext, R.array.lbs_map_menu_bar_icons);
		String[] mapMenuLabels = ResourceUtils.getStringArrayRescId(mContext, R.array.lbs_map_menu_bar_labels);
		
		mListMapMenuItem = new ArrayList<MapMenuDataModel>(mapMenuIconIds.length);
		for(int i=0; i<mapMenuIconIds.length; i++) {
			 MapMenuDataModel mapMenuDataModel = new MapMenuDataModel();
			 mapMenuDataModel.picId = mapMenuIconIds[i];
			 mapMenuDataModel.label = mapMenuLabels[i];
			 mListMapMenuItem.add(mapMenuDataModel);
		}
	}
	
	@Override
	public int getCount() {
		return mListMapMenuItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMapMenuItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is made only when a cell is inflated and is stored as its tag, so later binds
		// of that cell skip findViewById.
		if(convertView==null) {
			ViewHolder holder  = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_lbs_map_menu_info, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.img_lbs_map_menu_icon);
			holder.tv  = (TextView) convertView.findViewById(R.id.tv_lbs_map_menu_name);

			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The icon is set as the view's background, not as its image source.
		holder.img.setBackgroundResource(mListMapMenuItem.get(position).picId); 
		holder.tv.setText(mListMapMenuItem.get(position).label);
		return convertView;
	}

	final class ViewHolder {
		ImageView img;
		TextView  tv;
	}
	
	/**
	 * 菜单项内容数据
	 */
	private class MapMenuDataModel {
		
		/**
		 * 菜单项图像的资源ID
		 */
		int picId;
		
		/**
		 * 菜单项的内容标签名称
		 */
		String label;
	}

}
