/*
 * Request body for a favourites operation: an operation type string and the songs it applies to.
 */
package cn.sh.changxing.ct.mobile.music.entity;

import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.util.List;

public class MusicFavRequest {

	private String operaType;
	private List<MusicItem> songList;
	public String getOperaType() {
		return operaType;
	}
	public void setOperaType(String operaType) {
		this.operaType = operaType;
	}
	public List<MusicItem> getSongList() {
		return songList;
	}
	public void setSongList(List<MusicItem> songList) {
		this.songList = songList;
	}
	
	
	
}
