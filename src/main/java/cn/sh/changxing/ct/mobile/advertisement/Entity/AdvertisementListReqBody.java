package cn.sh.changxing.ct.mobile.advertisement.Entity;

/**
 * Body of the advertisement info request: advType "1" startup, "2" home page.
 */
public class AdvertisementListReqBody {
	private String advType;

	public String getAdvType() {
		return advType;
	}
	public void setAdvType(String advType) {
		this.advType = advType;
	}
}
