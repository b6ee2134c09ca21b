/*
 * Debounces clicks app-wide with one shared static timestamp, so a tap on one screen can mark a
 * tap on another as fast.
 */
package cn.melvirio.xmm.utils;

/**
 * 防止快速点击：两次调用间隔小于 MIN_CLICK_DELAY_TIME 视为快速点击。
 * 每次调用都会刷新时间，所以连续两次调用只有第一次能通过。
 */
public class FastClickUtil {

	// 两次点击之间的最小间隔（毫秒）
	private static final int MIN_CLICK_DELAY_TIME = 500;

	private static long lastClickTime;

	/**
	 * @return true 表示是快速点击，调用方应忽略本次操作
	 */
	public static synchronized boolean isFastClick() {
		long curClickTime = System.currentTimeMillis();
		// Example: calls at 1000 and 1400 ms differ by 400, which is under 500, so the second call
		// is fast.
		boolean isFast = Math.abs(curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME;
		lastClickTime = curClickTime;
		return isFast;
	}
}
