/*
 * Declares the network-side music operations: category, song list, search and lyric requests plus
 * favourite add, cancel and list requests. Every method returns void.
 */
package cn.sh.changxing.ct.mobile.logic.music;

import cn.sh.changxing.ct.mobile.music.entity.MusicSearchRequest;
import cn.sh.changxing.ct.mobile.music.entity.MusicSongListRequest;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.util.List;

public interface MusicHttpController {
	public void requestCategoryList();

	public void requestSongList(MusicSongListRequest request);

	public void requestSearch(MusicSearchRequest request);

	public void requestLyric(MusicItem item);

	/**
	 * The favourite methods come in single-item and list forms, matching those of
	 * MusicDBControllerImplement.
	 */
	public void addFav(MusicItem song);

	public void addFav(List<MusicItem> song);

	public void cancelFav(MusicItem song);

	public void cancelFav(List<MusicItem> song);

	public void requestFavList();

	
}
