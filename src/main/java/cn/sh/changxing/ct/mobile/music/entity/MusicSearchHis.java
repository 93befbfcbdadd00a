/*
 * One search history entry: the key text and a long time, which can be set but not read back.
 */
package cn.sh.changxing.ct.mobile.music.entity;

/**
 * 搜索历史记录，由数据库映射按字段名和setter填充。
 */
public class MusicSearchHis {

	private String key;
	private long time;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
