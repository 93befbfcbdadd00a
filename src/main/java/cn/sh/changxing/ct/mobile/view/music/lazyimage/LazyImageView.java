package cn.sh.changxing.ct.mobile.view.music.lazyimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 延迟加载图片的ImageView：先显示默认图，图片由LocalImageLoader在后台解码后通过回调返回。
 * The view's tag is the path (or url) it shows, so a callback can find it with findViewWithTag.
 * Remote pictures are first downloaded into the music data folder; when a download ends the
 * HTTP_EVENT_LOAD_IMAGE_SUCCESS event is sent with the url.
 */
public class LazyImageView extends ImageView {

	private static final ExecutorService sDownloadPool = Executors.newFixedThreadPool(2);
	/** Files being downloaded, so one picture is fetched once at a time. */
	private static final Set<String> sDownloading = new HashSet<String>();

	public LazyImageView(Context context) {
		super(context);
	}

	public LazyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载本地图片（原尺寸）
	 */
	public void loadLocalImage(String path, int defRes, LocalImageLoader.LocalImageCallBack callBack) {
		setTag(path);
		setImageResource(defRes);
		LocalImageLoader.getInstance(getContext()).loadLocalImage(path, callBack);
	}

	/**
	 * 按指定宽度加载本地图片
	 */
	public void loadLocalImageFillWidth(String path, int defRes, LocalImageLoader.LocalImageCallBack callBack, int width) {
		setTag(path);
		setImageResource(defRes);
		LocalImageLoader.getInstance(getContext()).loadLocalImage(path, callBack, width);
	}

	/**
	 * 加载网络图片，加载完成后显示在本控件上
	 */
	public void loadImage(final String url, int defRes, String id) {
		loadImage(url, defRes, new LocalImageLoader.LocalImageCallBack() {
			@Override
			public void onImageLoader(final Bitmap bitmap, String path) {
				post(new Runnable() {
					@Override
					public void run() {
						// The view may show another picture by now.
						if (url.equals(getTag())) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}, id);
	}

	/**
	 * 加载网络图片，图片和url通过回调返回（可能在后台线程）
	 */
	public void loadImage(final String url, int defRes, final LocalImageLoader.LocalImageCallBack callBack, String id) {
		setTag(url);
		setImageResource(defRes);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final String path = EnvInfo.getInstance().getmMusicDataPath() + File.separator + "image"
				+ File.separator + id + "_" + Integer.toHexString(url.hashCode());
		final LocalImageLoader.LocalImageCallBack urlCallBack = new LocalImageLoader.LocalImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String localPath) {
				callBack.onImageLoader(bitmap, url);
			}
		};
		if (new File(path).isFile()) {
			LocalImageLoader.getInstance(getContext()).loadLocalImage(path, urlCallBack);
			return;
		}
		synchronized (sDownloading) {
			if (!sDownloading.add(path)) {
				return;
			}
		}
		// Taken here on the UI thread, so the dispatcher is bound to the main looper.
		final MusicDispatcher dispatcher = MusicDispatcher.getInstance();
		final Context context = getContext();
		sDownloadPool.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = download(url, path);
				synchronized (sDownloading) {
					sDownloading.remove(path);
				}
				if (ok) {
					LocalImageLoader.getInstance(context).loadLocalImage(path, urlCallBack);
					dispatcher.obtainMessage(MusicDispatcherEventEnum.HTTP_EVENT_LOAD_IMAGE_SUCCESS, url).sendToTarget();
				}
			}
		});
	}

	/**
	 * Fetches the url into a temporary file and renames it, so a half-written file is never read.
	 */
	private static boolean download(String url, String path) {
		File file = new File(path);
		File temp = new File(path + ".tmp");
		file.getParentFile().mkdirs();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
