package cn.sh.changxing.ct.mobile.cloud.share.entity;

/** 路况图片上传接口请求 */
public class SharePicRequest {
	/**
	 * Position of the picture in the upload chain; the reply callbacks hand it back.
	 */
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
