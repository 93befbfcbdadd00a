/*
 * List adapter that shows music categories, each row with a lazily loaded logo, the category name
 * and a formatted song count. setDataList replaces the backing list and refreshes the view; before
 * any list is set the count is 0, so no rows are built. Rows are recycled through a ViewHolder
 * stored in the view's tag. Logo bitmaps that arrive later are applied through the parent list
 * rather than through the holder.
 */
package cn.sh.changxing.ct.mobile.view.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LocalImageLoader;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
	
	private List<MusicCategoryItem> mDataList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public CategoryListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setDataList(List<MusicCategoryItem> list){
		mDataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList!=null?mDataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// No item object or stable id is provided: getItem gives null and every row reports id 0.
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
			// Passing the parent with attachToRoot false keeps the row's layout params from its
			// XML without adding the row to the list.
			convertView = mInflater.inflate(R.layout.list_item_music_category, parent, false);
			mHolder.mImage = (LazyImageView) convertView.findViewById(R.id.list_item_music_category_image);
			mHolder.mCategoryName = (TextView) convertView.findViewById(R.id.list_item_music_category_name);
			mHolder.mSongCount = (TextView) convertView.findViewById(R.id.list_item_music_category_count);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The parent is copied into a final local so the anonymous callback can still reach it
		// after getView returns.
		final View parent1 = parent;
		MusicCategoryItem item = mDataList.get(position);
		mHolder.mImage.loadImage(item.getCatalogSmallLogo(), R.drawable.music_category_default_image, new LocalImageLoader.LocalImageCallBack() {
			@Override
			public void onImageLoader(final Bitmap bitmap, final String url) {
				// Posting hands the update to the thread that runs the view's message queue. The
				// lookup by url tag applies the bitmap only to a view that still carries that url;
				// if no such view is found, the bitmap is dropped.
				parent1.post(new Runnable() {
                    @Override
                    public void run() {
                    	ImageView temView = (ImageView) parent1.findViewWithTag(url);
                        if (temView != null) {
                        	temView.setImageBitmap(bitmap);
                        }
                    }
                });
			}
		}, item.getCatalogId());
		mHolder.mCategoryName.setText(item.getCatalogName());
		// The song number is inserted into the cagetory_count format string.
		mHolder.mSongCount.setText(mContext.getString(R.string.cagetory_count,item.getSongNumber()));
		return convertView;
	}
	
	private final class ViewHolder {  
		LazyImageView mImage;
		TextView mCategoryName;
		TextView mSongCount;
    } 

}
