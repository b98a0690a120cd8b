package com.allelix.utils;

import static com.allelix.utils.TimeUtils.ConvertDateToYMD;
import static com.allelix.utils.TimeUtils.compare_date;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rules behind the activity and news dates and sign-up: date comparison and the server time shortened to its day. */
public class TimeUtilsTest {

	/** The end day itself counts as open: equal gives 0, after 1, before -1; an unreadable date 0. */
	@Test
	public void compareDate() {
		assertEquals(0, compare_date("2024-06-01", "2024-06-01"));
		assertEquals(1, compare_date("2024-06-10", "2024-06-01"));
		assertEquals(-1, compare_date("2023-12-31", "2024-01-01"));
		assertEquals(0, compare_date("", "2024-01-01"));
	}

	/** "yyyy-MM-dd HH:mm:ss" becomes its day; other text stays as it is. */
	@Test
	public void convertDateToYMD() {
		assertEquals("2024-03-12", ConvertDateToYMD("2024-03-12 23:59:59"));
		assertEquals("2024-03-12", ConvertDateToYMD("2024-03-12"));
		assertEquals("soon", ConvertDateToYMD("soon"));
	}
}
