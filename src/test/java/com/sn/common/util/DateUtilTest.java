/*
 * Checks DateUtil's weekday, day-offset and date-range helpers on fixed dates. Weekdays are
 * numbered so that Friday is 5. Offsets cross a month end, a year end in both directions, and a
 * leap day going back.
 */
package com.sn.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void weekDay() {
		// 2024-03-01 was a Friday.
		assertEquals(5, DateUtil.getWeekDay(2024, 3, 1));
	}

	@Test
	public void relativeDate() {
		assertEquals("20240204", DateUtil.getRelativeDate("20240105", 30));
		assertEquals("20250101", DateUtil.getRelativeDate("20241231", 1));
		assertEquals("20231231", DateUtil.getRelativeDate("20240101", -1));
		assertEquals("20240229", DateUtil.getRelativeDate("20240301", -1));
	}

	@Test
	public void dateList() throws Exception {
		// Both ends of a range are included, and the range runs across a year end; a start after
		// the end gives an empty list.
		assertEquals(Arrays.asList("2024-12-30", "2024-12-31", "2025-01-01"),
				DateUtil.getDateListFromStartDateToEndDate("2024-12-30", "2025-01-01", "yyyy-MM-dd"));
		assertTrue(DateUtil.getDateListFromStartDateToEndDate("2025-01-02", "2025-01-01", "yyyy-MM-dd").isEmpty());
	}
}
