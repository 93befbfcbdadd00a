/*
 * Static helpers for the head-picture files: checking, deleting, writing a bitmap as a JPEG,
 * copying, and restoring the head picture from its backup. Paths for the current account come from
 * a LoginDataAdapter made per call.
 */
package cn.sh.changxing.ct.mobile.logic.login;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像图片文件操作（头像文件路径由LoginDataAdapter给出）
 */
public class ImageFileLogic {

	/**
	 * Photo taken by the camera or cut from the album before it becomes the head picture. Its
	 * folder is the headCache root, which exists once any account's head folder was made.
	 */
	public static final String TEMP_PHOTO_FILE_PATH = Environment.getExternalStorageDirectory()
			+ "/headCache/temp.jpg";

	/**
	 * A new adapter is made on each call, so the paths follow whichever account is logged in at
	 * that moment.
	 */
	private static LoginDataAdapter getLoginDataAdapter() {
		return new LoginDataAdapter(MobileApplication.getInstance().getBaseContext());
	}

	/**
	 * 当前帐号的头像文件是否存在
	 */
	public static boolean checkHeadPicExists() {
		return checkPicExists(getLoginDataAdapter().getHeadFilePath());
	}

	public static boolean checkPicExists(String path) {
		// A folder or a missing path gives false.
		return new File(path).isFile();
	}

	/**
	 * 删除文件，删除成功时返回true
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// A missing path or a folder gives false without trying to delete anything.
		return file.isFile() && file.delete();
	}

	/**
	 * Writes the bitmap as a JPEG, making the parent folders first.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		// If the folders can't be made, opening the stream below fails and the exception is
		// caught.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		boolean saved = false;
		try {
			out = new FileOutputStream(file);
			// 100 is the top of the JPEG quality range 0 to 100.
			saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
			// A partial file is removed when compress returned false or writing threw; if the
			// stream never opened, out is null and nothing is deleted.
			if (!saved && out != null) {
				file.delete();
			}
		}
	}

	/**
	 * 复制文件；overwrite为false且目标已存在时不复制
	 */
	public static void copyFile(String srcPath, String destPath, boolean overwrite) throws IOException {
		File dest = new File(destPath);
		if (dest.exists() && !overwrite) {
			return;
		}
		dest.getParentFile().mkdirs();
		// The input is opened before the try block; if opening the output then fails, finally
		// still closes the input.
		InputStream in = new FileInputStream(srcPath);
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8192-byte blocks until read returns -1 at the end of the source.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 上传/下载失败时，用备份恢复头像；没有备份时删除头像
	 */
	public static void resetHeadPic() {
		LoginDataAdapter adapter = getLoginDataAdapter();
		String headPath = adapter.getHeadFilePath();
		String backupPath = adapter.getBackupHeadFilePath();
		try {
			if (checkPicExists(backupPath)) {
				// Overwrite is true so that the backup replaces whatever head picture is there
				// now.
				copyFile(backupPath, headPath, true);
			} else {
				deleteFile(headPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
