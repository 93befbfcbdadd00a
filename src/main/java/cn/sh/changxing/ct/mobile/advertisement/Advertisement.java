/*
 * Fetches and stores advertisements of one type, startup or home page. startAdvertisementInfoReq
 * blocks first on a list request, then on one picture request per item, all on one Volley queue
 * and tagged with TAG so that cancelAdvertisement can drop them. It writes the pictures as
 * numbered PNG files and writes the link URLs and a count to preferences, with files and keys
 * named after the type. getAdvertisementInfo reads them back by index, and the stored count bounds
 * the valid indexes. The mCancelled flag stops a running fetch before it writes anything.
 */
package cn.sh.changxing.ct.mobile.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.advertisement.Entity.AdvertisementInfo;
import cn.sh.changxing.ct.mobile.advertisement.Entity.AdvertisementItem;
import cn.sh.changxing.ct.mobile.advertisement.Entity.AdvertisementListReqBody;
import cn.sh.changxing.ct.mobile.advertisement.Entity.AdvertisementListResBody;
import cn.sh.changxing.ct.mobile.advertisement.Entity.AdvertisementPicReqBody;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.TspImageRequest;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.type.TypeReference;

/**
 * Advertisements of one type (startup screen or home page). The last downloaded set is kept as
 * picture files plus preferences, so it can be shown at once, also after a restart.
 */
public class Advertisement {

	/**
	 * The type chooses the request URLs, the advType code and the prefix of the stored keys and
	 * file names.
	 */
	public enum ADV_TYPE {
		ADVERTISEMENT_TYPE_STARTUP, ADVERTISEMENT_TYPE_HOME_PAGE
	}

	public interface DownloadCompleteListener {
		/**
		 * Called on the downloading thread once a new set is stored.
		 * 
		 * @param downLoadCount number of stored advertisements
		 */
		void onDownloadComplete(int downLoadCount);
	}

	private static final String PREF_FILE_NAME = "Advertisement";
	private static final String PREF_KEY_COUNT = "Count";
	private static final String PREF_KEY_LINK_URL = "LinkUrl";

	private static final long REQUEST_TIMEOUT_SECONDS = 30;

	/**
	 * The type name is appended, as in AdvertisementADVERTISEMENT_TYPE_STARTUP, so cancelAll(TAG)
	 * drops only requests of this type.
	 */
	private final String TAG;

	private Context mContext;
	private ADV_TYPE mType;
	private RequestQueue mRequestQueue;
	private SharedPreferenceHelper mSharedPreferenceHelper;
	private DownloadCompleteListener mDownloadCompleteListener;
	/**
	 * Volatile so that a write by cancelAdvertisement on another thread is seen by the loop in
	 * startAdvertisementInfoReq.
	 */
	private volatile boolean mCancelled;

	public Advertisement(Context context, ADV_TYPE type) {
		// The application context is kept, so this object does not hold on to an activity.
		mContext = context.getApplicationContext();
		mType = type;
		TAG = getClass().getSimpleName() + type.name();
		mRequestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(
				RequestQueueFactory.RequestQueueType.TYPE_SETTING, 1);
		// Both types share one preferences file, and prefKey keeps their keys apart.
		mSharedPreferenceHelper = new SharedPreferenceHelper(mContext, PREF_FILE_NAME);
	}

	public void setOnDownloadCompleteListener(DownloadCompleteListener listener) {
		mDownloadCompleteListener = listener;
	}

	/**
	 * Checks only the stored count, not whether the files still exist.
	 */
	public boolean isExistAdvertisement() {
		return getCount() > 0;
	}

	/**
	 * Reads a stored advertisement.
	 * 
	 * @param idx index of the advertisement
	 * @param w wanted width, 0 for the picture's own size
	 * @param h wanted height, 0 for the picture's own size
	 * @return null when there is no stored advertisement at idx
	 */
	public AdvertisementInfo getAdvertisementInfo(int idx, int w, int h) {
		File file = getPicFile(idx);
		// The index is checked against the stored count, so leftover files are not shown: after a
		// set of 3 is replaced by a set of 2, _2.png still exists but idx 2 returns null.
		if (idx < 0 || idx >= getCount() || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (w > 0 && h > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// Integer division picks the smaller ratio, so both sides stay at least as large as
			// wanted: a 1080x1920 picture for 360x640 gives min(3, 3) = 3; a picture smaller than
			// wanted gives 0, which max raises to 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth / w, options.outHeight / h));
			options.inJustDecodeBounds = false;
		}
		AdvertisementInfo info = new AdvertisementInfo();
		info.mBmp = BitmapFactory.decodeFile(file.getPath(), options);
		info.mLinkUrl = mSharedPreferenceHelper.getStringValue(prefKey(PREF_KEY_LINK_URL) + idx, "");
		// A file that does not decode counts as no advertisement.
		return info.mBmp == null ? null : info;
	}

	/**
	 * Fetches the advertisement list and its pictures and stores them. It blocks, so it must not
	 * run on the UI thread. A failed or cancelled fetch keeps the stored set.
	 */
	public void startAdvertisementInfoReq() {
		// Reset so that a cancel of an earlier run does not stop this one.
		mCancelled = false;
		List<AdvertisementItem> advList = requestAdvertisementList();
		if (advList == null || mCancelled) {
			return;
		}
		List<Bitmap> bmps = new ArrayList<Bitmap>();
		List<String> fetchedUrls = new ArrayList<String>();
		for (AdvertisementItem item : advList) {
			Bitmap bmp = requestPicture(item.getPicId());
			// Checked after each picture, so a cancel stops the run before any file or key is
			// written.
			if (mCancelled) {
				return;
			}
			// A failed picture is dropped together with its link, so bmps and fetchedUrls stay
			// aligned by index.
			if (bmp != null) {
				bmps.add(bmp);
				fetchedUrls.add(item.getLinkUrl() == null ? "" : item.getLinkUrl());
			}
		}
		// If every picture failed, the stored set is kept; an empty list from the server passes
		// and stores a count of 0, which clears the set.
		if (bmps.isEmpty() && !advList.isEmpty()) {
			return;
		}
		List<String> linkUrls = new ArrayList<String>();
		for (int i = 0; i < bmps.size(); i++) {
			// The file index is linkUrls.size() and not i, so the numbering stays dense: if the
			// second of 3 pictures fails to save, the third goes to _1.png.
			if (savePicture(bmps.get(i), getPicFile(linkUrls.size()))) {
				linkUrls.add(fetchedUrls.get(i));
			}
		}
		for (int i = 0; i < linkUrls.size(); i++) {
			mSharedPreferenceHelper.setStringValue(prefKey(PREF_KEY_LINK_URL) + i, linkUrls.get(i));
		}
		// The count is written last; it bounds what getAdvertisementInfo reads, so link keys
		// beyond it are ignored.
		mSharedPreferenceHelper.setStringValue(prefKey(PREF_KEY_COUNT), String.valueOf(linkUrls.size()));

		// Read once into a local, so the null check and the call use the same listener.
		DownloadCompleteListener listener = mDownloadCompleteListener;
		// An empty set has nothing to show, so the pages on screen stay.
		if (listener != null && !linkUrls.isEmpty()) {
			listener.onDownloadComplete(linkUrls.size());
		}
	}

	/**
	 * Drops the pending requests; a running startAdvertisementInfoReq stores nothing more.
	 */
	public void cancelAdvertisement() {
		mCancelled = true;
		mRequestQueue.cancelAll(TAG);
	}

	private List<AdvertisementItem> requestAdvertisementList() {
		String url = mContext.getString(R.string.url_tsp_local) + mContext.getString(
				mType == ADV_TYPE.ADVERTISEMENT_TYPE_STARTUP ? R.string.url_advertisement_startup_info
						: R.string.url_advertisement_home_info);
		AdvertisementListReqBody body = new AdvertisementListReqBody();
		body.setAdvType(mType == ADV_TYPE.ADVERTISEMENT_TYPE_STARTUP ? "1" : "2");
		HttpEntityRequest<AdvertisementListReqBody> request = new HttpEntityRequest<AdvertisementListReqBody>();
		request.setBody(body);

		RequestFuture<HttpEntityResponse<AdvertisementListResBody>> future = RequestFuture.newFuture();
		JacksonRequest<HttpEntityResponse<AdvertisementListResBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<AdvertisementListResBody>>(
				Method.POST, url, request,
				new TypeReference<HttpEntityResponse<AdvertisementListResBody>>() {
				}, HttpUtils.getCommHttpHeader(mContext), mContext, future, future);
		jacksonRequest.setTag(TAG);
		mRequestQueue.add(jacksonRequest);
		// A timeout after 30 seconds, an interruption, a request error or a null head all end in
		// the catch and give null.
		try {
			HttpEntityResponse<AdvertisementListResBody> response = future.get(REQUEST_TIMEOUT_SECONDS,
					TimeUnit.SECONDS);
			// Only result code "0" with a body and a list counts as success.
			if ("0".equals(response.getHead().getResCode()) && response.getBody() != null
					&& response.getBody().getAdvList() != null) {
				return response.getBody().getAdvList();
			}
			Log.w(TAG, "advertisement list failed: " + response.getHead().getResCode());
		} catch (Exception e) {
			Log.w(TAG, "advertisement list failed: " + e);
		}
		return null;
	}

	private Bitmap requestPicture(String picId) {
		String url = mContext.getString(R.string.url_tsp_local) + mContext.getString(
				mType == ADV_TYPE.ADVERTISEMENT_TYPE_STARTUP ? R.string.url_advertisement_startup_img
						: R.string.url_advertisement_home_img);
		AdvertisementPicReqBody body = new AdvertisementPicReqBody();
		body.setPicId(picId);
		HttpEntityRequest<AdvertisementPicReqBody> request = new HttpEntityRequest<AdvertisementPicReqBody>();
		request.setBody(body);

		RequestFuture<Bitmap> future = RequestFuture.newFuture();
		TspImageRequest imageRequest = new TspImageRequest(url, request, HttpUtils.getCommHttpHeader(mContext), future, 0, 0, Bitmap.Config.ARGB_8888,
				future);
		imageRequest.setTag(TAG);
		mRequestQueue.add(imageRequest);
		try {
			return future.get(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.w(TAG, "advertisement picture " + picId + " failed: " + e);
			return null;
		}
	}

	private boolean savePicture(Bitmap bmp, File file) {
		// Creates the advertisement folder on the first save; if that fails, the FileOutputStream
		// throws an IOException, which is caught below.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect; a failed compress returns false
			// and the picture is skipped.
			return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.w(TAG, "advertisement picture not stored: " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private int getCount() {
		try {
			// The count is stored as a string: a missing key gives "0", and a malformed value
			// gives 0 through the catch.
			return Integer.parseInt(mSharedPreferenceHelper.getStringValue(prefKey(PREF_KEY_COUNT), "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String prefKey(String key) {
		// For example, ADVERTISEMENT_TYPE_STARTUPCount.
		return mType.name() + key;
	}

	private File getPicFile(int idx) {
		// For example, files/advertisement/ADVERTISEMENT_TYPE_HOME_PAGE_0.png in the app's files
		// folder.
		return new File(mContext.getFilesDir(), "advertisement/" + mType.name() + "_" + idx + ".png");
	}
}
