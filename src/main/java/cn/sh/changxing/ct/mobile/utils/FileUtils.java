package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 文件、图片及简单参数保存工具类
 */
public class FileUtils {

	public static boolean isTextEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isFileExists(String path) {
		return !isTextEmpty(path) && new File(path).exists();
	}

	/**
	 * @return true if the song's local file exists
	 */
	public static boolean isLocalExist(MusicItem item) {
		return item != null && isFileExists(item.getFilePath());
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static void deleFile(String path) {
		if (!isTextEmpty(path)) {
			deleFile(new File(path));
		}
	}

	private static void deleFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleFile(child);
			}
		}
		file.delete();
	}

	public static boolean checkSDCard() {
		return EnvInfo.checkSDCard();
	}

	/**
	 * @param isCreateParents also create missing parent folders
	 */
	public static boolean createFolder(String path, boolean isCreateParents) {
		File folder = new File(path);
		if (folder.exists()) {
			return true;
		}
		return isCreateParents ? folder.mkdirs() : folder.mkdir();
	}

	/**
	 * @return the bytes free for this app on the volume holding the path
	 */
	public static long getFreeSpace(String path) {
		return new File(path).getUsableSpace();
	}

	/**
	 * @return done as a whole percentage of total (0 when total is not positive)
	 */
	public static int getPercent(long done, long total) {
		return (total <= 0) ? 0 : (int) (done * 100 / total);
	}

	/**
	 * @return the value saved under the key, or -1 when there is none
	 */
	public static int getIntFromPrefer(String fileName, String key) {
		return getPrefer(fileName).getInt(key, -1);
	}

	public static void savaIntToPrefer(String fileName, String key, int value) {
		getPrefer(fileName).edit().putInt(key, value).commit();
	}

	private static SharedPreferences getPrefer(String fileName) {
		return MobileApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Writes the text to the file as UTF-8, replacing its content.
	 */
	public static void saveFile(String content, String path) {
		if (content == null || isTextEmpty(path)) {
			return;
		}
		File file = new File(path);
		createFolder(file.getParent(), true);
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(writer);
		}
	}

	/**
	 * Writes the bitmap to the file as JPEG.
	 */
	public static boolean writeBitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null || isTextEmpty(path)) {
			return false;
		}
		File file = new File(path);
		createFolder(file.getParent(), true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the picture, or null when the file is no picture
	 */
	public static Bitmap readBitMap(Context context, File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * @return the picture scaled at its own aspect ratio to fit width x height, or null when the
	 *         file is no picture
	 */
	public static Bitmap readBitMap(Context context, File file, int width, int height) {
		Bitmap bitmap = decodeSampled(file, width, height);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * @return the picture scaled to the width at its own aspect ratio, or null when the file is no
	 *         picture
	 */
	public static Bitmap readBitMapFixWidth(Context context, File file, int width) {
		int height = getViewHeightForFixWidth(context, file, width);
		if (height <= 0) {
			return null;
		}
		Bitmap bitmap = decodeSampled(file, width, height);
		return (bitmap == null) ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * @return the height that shows the picture at the width with its own aspect ratio, 0 when the
	 *         file is no picture
	 */
	public static int getViewHeightForFixWidth(Context context, File file, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return 0;
		}
		return (int) ((long) width * options.outHeight / options.outWidth);
	}

	/**
	 * Writes a copy of the picture, scaled to the width, into the share folder.
	 * 
	 * @return the copy's path, or "" when it could not be made
	 */
	public static String generateSharePicWithFixedWidth(Context context, File file, int width) {
		Bitmap bitmap = readBitMapFixWidth(context, file, width);
		if (bitmap == null) {
			return "";
		}
		String path = EnvInfo.getInstance().getmSharePath() + File.separator + System.currentTimeMillis() + "_"
				+ file.getName();
		return writeBitmapToFile(bitmap, path) ? path : "";
	}

	/**
	 * Decodes the picture with the largest power-of-two reduction that keeps it at least
	 * width x height.
	 */
	private static Bitmap decodeSampled(File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
