package cn.sh.changxing.ct.mobile.advertisement.Entity;

import java.util.List;

/**
 * Body of the advertisement info reply: the advertisements in display order.
 */
public class AdvertisementListResBody {
	private List<AdvertisementItem> advList;

	public List<AdvertisementItem> getAdvList() {
		return advList;
	}
	public void setAdvList(List<AdvertisementItem> advList) {
		this.advList = advList;
	}
}
