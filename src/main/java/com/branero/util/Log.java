package com.branero.util;

/**
 * The app's debug log; it hands each line on to android.util.Log.
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
