/*
 * Static wrapper that passes a bitmap and its target path straight to the shared file helper.
 */
package cn.sh.changxing.ct.mobile.message.util;

import android.graphics.Bitmap;

import cn.sh.changxing.ct.mobile.utils.FileUtils;

/**
 * 消息图片文件操作
 */
public class ImageFileOperUtil {

	/**
	 * 保存图片到指定路径（同 FileUtils.writeBitmapToFile）
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath) {
		// The helper's boolean result is not passed on; this method returns nothing.
		FileUtils.writeBitmapToFile(bitmap, filePath);
	}
}
