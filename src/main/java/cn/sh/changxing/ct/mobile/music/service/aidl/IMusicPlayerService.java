/*
 * Contract of the music player service, plus a Stub base class that the service implementation
 * extends. A client passes the IBinder it got from binding to Stub.asInterface and then calls the
 * methods directly on the service object. The methods cover playback control, playlist position
 * and play mode, the current song and its timing, playing or downloading a category page, pausing
 * and resuming downloads, and the playback notification.
 */
package cn.sh.changxing.ct.mobile.music.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * 音乐播放服务接口（手写，形同AIDL生成的接口）。服务与界面在同一进程，只经本地Binder调用。
 */
public interface IMusicPlayerService extends IInterface {

	/** 本地Binder：asInterface经queryLocalInterface取回服务对象本身。 */
	public static abstract class Stub extends Binder implements IMusicPlayerService {
		/**
		 * attachInterface and queryLocalInterface must use this same string, or asInterface finds
		 * no local object.
		 */
		private static final String DESCRIPTOR = "cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService";

		public Stub() {
			// Registers this object, so queryLocalInterface on it returns the service itself.
			attachInterface(this, DESCRIPTOR);
		}

		/** 同进程的Binder返回服务本身，否则返回null（没有跨进程代理）。 */
		public static IMusicPlayerService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder from another process yields no local interface, so the result is null and
			// callers must check for it. Stub does not override onTransact, so only in-process
			// callers reach the methods.
			return iin instanceof IMusicPlayerService ? (IMusicPlayerService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			// The stub is its own binder.
			return this;
		}
	}

	public boolean playIndex(int index) throws RemoteException;

	public void play() throws RemoteException;

	public void pause(boolean isFromUser) throws RemoteException;

	public void stop() throws RemoteException;

	public void playNext() throws RemoteException;

	public void playPre() throws RemoteException;

	public boolean isPlaying() throws RemoteException;

	public int getPlayMode() throws RemoteException;

	public void setPlayMode(int mode, boolean isSave) throws RemoteException;

	public int getPlayIndex() throws RemoteException;

	public void seekTo(int pos) throws RemoteException;

	public int getCurrentPosition() throws RemoteException;

	public int getDuration() throws RemoteException;

	public MusicItem getMusicItem(int index) throws RemoteException;

	public MusicItem getCurrentMusicItem() throws RemoteException;

	public int getMediaSessionId() throws RemoteException;

	public boolean isPrepared() throws RemoteException;

	public int getPlaylistCount() throws RemoteException;

	public boolean isMediaPlayerNull() throws RemoteException;

	public boolean isSongChanging() throws RemoteException;

	public void playAll(MusicCategoryItem category, int pageIndex) throws RemoteException;

	public void downloadAll(MusicCategoryItem category, int pageIndex) throws RemoteException;

	public void doDownloadList(List<MusicItem> list) throws RemoteException;

	public MusicCategoryItem getCurrentCategory() throws RemoteException;

	public void setCurrentCategory(MusicCategoryItem category) throws RemoteException;

	public void pauseAllDownload() throws RemoteException;

	public void continueAllDownload() throws RemoteException;

	public void showPlayControlNotifi(boolean isCheckUIOnTOp) throws RemoteException;
}
