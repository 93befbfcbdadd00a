/*
 * Shows a grid of image files, one cell per path, with each thumbnail decoded in the background by
 * LocalImageLoader as a square a third of the screen wide. Each bind tags the ImageView with its
 * path, clears it and shows the progress bar. The loader callback posts to the GridView and looks
 * the tag up again, so a bitmap only lands in a cell still showing that path, and that cell's
 * progress bar is then hidden.
 */
package cn.sh.changxing.ct.mobile.view.login.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LocalImageLoader;

import java.util.List;

/**
 * 文件夹内图片的缩略图网格
 */
public class SelPicFileGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private GridView mGridView;
	private List<String> mPathList;
	/**
	 * Side of the square thumbnail in pixels; on a screen 1080 px wide it is 360, and integer
	 * division drops any remainder.
	 */
	private int mThumbSize;

	public SelPicFileGridViewAdapter(Context context, GridView gridView, List<String> pathList) {
		mContext = context;
		mGridView = gridView;
		mPathList = pathList;
		// Three columns across the screen.
		mThumbSize = context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	@Override
	public int getCount() {
		return mPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_login_select_pic_file, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_login_sel_pic_file);
		String path = mPathList.get(position);
		// The tag lets the loader callback find the cell still showing this path.
		image.setTag(path);
		// Clearing the bitmap keeps a recycled cell from showing the previous path's picture while
		// the new one loads.
		image.setImageBitmap(null);
		convertView.findViewById(R.id.pb_login_sel_pic_file).setVisibility(View.VISIBLE);
		LocalImageLoader.getInstance(mContext).loadLocalImage(path, new LocalImageLoader.LocalImageCallBack() {
			@Override
			public void onImageLoader(final Bitmap bitmap, final String path) {
				// The update is posted to the GridView so that views are only touched on the UI
				// thread, whichever thread the loader calls back on.
				mGridView.post(new Runnable() {
					@Override
					public void run() {
						View image = mGridView.findViewWithTag(path);
						// A null result means no cell shows this path any more, so the bitmap is
						// dropped. The progress bar is reached through the ImageView's parent, so
						// both must sit in the same parent in the cell layout.
						if (image != null) {
							((ImageView) image).setImageBitmap(bitmap);
							((View) image.getParent()).findViewById(R.id.pb_login_sel_pic_file).setVisibility(View.GONE);
						}
					}
				});
			}
		}, mThumbSize, mThumbSize);
		return convertView;
	}
}
