/*
 * Thin wrappers over android.util.Log. The one-argument forms use the fixed tag. Every message
 * goes through String.valueOf, so a null message is logged as the text "null".
 */
package com.brateria.east.util;

/**
 * 日志工具：以应用统一的标签写入系统日志，也可给出自己的标签
 */
public class Log {

	/**
	 * Tag for every overload that takes no tag argument.
	 */
	private static final String TAG = "east";

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String msg, Throwable tr) {
		android.util.Log.w(TAG, String.valueOf(msg), tr);
	}
}
