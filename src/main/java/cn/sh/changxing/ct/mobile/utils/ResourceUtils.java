package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * 资源数组读取工具类
 */
public class ResourceUtils {

	public static String[] getStringArray(Context context, int arrayId) {
		return context.getResources().getStringArray(arrayId);
	}

	/**
	 * @return the resource ids that the array's items refer to (0 for an item that is no
	 *         reference)
	 */
	public static int[] getIntArrayRescId(Context context, int arrayId) {
		TypedArray typedArray = context.getResources().obtainTypedArray(arrayId);
		int[] ids = new int[typedArray.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = typedArray.getResourceId(i, 0);
		}
		typedArray.recycle();
		return ids;
	}

	/**
	 * @return the array's items as strings, string references resolved
	 */
	public static String[] getStringArrayRescId(Context context, int arrayId) {
		TypedArray typedArray = context.getResources().obtainTypedArray(arrayId);
		String[] strings = new String[typedArray.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = typedArray.getString(i);
		}
		typedArray.recycle();
		return strings;
	}
}
