/*
 * Parcelable record of one song download: song details, the download and online URLs, bytes
 * downloaded, a status from the DOWNLOAD_STATUS constants and integer flags. Downloader and its
 * tasks exchange it. CREATOR and readFromParcel read the fields in exactly the order writeToParcel
 * writes them, so all three must change together. notifiId is not parceled, so a copy read from a
 * parcel has the default 1001. toMusicItem converts the song details to a MusicItem.
 */
package cn.sh.changxing.ct.mobile.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

public class DownloadItem implements Parcelable
{
	/**
	 * Status codes held in status and saved with the item; Downloader moves an item between
	 * WAITING, RUNNING, PAUSED, FAILED and FINISHED.
	 */
	public static final int DOWNLOAD_STATUS_RUNNING  = 1;
	public static final int DOWNLOAD_STATUS_FAILED   = 2;
	public static final int DOWNLOAD_STATUS_WAITING  = 3;
	public static final int DOWNLOAD_STATUS_PAUSED   = 4;
	public static final int DOWNLOAD_STATUS_FINISHED = 5;
	public static final int	DOWNLOAD_STATUS_SUSPEND	= 6;
	public static final int	DOWNLOAD_STATUS_SUBMITED = 7;

	/**
	 * Error codes: success is 0 and every failure code is negative.
	 */
	public static final int	DOWNLOAD_ERROR_CODE_UNKNOWN	= -1;
	public static final int	DOWNLOAD_ERROR_CODE_SUCCESS = 0;
	public static final int	DOWNLOAD_ERROR_CODE_NO_SPACE	= -2;
	public static final int DOWNLOAD_ERROR_CODE_NETWORK_ERROR = -3;
	public static final int	DOWNLOAD_ERROR_CODE_DELETE = -4;
	public static final int	DOWNLOAD_ERROR_CODE_FILE_EXIST = -5;
	public static final int	DOWNLOAD_ERROR_CODE_NO_SDCARD = -6;
	
	/**
	 * Builds a fresh item by reading the same sequence as readFromParcel; urlOnline is read before
	 * urlDownload, matching the write order.
	 */
	public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem> ()
	{

		@Override
		public DownloadItem createFromParcel ( Parcel in )
		{
			DownloadItem item = new DownloadItem ();
			item.songId = in.readString ();
			item.songName = in.readString ();
			item.singer = in.readString ();
			item.fileSize = in.readString ();
			item.downloadSize = in.readLong ();
			item.urlOnline = in.readString ();
			item.urlDownload = in.readString ();
			item.status = in.readInt ();
			item.progress = in.readInt ();
			item.isDeled = in.readInt ();
			item.isPaused = in.readInt ();
			item.isFailed = in.readInt ();
			item.fileName = in.readString ();
			item.singerPicUrl = in.readString ();
			return item;
		}

		@Override
		public DownloadItem[] newArray ( int size )
		{

			return new DownloadItem[size];
		}

	};
	public DownloadItem ()
	{

	}

	/**
	 * These text fields start empty, while urlDownload, urlOnline, fileName and singerPicUrl start
	 * null until they are set or read.
	 */
	private String songId = "";
	private String songName = "";
	private String singer = "";
	private String fileSize = "";
	private long downloadSize = 0;
	private String urlDownload;
	private String urlOnline;
	
	/**
	 * New items start as WAITING.
	 */
	private int status = DownloadItem.DOWNLOAD_STATUS_WAITING;
	private int progress;
	private int isDeled;
	private int isPaused;
	private int isFailed;
	private String fileName;
	/**
	 * Downloader.submitTask overwrites this with the song id parsed as an int.
	 */
	private int notifiId = 1001;

	private String singerPicUrl;
	

	/**
	 * Copies the song id, name, singer, file size, both URLs and the picture URL, and maps
	 * fileName to filePath. Status, progress, downloaded bytes and the flags are not carried over.
	 */
	public MusicItem toMusicItem(){
		
		MusicItem item = new MusicItem();
		item.setSongId( songId );
		item.setFileSize( fileSize );
		item.setSongName( songName );
		item.setSinger( singer );
		item.setFilePath( fileName );
		item.setUrlDownload( urlDownload );
		item.setUrlOnline( urlOnline );
		item.setSingerPicUrl( singerPicUrl );
		
		return item;
	}
	@Override
	public String toString ()
	{

		// Returns Object's default class-and-hash text, not the item's fields.
		return super.toString ();
	}

	@Override
	public int describeContents ()
	{

		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel out, int arg1 )
	{
		// The flags argument is not used; the field order here is the parcel layout.
		out.writeString ( songId );
		out.writeString ( songName );
		out.writeString ( singer );
		out.writeString ( fileSize );
		out.writeLong ( downloadSize );
		out.writeString ( urlOnline );
		out.writeString ( urlDownload );
		out.writeInt ( status );
		out.writeInt ( progress );
		out.writeInt ( isDeled );
		out.writeInt ( isPaused );
		out.writeInt ( isFailed );
		out.writeString ( fileName );
		out.writeString( singerPicUrl );

	}
	
	public void readFromParcel ( Parcel _reply )
	{
		// Overwrites this instance's fields in place, in the same order as writeToParcel; notifiId
		// keeps its current value.
		songId = _reply.readString ();
		songName = _reply.readString ();
		singer = _reply.readString ();
		fileSize = _reply.readString ();
		downloadSize = _reply.readLong ();
		urlOnline = _reply.readString ();
		urlDownload = _reply.readString ();
		status = _reply.readInt ();
		progress = _reply.readInt ();
		isDeled = _reply.readInt ();
		isPaused = _reply.readInt ();
		isFailed = _reply.readInt ();
		fileName = _reply.readString ();
		singerPicUrl = _reply.readString ();

	}

	public String getSongId ()
	{
		return songId;
	}

	public void setSongId ( String songId )
	{
		this.songId = songId;
	}

	public String getSongName ()
	{
		return songName;
	}

	public void setSongName ( String songName )
	{
		this.songName = songName;
	}

	public String getSinger ()
	{
		return singer;
	}

	public void setSinger ( String singer )
	{
		this.singer = singer;
	}

	public String getFileSize ()
	{
		return fileSize;
	}

	public void setFileSize ( String fileSize )
	{
		this.fileSize = fileSize;
	}

	public long getDownloadSize ()
	{
		return downloadSize;
	}

	public void setDownloadSize ( long downloadSize )
	{
		this.downloadSize = downloadSize;
	}

	public String getUrlDownload ()
	{
		return urlDownload;

	}

	public void setUrlDownload ( String urlDownload )
	{
		this.urlDownload = urlDownload;
	}

	public String getUrlOnline ()
	{
		return urlOnline;
	}

	public void setUrlOnline ( String urlOnline )
	{
		this.urlOnline = urlOnline;
	}

	public int getStatus ()
	{
		return status;
	}

	public void setStatus ( int status )
	{
		this.status = status;
	}

	public int getProgress ()
	{
		return progress;
	}

	public void setProgress ( int progress )
	{
		this.progress = progress;
	}

	public int getIsDeled ()
	{
		return isDeled;
	}

	public void setIsDeled ( int isDeled )
	{
		this.isDeled = isDeled;
	}

	public int getIsPaused ()
	{
		return isPaused;
	}

	public void setIsPaused ( int isPaused )
	{
		this.isPaused = isPaused;
	}

	public int getIsFailed ()
	{
		return isFailed;
	}

	public void setIsFailed ( int isFailed )
	{
		this.isFailed = isFailed;
	}

	public String getFileName ()
	{
		return fileName;
	}

	public void setFileName ( String fileName )
	{
		this.fileName = fileName;
	}
	public String getSingerPicUrl ()
	{
		return singerPicUrl;
	}

	public void setSingerPicUrl ( String picUrl )
	{
		this.singerPicUrl = picUrl;
	}
	public int getNotifiId() {
		return notifiId;
	}
	public void setNotifiId(int notifiId) {
		this.notifiId = notifiId;
	}
}
