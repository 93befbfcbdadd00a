/*
 * Downloads the user's avatar on a java.util.Timer and writes it to the stored head-image path.
 * startGetImageTimer schedules a task that asks UploadImage to fetch from the resource-built URL
 * after one second and then every 30 seconds; UploadImage reports back through the listener
 * methods here. On success the file is replaced, true is reported, the retry count is reset and
 * the timer is stopped. On failure the timer is stopped and restarted until three failures in a
 * row, then false is reported. The upload callbacks do nothing.
 */
package cn.sh.changxing.ct.mobile.logic.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.UploadImage;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.util.Timer;
import java.util.TimerTask;

public class GetHeadPicTask implements UploadImage.OnUploadImageListener {
	private Context mContext = null;
	/** 画像のアップロード・取得 **/
	private UploadImage mUploadImage = null;
	/**
	 * ログインデータ保存
	 */
	private LoginDataAdapter mLoginDataAdapter;

	/*** DEFINE ***/
	/** timer **/
	private Timer mGetImageTimer = null;
	/** timer task **/
	private TimerTask mGetImageTask = null;
	/** 繰り返し実行の間隔 **/
	private static final int GET_IMAGE_NEXT_EXEC_TIME_PERIOD = 30000; // 30s
	/** 開始した時間 **/
	private static final int GET_IMAGE_START_EXEC_TIME_PERIOD = 1000; // 1s
	private final String TAG = getClass().getSimpleName();
	/** タイマーの再接続回数 **/
	private int mRetryCount;
	private String GET_IMAGE_URL;
	private OnGetImageListener mOnGetImageListener;

	public GetHeadPicTask(Context context) {
		mContext = context;
		initObject();
	}

	/**
	 * 
	 * 取得URLと画像取得オブジェクトを初期化する
	 */
	public void initObject() {

		// The URL is the base server string resource followed by the head-picture path resource;
		// it is built once here and reused by every timer tick.
		GET_IMAGE_URL = new StringBuilder()
				.append(mContext.getResources().getString(
						R.string.url_tsp_local))
				.append(mContext.getResources().getString(
						R.string.url_downheadpic)).toString();
		mLoginDataAdapter = new LoginDataAdapter(mContext);
		// ログインアバターを取得するため
		mUploadImage = new UploadImage(mContext);
		// Registers this object for UploadImage results, so onGetImageSuccess and onGetImageFail
		// drive the timer.
		mUploadImage.setReqResultListener(this);
		mRetryCount = 0;
	}

	public void setReqResultListener(OnGetImageListener listener) {
		mOnGetImageListener = listener;
	}

	/**
	 * アップロードの成功プロセスを終了する
	 */
	@Override
	public void onUploadImageSuccess() {
	}

	/**
	 * アップロードに失敗した
	 * 
	 * @param resHead
	 */
	@Override
	public void onUploadImageFail(ResponseHead resHead) {

	}

	/**
	 * 取得した成功ヘッドのビットマップ
	 * 
	 * @param bmp
	 */
	@Override
	public void onGetImageSuccess(Bitmap bmp) {
		// 既存のファイルを削除
		ImageFileLogic.deleteFile(new LoginDataAdapter(MobileApplication
				.getInstance().getBaseContext()).getHeadFilePath());

		// ビットマップをファイルに保存する

		ImageFileLogic.saveBitmap(bmp, new LoginDataAdapter(
				MobileApplication.getInstance().getBaseContext())
				.getHeadFilePath());
		// 処理した後成功を送る
		if (mOnGetImageListener != null) {
			mOnGetImageListener.getImageStatus(true);
		}
		// Reset on success, so earlier failures do not count toward the next run's limit.
		mRetryCount = 0;
		stopTimer();

		Log.i(TAG, "--------------Get Head Pic Image OK-------------");
	}

	/**
	 * 取得ヘッドは失敗した
	 */
	@Override
	public void onGetImageFail() {
		// 失敗したら再試行する
		retryGetImage();

	}

	/**
	 * 再試行する（3回目で失敗を通知）
	 */
	private void retryGetImage() {
		stopTimer();
		mRetryCount++;
		// Trace: the first failure makes the count 1 and restarts the timer, the second makes it 2
		// and restarts, and the third makes it 3, resets it to 0 and reports false. A run
		// therefore ends after three failed fetches.
		if (mRetryCount < 3) {
			startGetImageTimer();
		} else {
			mRetryCount = 0;
			if (mOnGetImageListener != null) {
				mOnGetImageListener.getImageStatus(false);
			}

			Log.i(TAG, "--------------Get  Head Pic Image fail-------------");
		}
	}

	/**
	 * タイマーを開始
	 */
	public void startGetImageTimer() {
		mGetImageTimer = new Timer();
		mGetImageTask = new GetImageTimerTask();
		// A new Timer is created on each start because a cancelled Timer cannot schedule again.
		// This overwrites the old reference, so stop first, as retryGetImage does.
		mGetImageTimer.schedule(mGetImageTask, GET_IMAGE_START_EXEC_TIME_PERIOD,
				GET_IMAGE_NEXT_EXEC_TIME_PERIOD);
	}

	/**
	 * stop timer
	 */
	public void stopTimer() {
		if (mGetImageTimer != null) {
			// cancel discards pending ticks, so no further fetch is scheduled after success or
			// before a retry.
			mGetImageTimer.cancel();
			mGetImageTimer = null;
			mGetImageTask = null;
		}
	}

	/**
	 * timer task of getting image
	 */
	private class GetImageTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread, not the thread that started the timer.
			mUploadImage.startGetImage(GET_IMAGE_URL);
		}

	}

	public interface OnGetImageListener {
		public void getImageStatus(boolean bul);
	}

}
