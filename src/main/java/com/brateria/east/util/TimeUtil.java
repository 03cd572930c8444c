/*
 * Reformats a date string with one parse and one format per call.
 */
package com.brateria.east.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换工具
 */
public class TimeUtil {

	/**
	 * 把fromPattern格式的时间字符串转换成toPattern格式，例如 "2020-03-05 14:07:09" 按
	 * "yyyy-MM-dd HH:mm:ss" -> "MM-dd HH:mm" 得到 "03-05 14:07"。
	 * 解析失败（或为空）时原样返回dateStr。
	 */
	public static String formatDateString(String dateStr, String fromPattern, String toPattern) {
		if (dateStr == null || dateStr.trim().equals("")) {
			return dateStr;
		}
		try {
			// A new SimpleDateFormat per call means no instance is shared between threads. A
			// malformed pattern throws IllegalArgumentException, which is not caught here.
			Date date = new SimpleDateFormat(fromPattern).parse(dateStr.trim());
			return new SimpleDateFormat(toPattern).format(date);
		} catch (ParseException e) {
			Log.w("formatDateString failed: " + dateStr);
			return dateStr;
		}
	}
}
