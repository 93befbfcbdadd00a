/*
 * Holds the category list of a response, with one accessor pair.
 */
package cn.sh.changxing.ct.mobile.music.entity;

import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;

import java.util.List;

public class MusicCategoryListResponse {

	private List<MusicCategoryItem> catalogList;

	public List<MusicCategoryItem> getCatalogList() {
		return catalogList;
	}

	public void setCatalogList(List<MusicCategoryItem> catalogList) {
		this.catalogList = catalogList;
	}



}
