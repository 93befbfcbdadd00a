/*
 * Lyric response holding the lyric text, plus a MusicItem marked @JsonIgnore so Jackson neither
 * reads nor writes it.
 */
package cn.sh.changxing.ct.mobile.music.entity;

import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import org.codehaus.jackson.annotate.JsonIgnore;

public class MusicLyricResponse {

	private String lyric;
	@JsonIgnore
	private MusicItem mInfo;
	
	public MusicItem getmInfo() {
		return mInfo;
	}
	public void setmInfo(MusicItem mInfo) {
		this.mInfo = mInfo;
	}
	public String getLyric() {
		return lyric;
	}
	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
	
}
