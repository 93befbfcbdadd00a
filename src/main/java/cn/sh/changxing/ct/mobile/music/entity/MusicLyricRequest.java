/*
 * Immutable request body holding one song id, which is set once in the constructor.
 */
package cn.sh.changxing.ct.mobile.music.entity;

/**
 * 歌词请求，只带歌曲id。
 */
public class MusicLyricRequest {

	private String songId;

	public MusicLyricRequest(String songId) {
		this.songId = songId;
	}

	public String getSongId() {
		return songId;
	}
}
