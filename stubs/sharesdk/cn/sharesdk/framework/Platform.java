/*
 * Stand-in for the ShareSDK social-sharing service: a platform (for example "WechatMoments").
 * share() records what was shared in SHARED, which tests can read, and answers the listener as a
 * successful share.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {

	/** Everything shared through any platform, oldest first. */
	public static final List<ShareParams> SHARED = new ArrayList<ShareParams>();

	private final String mName;
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		params.mPlatform = mName;
		synchronized (SHARED) {
			SHARED.add(params);
		}
		if (mListener != null) {
			mListener.onComplete(this, 9, new HashMap<String, Object>()); // 9: the share action
		}
	}

	/**
	 * 分享内容
	 */
	public static class ShareParams {
		private String mPlatform;
		private String mTitle;
		private int mShareType;
		private String mUrl;
		private Bitmap mImageData;

		public String getPlatform() {
			return mPlatform;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public void setShareType(int shareType) {
			mShareType = shareType;
		}

		public String getUrl() {
			return mUrl;
		}

		public void setUrl(String url) {
			mUrl = url;
		}

		public void setImageData(Bitmap imageData) {
			mImageData = imageData;
		}
	}
}
