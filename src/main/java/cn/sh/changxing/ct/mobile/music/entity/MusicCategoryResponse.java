/*
 * Wraps a list of album items for a category response, with accessors named after the field.
 */
package cn.sh.changxing.ct.mobile.music.entity;

import java.util.List;

public class MusicCategoryResponse {
	private List<AlbumItem> mDataLsit;

	public List<AlbumItem> getmDataLsit() {
		return mDataLsit;
	}

	public void setmDataLsit(List<AlbumItem> mDataLsit) {
		this.mDataLsit = mDataLsit;
	}
	
}
