/*
 * Immutable pair of a start time in milliseconds and a line of text; Lyric creates these and sorts
 * them by start time.
 */
package cn.sh.changxing.ct.mobile.music.lyric;

/**
 * 一句歌词：开始时间（毫秒）和内容。
 */
public class Sentence {

	private long fromTime;
	private String content;

	public Sentence(long fromTime, String content) {
		this.fromTime = fromTime;
		this.content = content;
	}

	public long getFromTime() {
		return fromTime;
	}

	public String getContent() {
		return content;
	}
}
