/*
 * Declares the persistence operations the music code uses: favourites, search history, local and
 * play lists, download records and the current category. MusicController reads getPlayList during
 * init and whenever its list is empty. It calls savePlayList from background threads and
 * removeFromPlayList on the caller's thread.
 */
package cn.sh.changxing.ct.mobile.logic.music;

import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.entity.MusicSearchHis;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.util.List;

public interface MusicDBController {

    public List<MusicItem> getFavList();
    
    public void addFav(MusicItem music);

    public void cancelFav(MusicItem music);
    
    public void clearFav();

    public boolean isMusicFaved(MusicItem music);

    public void saveMusicSearchHis(String kw);

    public List<MusicSearchHis> getMusicSearchHis();

    public void clearMusicSearchHis();
    
    public List<MusicItem> getLocalList();
    
    public List<MusicItem> getPlayList();

    public List<MusicItem> getAllDownloadList();

    public List<DownloadItem> getFinishedDownloads();
    
    public List<DownloadItem> getUnFinishedDownloads();


    public void saveDownloadToDB(DownloadItem item);
    
    public DownloadItem getDownload(String id);
    
    public DownloadItem getDownloadByUrl(String url);

    public boolean isHasDownloadRecord(MusicItem entity);
    
    public void removeDownloadFomDB( String id);

    /**
     * Receives the whole list to store. MusicController passes a copy taken at call time, or null
     * when setPlayList was given null.
     */
    public void savePlayList(List<MusicItem> entitys);

    public void addFav(List<MusicItem> mWillFavourateMusics);
    
    public void cancelFav(List<MusicItem> mWillFavourateMusics);

    public void removeFromPlayList(MusicItem item);

    public void saveCurrentCategory(MusicCategoryItem item);

    public MusicCategoryItem getCurrentCategory();

}
