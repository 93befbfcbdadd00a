/*
 * Immutable search request whose int paging arguments are turned into decimal strings once, in the
 * constructor.
 */
package cn.sh.changxing.ct.mobile.music.entity;

/**
 * 歌曲搜索请求。Page size and index are sent as strings, like MusicSongListRequest.
 */
public class MusicSearchRequest {

	private String key;
	private String pageSize;
	private String pageIndex;

	public MusicSearchRequest(String key, int pageSize, int pageIndex) {
		this.key = key;
		// For example, 20 and 1 become "20" and "1". There is no range check, so -1 passes through
		// as "-1".
		this.pageSize = String.valueOf(pageSize);
		this.pageIndex = String.valueOf(pageIndex);
	}

	public String getKey() {
		return key;
	}

	public String getPageSize() {
		return pageSize;
	}

	public String getPageIndex() {
		return pageIndex;
	}
}
