package cn.sh.changxing.ct.mobile.advertisement.Entity;

/**
 * One advertisement of the info reply; its picture is fetched by picId.
 */
public class AdvertisementItem {
	private String advId;
	private String linkUrl;
	private String picId;

	public String getAdvId() {
		return advId;
	}
	public void setAdvId(String advId) {
		this.advId = advId;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
}
