/*
 * Adapter for a category picker that lists each category's logo and name from a list fixed at
 * construction. Rows are recycled through a ViewHolder stored in the tag, and logos are loaded
 * with the LazyImageView overload that takes no callback.
 */
package cn.sh.changxing.ct.mobile.view.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;

import java.util.List;

public class FavCategorySelectListAdapter extends BaseAdapter {

	private List<MusicCategoryItem> mDataList;
	private LayoutInflater mInFlater;
	
	public FavCategorySelectListAdapter(Context context, List<MusicCategoryItem> list){
		mInFlater = LayoutInflater.from(context);
		mDataList = list;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not reached with a null list.
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// Inflating with a null root drops the layout params of the row's root element, so the
			// list view assigns its own.
			convertView = mInFlater.inflate(R.layout.list_item_muic_fav_category_select, null);
			mHolder.mImage = (LazyImageView) convertView.findViewById(R.id.list_item_fav_category_image);
			mHolder.mCategoryName = (TextView) convertView.findViewById(R.id.list_item_fav_category_name);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		MusicCategoryItem item = mDataList.get(position);
		mHolder.mImage.loadImage(item.getCatalogSmallLogo(), R.drawable.music_category_default_image, item.getCatalogId());
		mHolder.mCategoryName.setText(item.getCatalogName());
		return convertView;
	}
	
	final class ViewHolder {
		LazyImageView mImage;
		TextView mCategoryName;
	}

}
