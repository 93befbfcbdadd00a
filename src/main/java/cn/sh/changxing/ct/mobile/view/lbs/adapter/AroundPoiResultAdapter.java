/*
 * Shows a list of nearby points of interest. Each row has a name, address, price, distance, rating
 * and picture, plus buttons to dial, share, favorite or navigate. Rows are read by position from
 * two parallel lists, detail entries and POI objects, which the two-list setAdapterData sets
 * together. The single-POI overload later fills price and rating into the row whose uid matches. A
 * picture URL is looked up by uid: a hit in the static LRU cache is shown at once, while a miss
 * starts an asynchronous load whose listener caches the bitmap and repaints just that row if it is
 * on screen. Favorite state is read from the database on each bind and written on each click.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.bdmap.BdNaviManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchDataManage;
import cn.sh.changxing.ct.mobile.view.lbs.entity.AroundResultDetail;
import cn.sh.changxing.ct.mobile.view.widget.RefreshListViewCommon;

import com.baidu.mapapi.map.BaiduMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AroundPoiResultAdapter extends BaseAdapter {
	private LbsActivity mActivity;
	private List<PoiInfoEx> mPoiInfoExList;
	private List<AroundResultDetail> mResultList = new ArrayList<AroundResultDetail>();
	private List<FavoriteAddrEntity> mListFavoriteAddrEntity = new ArrayList<FavoriteAddrEntity>();
	/**
	 * Static, so every adapter instance shares one bitmap cache; the first constructor that finds
	 * it null creates it, and destroy() drops it.
	 */
	private static ImageCache sImageCache;
	private DisplayImageOptions mImageOptions;
	private LayoutInflater mInflater;
	/**
	 * Decoded once per adapter from the placeholder drawable; it is stored in the cache under any
	 * URL whose load failed, and updateItemList shows it when the cache has no bitmap.
	 */
	private Bitmap mDefoultPicBitmap;
	/**
	 * Used by updateItemList to map a data index to an on-screen child view.
	 */
	private RefreshListViewCommon mListView;

	public AroundPoiResultAdapter(LbsActivity activity,
			RefreshListViewCommon listView) {
		this.mActivity = activity;
		this.mListView = listView;

		mDefoultPicBitmap = BitmapFactory
				.decodeResource(
						mActivity.getResources(),
						R.drawable.pic_around_poi_result_list_view_item_left);
		if (sImageCache == null) {
			sImageCache = new ImageCache();
		}

		mInflater = LayoutInflater.from(activity);
		// The field starts null, so this gives an empty list until setAdapterData replaces it.
		if (null == mPoiInfoExList) {
			mPoiInfoExList = new ArrayList<PoiInfoEx>();
		}

		initImageOptions();
		setSelectAllFavorited();
	}

	private void initImageOptions() {
		// Loader-side memory and disk caching are both off, so a finished bitmap is kept only when
		// the listener puts it into sImageCache; the loading, empty-URI and failure states all use
		// the same placeholder.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.pic_around_poi_result_list_view_item_left)
				.showImageForEmptyUri(
						R.drawable.pic_around_poi_result_list_view_item_left)
				.showImageOnFail(
						R.drawable.pic_around_poi_result_list_view_item_left)
				.cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Wipes the shared loader's disk cache each time an adapter is built.
		ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public int getCount() {
		// Row count follows mResultList alone, so mPoiInfoExList must have at least as many
		// entries for getView's get(position) to succeed.
		return mResultList.size();
	}

	@Override
	public Object getItem(int position) {
		Log.i("adapter getItem", "position===" + position);
		return mResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AroundResultDetail detail = (AroundResultDetail) getItem(position);
		// Taken from the parallel list at the same index as the detail, so both lists must stay
		// aligned.
		PoiInfoEx poiInfoEx = mPoiInfoExList.get(position);
		convertView = initItemView(convertView, parent, detail, position,
				poiInfoEx);
		return convertView;
	}
	
	/**
	 * Merges a detail result into the row whose uid matches and returns that row's index. It
	 * returns -1 for a null argument or when no row matches. It does not call
	 * notifyDataSetChanged, so any redraw is left to the caller.
	 */
	public int setAdapterData(PoiInfoDetailEx poiInfo){
		if(null !=poiInfo){
			// 获取该POI的uid
			String uid = poiInfo.getUid();
			int index = -1;
			for (int i = 0; i < mResultList.size(); i++) {
				// The uid must be non-null here; the first matching row wins.
				if (uid.equals(mResultList.get(i).getUid())) {
					index = i;
					break;
				}
			}
			
			if(index == -1){
				return -1;
			}
			
			String price;
			// A zero price is detected by its string form: 0.0 becomes "0.0" and gives an empty
			// text, while 25.0 is put into the text_price format as "25.0".
			if(String.valueOf(poiInfo.getPrice()).equals("0.0")){
				price= "";
			}else{
				price=String.format(mActivity.getResources()
						.getString(R.string.text_price),
						String.valueOf(poiInfo.getPrice()));
			}
			mResultList.get(index).setPrice(price);
			// Stored as a string; getView parses it with Float.parseFloat and shows the RatingBar
			// once it is non-null.
			mResultList.get(index).setOverallRating(
					String.valueOf(poiInfo.getOverallRating()));

			return index;
		}
		
		return -1;
	}
	
	/**
	 * Replaces both row sources by reference without notifying the view; the lists must be
	 * index-aligned, and mPoiInfoExList must be at least as long as aroundResultDetailList.
	 */
	public void setAdapterData(List<PoiInfoEx> poiInfoExList,
			List<AroundResultDetail> aroundResultDetailList){
		mPoiInfoExList = poiInfoExList;
		mResultList = aroundResultDetailList;
	}

	private View initItemView(View convertView, ViewGroup parent,
			final AroundResultDetail detail, final int position,
			final PoiInfoEx poiInfoEx) {
		ViewHolder holder;
		// Child views are looked up only when a row is inflated; after that, recycled views return
		// their holder through the tag.
		if (convertView == null) {
			convertView = mInflater
					.inflate(
							R.layout.listview_lbs_around_poi_result_list_fragment_item,
							parent, false);
			holder = new ViewHolder();
			holder.btTel = (Button) convertView.findViewById(R.id.bt_tel);
			holder.btShare = (Button) convertView.findViewById(R.id.bt_share);
			holder.btFavorite = (Button) convertView
					.findViewById(R.id.bt_favorite);
			holder.navi = (Button) convertView.findViewById(R.id.bt_go);

			holder.overallRating = (RatingBar) convertView
					.findViewById(R.id.rb_overall_rating);
			holder.poiName = (TextView) convertView
					.findViewById(R.id.tv_poi_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.txtPoiInfofromCity = (TextView) convertView
					.findViewById(R.id.txt_poi_from_city);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.iv_around_poi_result_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.poiName.setText(detail.getPoiName());
		holder.txtPoiInfofromCity.setText(poiInfoEx.address);
		holder.price.setText(detail.getPrice());
		holder.distance.setText(detail.getDistance());
		holder.overallRating.setNumStars(5);

		// INVISIBLE hides the bar but keeps its space, so rows without a rating keep the same
		// layout; both branches set visibility, so a recycled row never keeps the previous row's
		// state.
		if (detail.getOverallRating() == null) {
			holder.overallRating.setVisibility(View.INVISIBLE);
		} else {
			holder.overallRating.setRating(Float.parseFloat(detail
					.getOverallRating()));
			holder.overallRating.setVisibility(View.VISIBLE);
		}

		holder.btTel.setEnabled(detail.isTelIsNull());

		// 初始化图片显示
		String picUrlAddr = SearchDataManage.getInstance().getDetailPicAddr(
				detail.getUid());
		// Three picture cases: a cached bitmap is shown directly; a URL with no cached bitmap
		// shows the placeholder and starts a download; no URL shows only the placeholder. Every
		// branch sets the image, so recycled views never show another row's picture.
		if (null != picUrlAddr && !picUrlAddr.isEmpty()) {
			Bitmap bmp = sImageCache.getBitmapFromMemCache(picUrlAddr);
			if (null != bmp) {
				holder.pic.setImageBitmap(bmp);
			} else {
				// Each bind of an uncached row starts another load; after a failure the listener
				// caches the placeholder under that URL, so later binds take the cache branch.
				downloadImage(picUrlAddr);
				holder.pic
						.setImageResource(R.drawable.pic_around_poi_result_list_view_item_left);
			}
		} else {
			holder.pic
					.setImageResource(R.drawable.pic_around_poi_result_list_view_item_left);
		}

		// 拨打电话
		holder.btTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i("AroundPoiResultAdapter",
						"detail tel" + detail.getTel() + "PoiName"
								+ detail.getPoiName());
				// Reads the phone number from mResultList at the captured position rather than
				// from the captured detail; only the first number of a comma-separated list is
				// dialled.
				final String tel = getTel(
						mResultList.get(position).getTel()).get(0);
				Uri uri = Uri.parse("tel:" + tel);

				// ACTION_DIAL opens a dialer with the number filled in; if no app handles it,
				// ActivityNotFoundException leads to the toast.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);

				try {
					mActivity.startActivity(intent);

				} catch (ActivityNotFoundException e) {

					Toast.makeText(
							mActivity,
							mActivity
									.getString(R.string.lbs_search_poi_not_support_dial),
							Toast.LENGTH_LONG).show();

				}
			}
		});

		// 调用第三方应用分享功能
		holder.btShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("AroundPoiResultAdapter", "PoiName" + poiInfoEx.name);
				Log.i("AroundPoiResultAdapter",
						"detail PoiName" + detail.getPoiName());
				showUIFragmentShare(poiInfoEx);
			}
		});

		// 收藏
		FavoriteAddrDbAdapter favoriteAdapter = new FavoriteAddrDbAdapter(
				mActivity);// 建立数据库链接
		if (favoriteAdapter.checkPoiIsFavorited(poiInfoEx)) {
			Log.i("tag", "该结果已经收藏：" + poiInfoEx.name);
			holder.btFavorite.setTextColor(mActivity.getResources().getColor(
					R.color.button_blue_press));
			holder.btFavorite
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.pic_lbs_search_poi_list_icon_press_collect,
							0, 0, 0);
		} else {
			holder.btFavorite.setTextColor(mActivity.getResources().getColor(
					R.color.selector_lbs_search_poi_list_buttontext));
			holder.btFavorite
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.pic_lbs_search_poi_list_icon_collect, 0,
							0, 0);
		}

		favoriteAdapter.dbClose();

		// The click re-checks the database instead of relying on the button's color, then deletes
		// or inserts the entry and repaints only this button.
		holder.btFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FavoriteAddrDbAdapter favoriteAdapter = new FavoriteAddrDbAdapter(
						mActivity);// 建立数据库链接
				FavoriteAddrEntity entity = new FavoriteAddrEntity(poiInfoEx);

				if (favoriteAdapter.checkPoiIsFavorited(poiInfoEx)) {
					favoriteAdapter.deleteFavoriteAddr(entity);
					favoriteAdapter.dbClose();// 关闭数据库
					((Button) v).setTextColor(mActivity.getResources()
							.getColor(
									R.color.selector_lbs_search_poi_list_buttontext));
					((Button) v).setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.pic_lbs_search_poi_list_icon_collect, 0,
							0, 0);
					Log.i("tag", "取消收藏！");
				} else {
					try {
						favoriteAdapter.insertFavoriteAddr(entity);// 插入数据库

					} catch (Exception e) {
						Log.i("tag", "收藏失败！");

						Toast.makeText(mActivity,
								R.string.lbs_map_around_poi_favorite_failure,
								Toast.LENGTH_SHORT).show();

						e.printStackTrace();
						return;
					} finally {
						favoriteAdapter.dbClose();// 关闭数据库
					}
					Log.i("tag", "收藏成功！");
					((Button) v).setTextColor(mActivity.getResources()
							.getColor(R.color.button_blue_press));
					((Button) v).setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.pic_lbs_search_poi_list_icon_press_collect,
							0, 0, 0);

					Toast.makeText(mActivity,
							R.string.lbs_map_around_poi_favorite_success,
							Toast.LENGTH_SHORT).show();
				}

			}

		});

		// 导航
		holder.navi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("AroundPoiResultAdapter", "PoiName" + poiInfoEx.name);
				Log.i("AroundPoiResultAdapter",
						"detail PoiName" + detail.getPoiName());

				showUINaviDestFragment(poiInfoEx);
			}
		});

		return convertView;
	}

	/**
	 * 业务逻辑：调用第三方应用软件,分享目的地
	 */
	private void showUIFragmentShare(PoiInfoEx poiInfoEx) {
		// Passes action_type 1 and a new PoiInfoEx built from the row's POI to ShareActivity as
		// extras.
		Intent intent = new Intent(mActivity, ShareActivity.class);
		Bundle data = new Bundle();
		data.putInt("action_type", 1);
		data.putSerializable("share_info", new PoiInfoEx(poiInfoEx));
		intent.putExtras(data);
		mActivity.startActivity(intent);

	}

	/**
	 * 业务逻辑：发起导航任务
	 * 
	 * @param poiInfoEx
	 */
	private void showUINaviDestFragment(PoiInfoEx poiInfoEx) {
		Log.i("AroundPoiResultAdapter", poiInfoEx.address);
		BaiduMap baiduMap = mActivity.getMapViewFragment().getBaiduMap();
		// A null POI gets one toast and missing location data gets a GPS-failure toast; navigation
		// starts from the current location to the POI only when both are present.
		if (poiInfoEx == null) {
			Toast.makeText(mActivity,
					R.string.toast_dest_is_null_message, Toast.LENGTH_SHORT)
					.show();
		} else if (baiduMap.getLocationData() == null) {
			String msg = mActivity.getResources().getString(
					R.string.toast_gps_info_is_failure);
			Toast.makeText(mActivity,
					R.string.toast_gps_info_is_failure,
					Toast.LENGTH_SHORT).show();
		} else {
			// 获取导航适配器
			BdNaviManagerAdapter.getInstance().launchDefaultNavigator(
					mActivity, baiduMap.getLocationData(), poiInfoEx);
		}

	}

	/**
	 * 业务逻辑：初始化favorite表段所有数据
	 */
	private void setSelectAllFavorited() {
		// Loads every favorite entry, replacing the list object held in mListFavoriteAddrEntity,
		// and logs each name.
		FavoriteAddrDbAdapter adrrAdapter = new FavoriteAddrDbAdapter(mActivity);
		mListFavoriteAddrEntity.clear();
		mListFavoriteAddrEntity = adrrAdapter.selectAllFavoriteAddrs();
		adrrAdapter.dbClose();
		for (FavoriteAddrEntity entity : mListFavoriteAddrEntity) {
			Log.i("log", entity.getPoiName());
		}

	}


	/**
	 * Splits on commas, removes every parenthesis and trims each part: "(021)1234, (021)5678"
	 * gives ["0211234", "0215678"], and "(021)1234" gives ["0211234"].
	 */
	private List<String> getTel(String tel) {
		Log.i("去除小括号前", tel);
		List<String> tels = new ArrayList<String>();

		if (tel.contains(",")) {
			String[] temp = tel.split(",");
			for (int i = 0; i < temp.length; i++) {
				tels.add(temp[i].replaceAll("\\(|\\)", "").trim());
			}
			return tels;
		}

		String teltemp = tel.replaceAll("\\(|\\)", "");
		Log.i("去除小括号后", teltemp);
		tels.add(teltemp.trim());
		return tels;
	}

	// 服务器取图片地址
	public void downloadImage(String urlAddr) {
		// If the loader has not been initialised, nothing is loaded and the row keeps its
		// placeholder.
		if (ImageLoader.getInstance().isInited()) {
			// 180×140 is the target size passed to the loader; the result goes only to
			// mImageLoadingListener, not to a view.
			ImageLoader.getInstance().loadImage(urlAddr,
					new ImageSize(180, 140), mImageOptions,
					mImageLoadingListener);
		}

	}

	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String url, View view) {
		}

		@Override
		public void onLoadingFailed(String url, View view, FailReason failReason) {
			// Caching the placeholder under the failed URL makes later binds hit the cache instead
			// of retrying; because addBitmapToMemoryCache never overwrites, it stays until evicted
			// or cleared.
			if (null != sImageCache && null != mDefoultPicBitmap) {
				sImageCache.addBitmapToMemoryCache(url, mDefoultPicBitmap);
			}
		}

		@Override
		public void onLoadingComplete(String url, View view, Bitmap bmp) {
			// The null check on sImageCache covers loads that finish after destroy() has cleared
			// it.
			if (null != sImageCache && null != bmp) {
				sImageCache.addBitmapToMemoryCache(url, bmp);
				updateItemList(url);
			}
		}

		@Override
		public void onLoadingCancelled(String url, View view) {
		}
	};

	// 更新特定行的listView
	private void updateItemList(String url) {

		// A linear scan finds the first row whose uid maps to this URL; any later rows sharing the
		// URL are not repainted here.
		int index = -1;
		for (int i = 0; i < mResultList.size(); i++) {

			String uid = mResultList.get(i).getUid();
			String picUrlAddr = SearchDataManage.getInstance().getDetailPicAddr(
					uid);
			if (picUrlAddr != null && picUrlAddr.equals(url)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			int start = mListView.getFirstVisiblePosition();
			int end = mListView.getLastVisiblePosition();

			// Only visible rows are patched, and off-screen rows pick up the cached bitmap in
			// getView. For example, with first visible 3, last visible 9 and index 5, child 2 is
			// updated.
			if (index >= start && index <= end) {
				View view = mListView.getChildAt(index - start);
				ImageView picView = (ImageView) view
						.findViewById(R.id.iv_around_poi_result_pic);

				Bitmap bmp = sImageCache.getBitmapFromMemCache(url);

				if (picView != null) {
					if (bmp != null) {

						picView.setImageBitmap(bmp);
					} else {
						picView.setImageBitmap(mDefoultPicBitmap);
					}
				}
			}
		}
	}

	class ImageCache {

		private LruCache<String, Bitmap> mMemoryCache;

		public ImageCache() {
			// The budget is a quarter of the max heap in KB: a 64 MB heap gives 65536 / 4 = 16384
			// KB.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = maxMemory / 4;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Each entry is weighed in KB using integer division: a 180×140 RGB_565 bitmap
					// has 360 row bytes, so 360 × 140 / 1024 = 49.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}

		public synchronized void addBitmapToMemoryCache(String key,
				Bitmap bitmap) {
			// The first bitmap for a key wins, later puts for the same key are ignored, and null
			// bitmaps are skipped; the check and the put run under the object's lock as one step.
			if (getBitmapFromMemCache(key) == null && null != bitmap) {
				mMemoryCache.put(key, bitmap);
			}
		}

		public Bitmap getBitmapFromMemCache(String key) {
			return mMemoryCache.get(key);
		}

		public void cleanCache() {
			try {
				mMemoryCache.evictAll();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Evicts every bitmap and clears the static field, which affects all adapter instances; the
	 * next constructor creates a fresh cache.
	 */
	public void destroy() {
		if (sImageCache != null) {
			sImageCache.cleanCache();
			sImageCache = null;
		}
	}

	private final class ViewHolder {

		Button btTel;
		Button btFavorite;
		Button btShare;
		Button navi;

		TextView poiName;
		TextView distance;
		TextView price;
		TextView txtPoiInfofromCity;
		RatingBar overallRating;
		ImageView pic;
	}
}
