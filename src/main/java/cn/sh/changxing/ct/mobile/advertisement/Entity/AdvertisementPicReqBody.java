package cn.sh.changxing.ct.mobile.advertisement.Entity;

/**
 * Body of the advertisement picture request.
 */
public class AdvertisementPicReqBody {
	private String picId;

	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
}
