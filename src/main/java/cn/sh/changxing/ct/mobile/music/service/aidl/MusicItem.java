/*
 * Parcelable song record: id, name, singer, size, download and online URLs, and a singer picture
 * URL. It also holds a local file path that is excluded from both JSON and parcels. The local path
 * is derived on demand from the EnvInfo music data directory and the songId. The lyric path is
 * built the same way with the lyric suffix. Equality and ordering use songId alone.
 */
package cn.sh.changxing.ct.mobile.music.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.utils.FileUtils;

import java.io.File;

import org.codehaus.jackson.annotate.JsonIgnore;

public class MusicItem implements Parcelable,Comparable<MusicItem> {

    protected String songId = "";

    protected String songName = "";

    protected String singer = "";

	/**
	 * The size is kept as text and defaults to "0". Nothing here parses or checks it.
	 */
	protected String fileSize = "0";

    protected String urlDownload = "";

    protected String urlOnline = "";

    protected String singerPicUrl = "";

    // 本地文件路径
    @JsonIgnore
    protected String filePath = "";

    public String getSingerPicUrl() {
        return singerPicUrl;
    }

    public void setSingerPicUrl(String singerPicUrl) {
        this.singerPicUrl = singerPicUrl;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

    public String getUrlDownload() {
        return urlDownload;
    }

    public void setUrlDownload(String urlDownload) {
        this.urlDownload = urlDownload;
    }

    public String getUrlOnline() {
        return urlOnline;
    }

    public void setUrlOnline(String urlOnline) {
        this.urlOnline = urlOnline;
    }

    // 本地文件完整路径名
    public String getFilePath() {
        // The path is filled in lazily, and only for songs that have a download URL. With filePath
        // empty, urlDownload set and songId "123", the result is the data directory, a separator,
        // "123" and MUSIC_SUFFIX. The value is cached in filePath, so a later change to songId
        // does not update it. With no download URL, an empty path is returned.
        if (FileUtils.isTextEmpty(filePath) && !FileUtils.isTextEmpty(urlDownload)) {
            filePath = EnvInfo.getInstance().getmMusicDataPath()
                    + File.separator + songId + MusicConstants.MUSIC_SUFFIX;
        }
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(songId);
		dest.writeString(songName);
		dest.writeString(singer);
		dest.writeString(fileSize);
		dest.writeString(urlDownload);
        dest.writeString(urlOnline);
        dest.writeString(singerPicUrl);
	}

	public void readFromParcel(Parcel parcel) {
		songId = parcel.readString();
		songName = parcel.readString();
		singer = parcel.readString();
		fileSize = parcel.readString();
		urlDownload = parcel.readString();
        urlOnline = parcel.readString();
        singerPicUrl = parcel.readString();
	}

	public static final Parcelable.Creator<MusicItem> CREATOR = new Parcelable.Creator<MusicItem>() {
		@Override
		public MusicItem createFromParcel(Parcel in) {
			MusicItem mi = new MusicItem();
			mi.songId = in.readString();
			mi.songName = in.readString();
			mi.singer = in.readString();
			mi.fileSize = in.readString();
			mi.urlDownload = in.readString();
            mi.urlOnline = in.readString();
            mi.singerPicUrl = in.readString();
			return mi;
		}

		@Override
		public MusicItem[] newArray(int size) {
			return new MusicItem[size];
		}
	};

	/**
	 * A null songId, which is possible after unparcelling a null string, makes this throw.
	 */
	@Override
	public int compareTo(MusicItem item) {
		// Orders by songId; returns 0 when songId matches.
		return songId.compareTo(item.getSongId());
	}

    /**
     * This overloads equals rather than overriding equals(Object), and it matches on songId alone.
     */
    public boolean equals(MusicItem item) {
        return songId.equals(item.getSongId());
    }

    /**
     * 获取歌词文件路径
     */
    public String getLyricPath() {
        // The path is recomputed on every call and never cached. Unlike getFilePath, it does not
        // require a download URL.
        return EnvInfo.getInstance().getmMusicDataPath() + File.separator + songId + MusicConstants.LYRIC_SUFFIX;
    }
}
