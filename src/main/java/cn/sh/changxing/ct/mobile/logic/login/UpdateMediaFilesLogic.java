/*
 * Scans the device's JPEG and PNG images from MediaStore on a background thread and groups them by
 * folder. getImages clears the folder map, readExternalFile fills it with paths keyed by parent
 * directory name, and setImageBean turns each group into an ImageBean with its image count and
 * first path. After that the needs-update flag is cleared and every registered listener gets
 * fileScanState(true). The map and bean list are filled under the singleton's lock and exposed
 * through getters that return the live objects.
 */
package cn.sh.changxing.ct.mobile.logic.login;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.sh.changxing.ct.mobile.utils.image.ImageBean;
import cn.sh.changxing.ct.mobile.utils.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * <ScanningStorage:MediaThread and Dispatchイベント>
 */
public class UpdateMediaFilesLogic {

	/**
	 * 照片按目录分组的信息 Map<相册名,相片路径>
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();

	/**
	 * Rebuilt by setImageBean with one entry per folder; the order follows HashMap iteration and
	 * is not defined.
	 */
	private List<ImageBean> mListImageBean = new ArrayList<ImageBean>();

	private Context mContext = null;

	/**
	 * file update flag
	 */
	private boolean mIsFileNeedUpdate = true;
	/**
	 * 操作外部文件时的初始化ファイルアップデート
	 */
	private static UpdateMediaFilesLogic mInstance = null;
	/**
	 * 定义事件接口
	 */
	private List<OnUpdateFileListener> mUpdateFileImpls = new ArrayList<OnUpdateFileListener>();
	/** 読み取る画像の最大数 **/
	private int mMaxMediaWp = 0;
	/** 壁紙の最小値を切替には **/
	public int WALLPAPER_MIN_WIDTH = 0;
	/**
	 * Images whose decoded width or height is below these bounds are skipped. At 0, only files
	 * that fail to decode (size -1) are dropped.
	 */
	public int WALLPAPER_MIN_HEIGHT = 0;

	/**
	 * 外部ファイル状態の変数を囲む
	 * 
	 */
	public interface OnUpdateFileListener {
		public void fileScanState(boolean mUpostate);
	}

	/**
	 * 追加するかどうかはファイル状態
	 */
	public void addUpdateFileListener(OnUpdateFileListener impl) {
		if (impl != null) {
			synchronized (mUpdateFileImpls) {
				// The listener list has its own lock, separate from the instance lock held during
				// a scan, so registering does not wait for a scan.
				mUpdateFileImpls.add(impl);
			}
		}
	}

	/**
	 * 削除ファイルの状態
	 */
	public void removeUpdateFileListener(OnUpdateFileListener impl) {
		if (impl != null) {
			synchronized (mUpdateFileImpls) {
				mUpdateFileImpls.remove(impl);
			}
		}
	}

	/**
	 * 定义状态リスナーコレクション
	 * 
	 * @return
	 */
	public List<OnUpdateFileListener> getUpdateFileListener() {
		// Returns the live list, not a copy; iterate it only while holding its lock.
		return mUpdateFileImpls;
	}

	/**
	 * 外部ファイルの変更の初期化
	 * 
	 * @return mInstance
	 */
	public static synchronized UpdateMediaFilesLogic getInstance() {
		if (mInstance == null) {
			mInstance = new UpdateMediaFilesLogic();
		}
		return mInstance;
	}

	/**
	 * ファイル更新の状態の初期化
	 */
	private UpdateMediaFilesLogic() {

	}

	/**
	 * ファイル更新状態の判断
	 * 
	 */
	public boolean isFileNeedUpdate() {
		return mIsFileNeedUpdate;
	}

	/**
	 * ファイルのアップデート状態を設定する
	 * 
	 */
	public void setFileUpdateState(boolean bul) {
		mIsFileNeedUpdate = bul;
	}

	/**
	 * contentProviderを読み取るため
	 * 
	 */
	public synchronized void getImages(Context context) {
		// Only the application context is kept, so the long-lived singleton holds no Activity.
		mContext = context.getApplicationContext();
		// The scan runs on a new thread, and this method's lock is released once the thread
		// starts. Overlapping scans therefore serialise on the instance lock inside the thread.
		new Thread(new Runnable() {
			public void run() {
				synchronized (UpdateMediaFilesLogic.this) {
					// Clearing first means an early return in readExternalFile leaves the map
					// empty.
					mGruopMap.clear();
					// 外部ファイルを読み取る
					readExternalFile();
					// フォルダ変更の時を中心に、フォルダ内の画像を共有します
					setImageBean();
				}
				// 外部ファイルの読み取りを従う、ファイルの扱い方をする
				mIsFileNeedUpdate = false;
				// Reached after the flag is cleared; with no listeners the thread simply ends.
				if (mUpdateFileImpls == null || mUpdateFileImpls.size() == 0) {
					return;
				}
				// 登録済みリスナーにスキャン完了を通知する
				Iterator<OnUpdateFileListener> iterator;
				synchronized (mUpdateFileImpls) {
					// Copying under the lock lets listeners add or remove themselves inside
					// fileScanState without a ConcurrentModificationException.
					iterator = new ArrayList<OnUpdateFileListener>(
							mUpdateFileImpls).iterator();
				}
				while (iterator.hasNext()) {
					OnUpdateFileListener rr = iterator.next();
					// Callbacks run on the scan thread, not the main thread, so listeners that
					// touch views must switch threads.
					rr.fileScanState(true);
				}
			}
		}).start();
	}

	/**
	 * フォルダ変更の場合、フォルダ内に画像を入力する
	 * 
	 */
	private synchronized void setImageBean() {

		// An empty map leaves mListImageBean as it was rather than clearing it.
		if (mGruopMap.size() == 0) {
			return;
		}
		// フォルダ外部ファイル
		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet()
				.iterator();
		mListImageBean.clear();
		while (it.hasNext()) {
			ImageBean o = new ImageBean();
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey(); // フォルダタイトル
			List<String> value = entry.getValue();
			o.setFolderName(key);
			o.setImageCounts(value.size());
			// Index 0 is always present because readExternalFile creates each list with one path.
			// With the query's ascending DATE_MODIFIED order, this is the oldest kept image in
			// that folder.
			o.setTopImagePath(value.get(0));// フォルダ内の先頭画像
			mListImageBean.add(o);
		}
	}

	/**
	 * 外部ファイルを読み取ります
	 */
	private synchronized void readExternalFile() {

		// Counts images kept after the size filter. It is compared with mMaxMediaWp only after
		// each increment, so with mMaxMediaWp at 0 the cap is never reached.
		int wpCount = 0;

		// 画像にはexternal storageを指定する
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();

		// JPEG/PNG画像を更新日時順に検索する
		Cursor mCursor = mContentResolver.query(mImageUri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED);

		// A null cursor ends the scan with an empty map and a reported count of 0.
		if (mCursor == null) {
			updateMediaWpCount(wpCount, false);
			return;
		}

		// 件数がキャッシュと同じなら読み取らない
		if (ImageLoader.getInstance().getBitmapCatcheSize() == mCursor
				.getCount()) {
			// Equal counts skip the scan. Because getImages cleared the map first, it stays empty,
			// and setImageBean then leaves the previous folder list untouched.
			updateMediaWpCount(wpCount, false);
			mCursor.close();
			return;
		}

		while (mCursor.moveToNext()) {
			// イメージパスを取得
			String path = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA));

			// 画像サイズだけを取得し、最小値未満の画像は除外する
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight without allocating pixels. A file
			// that cannot be decoded reports -1 and fails the size check.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			if (options == null || options.outWidth < WALLPAPER_MIN_WIDTH
					|| options.outHeight < WALLPAPER_MIN_HEIGHT) {
				continue;
			}

			// 親フォルダ名を取得
			String parentName = new File(path).getParentFile().getName();

			// Groups by directory name alone, so for example /a/Camera and /b/Camera merge into
			// one "Camera" group.
			if (!mGruopMap.containsKey(parentName)) {
				List<String> chileList = new ArrayList<String>();
				chileList.add(path);
				mGruopMap.put(parentName, chileList);
			} else {
				mGruopMap.get(parentName).add(path);
			}
			++wpCount;
			if (wpCount == mMaxMediaWp) {
				break;
			}
		}

		// Reports the kept count; the two early returns report 0 instead.
		updateMediaWpCount(wpCount, false);
		mCursor.close();
	}

	/**
	 * 外部ファイルの状態を更新する
	 * 
	 * @param count
	 */
	public void updateMediaWpCount(int count, boolean isScaning) {
	}

	public HashMap<String, List<String>> getImageGruopMap() {
		return mGruopMap;
	}

	public List<ImageBean> getListImgaeBean() {
		return mListImageBean;
	}

}
