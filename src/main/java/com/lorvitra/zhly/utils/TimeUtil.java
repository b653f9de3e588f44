/*
 * Converts between the yyyy-MM-dd HH:mm:ss text form, epoch-millisecond strings and a short date.
 * Each call creates a new SimpleDateFormat in the default time zone, and each converter returns ""
 * instead of throwing.
 */
package com.lorvitra.zhly.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换，服务器和本地表中的时间格式为yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转为毫秒时间戳，空或无法解析时返回""
	 */
	public static String dateTimeToTimeStamp(String dateTime) {
		try {
			// Parsing is lenient by default, so out-of-range fields such as month 13 roll forward
			// instead of failing.
			return String.valueOf(new SimpleDateFormat(DATE_TIME).parse(dateTime).getTime());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 毫秒时间戳转为yyyy-MM-dd HH:mm:ss，空或无法解析时返回""
	 */
	public static String timeStampToDateTime(String timeStamp) {
		try {
			// Null or non-numeric input makes parseLong throw, and the catch below turns that into
			// "".
			return new SimpleDateFormat(DATE_TIME).format(new Date(Long.parseLong(timeStamp)));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转为yyyy-MM-dd，无法解析时返回""
	 */
	public static String convertShortDate(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(DATE_TIME).parse(dateTime));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 用于文件名的当前时间
	 */
	public static String currentLocalTimeString() {
		return getCurrentDate("yyyyMMdd_HHmmss_SSS");
	}
}
