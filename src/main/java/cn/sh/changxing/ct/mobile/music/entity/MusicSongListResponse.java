/*
 * Holds the song list of a response, with one accessor pair.
 */
package cn.sh.changxing.ct.mobile.music.entity;

import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.util.List;

public class MusicSongListResponse {

	private List< MusicItem > songList;

	public List< MusicItem > getSongList() {
		return songList;
	}

	public void setSongList(List< MusicItem > songList) {
		this.songList = songList;
	}
}
