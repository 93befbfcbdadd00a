/*
 * Lists image folders; each row shows the folder name and a thumbnail of the folder's top image,
 * both taken from ImageBean. Thumbnails are decoded in the background by LocalImageLoader as 80 dp
 * squares. The row's progress bar stays visible until the callback, posted to the ListView, finds
 * the ImageView by its path tag and sets the bitmap. Rows are found by tag rather than held, so a
 * recycled row that now shows another folder is not overwritten by a late result.
 */
package cn.sh.changxing.ct.mobile.view.login.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.utils.image.ImageBean;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LocalImageLoader;

import java.util.List;

/**
 * 图片文件夹列表：文件夹的首张图片缩略图和文件夹名称
 */
public class SelPicFolderListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ListView mListView;
	private List<ImageBean> mListImageBean;
	private int mThumbSize;

	public SelPicFolderListViewAdapter(Context context, ListView listView, List<ImageBean> listImageBean) {
		mContext = context;
		mListView = listView;
		mListImageBean = listImageBean;
		// 80 dp in pixels: a density of 2.0 gives 160 px and 1.5 gives 120; the cast truncates any
		// fraction.
		mThumbSize = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return mListImageBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListImageBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_login_sel_pic_folder, parent, false);
		}
		ImageBean bean = mListImageBean.get(position);
		((TextView) convertView.findViewById(R.id.tv_login_select_folder)).setText(bean.getFolderName());
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_login_select_folder);
		String path = bean.getTopImagePath();
		// The tag lets the loader callback find the row still showing this path.
		image.setTag(path);
		// Clearing the bitmap stops a recycled row from showing the previous folder's picture
		// until the new one arrives.
		image.setImageBitmap(null);
		convertView.findViewById(R.id.pb_login_select_folder).setVisibility(View.VISIBLE);
		LocalImageLoader.getInstance(mContext).loadLocalImage(path, new LocalImageLoader.LocalImageCallBack() {
			@Override
			public void onImageLoader(final Bitmap bitmap, final String path) {
				// Posting to the ListView moves the view update onto the UI thread, whatever
				// thread the loader calls back on.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						View image = mListView.findViewWithTag(path);
						// A null result means the row was rebound or scrolled away, and the bitmap
						// is dropped. The progress bar is found through the ImageView's parent, so
						// the two must share a parent in the row layout.
						if (image != null) {
							((ImageView) image).setImageBitmap(bitmap);
							((View) image.getParent()).findViewById(R.id.pb_login_select_folder).setVisibility(View.GONE);
						}
					}
				});
			}
		}, mThumbSize, mThumbSize);
		return convertView;
	}
}
