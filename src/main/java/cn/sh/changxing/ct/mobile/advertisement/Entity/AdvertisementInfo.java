package cn.sh.changxing.ct.mobile.advertisement.Entity;

import android.graphics.Bitmap;

/**
 * One stored advertisement: its picture and the page its tap opens (may be empty).
 */
public class AdvertisementInfo {
	public Bitmap mBmp;
	public String mLinkUrl;
}
