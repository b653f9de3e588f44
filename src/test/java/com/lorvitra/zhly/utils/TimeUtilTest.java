/*
 * Checks TimeUtil's conversions between "yyyy-MM-dd HH:mm:ss" text and millisecond timestamps, and
 * that empty or null input gives "".
 */
package com.lorvitra.zhly.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeUtilTest {

	@Test
	public void convertsBothWaysAndGivesEmptyForEmptyInput() {
		String stamp = TimeUtil.dateTimeToTimeStamp("2024-03-05 08:09:10");
		// Timestamp.valueOf reads the text in the JVM's default time zone, so the expected value
		// holds wherever the test runs.
		assertEquals(String.valueOf(java.sql.Timestamp.valueOf("2024-03-05 08:09:10").getTime()), stamp);
		assertEquals("2024-03-05 08:09:10", TimeUtil.timeStampToDateTime(stamp));
		assertEquals("2024-03-05", TimeUtil.convertShortDate("2024-03-05 08:09:10"));
		assertEquals("", TimeUtil.dateTimeToTimeStamp(""));
		assertEquals("", TimeUtil.dateTimeToTimeStamp(null));
		assertEquals("", TimeUtil.timeStampToDateTime(""));
		assertEquals("", TimeUtil.timeStampToDateTime(null));
	}
}
