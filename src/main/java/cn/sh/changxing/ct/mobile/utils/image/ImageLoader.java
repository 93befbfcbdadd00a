package cn.sh.changxing.ct.mobile.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Decodes thumbnails of local pictures and keeps them in a memory cache keyed by path.
 */
public class ImageLoader {

	private static ImageLoader sInstance;

	// Sized in bytes: an eighth of the memory the VM may use.
	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static synchronized ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	private ImageLoader() {
	}

	/**
	 * @param isRefresh decode the file again even when a thumbnail of it is cached
	 * @return a thumbnail at least width x height (unless the picture is smaller), or null when the
	 *         file is no picture
	 */
	public Bitmap decodeThumbBitmapForFile(String path, int width, int height, boolean isRefresh) {
		Bitmap bitmap = isRefresh ? null : mMemoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			mMemoryCache.put(path, bitmap);
		}
		return bitmap;
	}

	/**
	 * @return the number of cached thumbnails
	 */
	public int getBitmapCatcheSize() {
		return mMemoryCache.snapshot().size();
	}
}
