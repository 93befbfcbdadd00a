/*
 * Uploads an avatar file to a caller-given URL and downloads an image as a Bitmap, reporting both
 * through one OnUploadImageListener. Unlike the other account requests, the URL comes from the
 * caller instead of string resources. Uploads go through FileUploadRequest with an empty
 * HttpEntityRequest, and a response code of "0" counts as success. Downloads go through
 * TspImageRequest with caching turned off and deliver the Bitmap directly. Both kinds carry the
 * same class-name tag, so one cancel call drops any of them still pending.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.FileUploadRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.TspImageRequest;
import cn.sh.changxing.module.http.entity.base.EmptyBody;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

import org.codehaus.jackson.type.TypeReference;

/**
 * 用户头像上传和下载
 * 
 */
public class UploadImage {

	/**
	 * Login-type queue from RequestQueueFactory; uploads, downloads and cancels all use it.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Holds all four callbacks; none are null-checked, so it must be set before either request
	 * gets a reply.
	 */
	private OnUploadImageListener mOnUploadImageListener;
	private Context mContext;
	/**
	 * Evaluated on the outer instance, so it is "UploadImage" even inside the anonymous listeners,
	 * unlike getClass() called there.
	 */
	private final String TAG = getClass().getSimpleName();

	public UploadImage(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN,
						1);
		this.mContext = context;
	}

	public void setReqResultListener(OnUploadImageListener listener) {
		this.mOnUploadImageListener = listener;
	}

	/**
	 * 开始上传图片文件请求
	 * 
	 * @param url
	 * @param filePath
	 */
	public void startUploadImage(String url, String filePath) {
		this.UploadImageReq(url, filePath);
	}

	/**
	 * 开始获取图片文件请求
	 * 
	 * @param url
	 */
	public void startGetImage(String url) {
		this.getImageReq(url);
	}

	/**
	 * 取消图片上传和获取请求
	 */
	public void cancelUploadImage() {
		// Uploads and downloads share one tag, so this cancels both kinds, along with matching
		// requests from other instances on this queue.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/**
	 * 上传头像，文件不存在时不发请求
	 */
	private void UploadImageReq(String url, String filePath) {
		// The wrapper has no body set; the file travels as the upload itself.
		HttpEntityRequest<EmptyBody> requestEntity = new HttpEntityRequest<EmptyBody>();

		// A null filePath makes new File throw NullPointerException before any request is made.
		File file = new File(filePath);
		// When the file is missing, nothing is queued and no callback fires, so the caller gets no
		// signal either way.
		if (file.exists()) {
			FileUploadRequest<HttpEntityResponse<EmptyBody>> fileUploadRequest = new FileUploadRequest<HttpEntityResponse<EmptyBody>>(
					Method.POST, url, requestEntity, file,
					new TypeReference<HttpEntityResponse<EmptyBody>>() {
					}, HttpUtils.getCommHttpHeader(mContext),mContext,
					new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {
						public void onBaseResponse(
								HttpEntityResponse<EmptyBody> response) {
							Log.d(TAG, "uploadImageTest" + response.toString());
							// Success only for the exact code "0"; a null code falls to
							// onUploadImageFail with the head.
							if ("0".equals(response.getHead().getResCode())) {// 成功
								mOnUploadImageListener.onUploadImageSuccess();
							} else {
								mOnUploadImageListener
										.onUploadImageFail(response.getHead());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d(this.getClass().getSimpleName(),
									"onErrorResponse:" + error.toString());
							// Null head marks a transport or parse failure, as opposed to a server
							// rejection.
							mOnUploadImageListener.onUploadImageFail(null);
						}
					});
			fileUploadRequest.setTag(this.getClass().getSimpleName().toString());
			mRequestQueue.add(fileUploadRequest);
		}

	}

	/**
	 * 下载图片，不使用缓存
	 */
	private void getImageReq(String url) {

		// Empty wrapper passed to the image request; nothing is set on it here.
		HttpEntityRequest<EmptyBody> requestEntity = new HttpEntityRequest<EmptyBody>();

		TspImageRequest irequest = new TspImageRequest(url, requestEntity,
				HttpUtils.getCommHttpHeader(mContext),
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap bitmap) {
						Log.d(TAG, "getImageTest is called");
						mOnUploadImageListener.onGetImageSuccess(bitmap);
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(),
								"onErrorResponse:" + error.toString());
						// Download failure carries no detail, unlike upload failure, which can
						// pass a head.
						mOnUploadImageListener.onGetImageFail();
					}
				});

		// With caching off, each call goes to the network, so a second fetch after an upload does
		// not get the cached earlier image.
		irequest.setShouldCache(false);
		irequest.setTag(this.getClass().getSimpleName().toString());
		mRequestQueue.add(irequest);
	}

	/**
	 * @interface: OnUploadImageListener
	 * @Description: 图片上传或者图片下载
	 */

	public interface OnUploadImageListener {

		public void onUploadImageSuccess();

		public void onUploadImageFail(ResponseHead ResponseHead);

		public void onGetImageSuccess(Bitmap bitmap);

		public void onGetImageFail();
	}
}
