/*
 * Flags a tap that comes less than 500 ms after the previous call, with one timestamp shared by
 * every caller in the process.
 */
package cn.sh.changxing.ct.mobile.utils;

/**
 * 
 * 非法点击检测工具类
 *
 */
public class IllegalClickUtil {

	private static long lastClickTime;
	
	/**
	 * 检测是否快速点击
	 * 
	 * @return <code>true</code> 按钮点击过快<br>
	 *       <code>false</code> 按钮点击未过快
	 */
	public static boolean isIllegalClick() {
		long timeNow = System.currentTimeMillis();
		long timeSpace = timeNow - lastClickTime;
		// The timestamp is updated on each call, so a rapid burst keeps returning true until a 500
		// ms gap occurs. The first call measures against zero and returns false.
		lastClickTime = timeNow;
		if(0 < timeSpace && timeSpace < 500) {
			return true;
		}
		return false;
	}
}
