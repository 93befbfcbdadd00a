package cn.sh.changxing.ct.mobile.view.lbs.entity;

/**
 * 周边检索结果列表的一行: name, distance text, and the price and rating texts that arrive later
 * with the POI detail. A null rating hides the rating bar.
 */
public class AroundResultDetail {
	private String uid;
	private String poiName;
	private String price = "";
	private String distance;
	private String overallRating;
	private String tel;

	public AroundResultDetail(String uid, String poiName, String distance, String tel) {
		this.uid = uid;
		this.poiName = poiName;
		this.distance = distance;
		this.tel = tel;
	}

	public String getUid() {
		return uid;
	}

	public String getPoiName() {
		return poiName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDistance() {
		return distance;
	}

	public String getOverallRating() {
		return overallRating;
	}

	public void setOverallRating(String overallRating) {
		this.overallRating = overallRating;
	}

	/**
	 * The list enables its dial button with this value, so it is true when the POI has a number.
	 */
	public boolean isTelIsNull() {
		return tel != null && tel.length() > 0;
	}

	public String getTel() {
		return tel;
	}
}
