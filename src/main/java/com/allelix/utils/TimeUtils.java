package com.allelix.utils;

import java.text.SimpleDateFormat;

/**
 * Date helpers for the server's times.
 */
public class TimeUtils {

	// 1, 0 or -1 as date a (yyyy-MM-dd) is after, equal to or before b; 0 if one can't be parsed
	public static int compare_date(String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return Integer.signum(format.parse(a).compareTo(format.parse(b)));
		} catch (Exception e) {
			return 0;
		}
	}

	// "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd"; other text is returned as it is
	public static String ConvertDateToYMD(String serverTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd")
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverTime));
		} catch (Exception e) {
			return serverTime;
		}
	}
}
