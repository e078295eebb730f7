/*
 * Checks Util's date and hour windows against the current clock, using dates and hours relative to
 * now so the tests hold on any day. It also checks that the external folder is made only when
 * storage is mounted.
 */
package com.velrito.maroon.monkey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * Formats today shifted by offset days as yyyy-MM-dd; day(-1) is yesterday.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void dateWindowIncludesBothEndDays() {
		// Today counts whether it is the first day, the last day or both.
		assertTrue(Util.isNowBetweenTime(day(0), day(0)));
		assertTrue(Util.isNowBetweenTime(day(-30), day(0)));
		assertTrue(Util.isNowBetweenTime(day(0), day(30)));
		assertFalse(Util.isNowBetweenTime(day(-30), day(-1)));
		assertFalse(Util.isNowBetweenTime(day(1), day(30)));
	}

	@Test
	public void hourWindowIncludesStartExcludesEnd() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Start hour included, end hour excluded; at 23:00 "23-24" holds and "24-24" does not.
		assertTrue(Util.isNowBetweenHour(hour + "-" + (hour + 1)));
		assertTrue(Util.isNowBetweenHour("0-24"));
		// 0 up to the current hour ends before now, since the end is excluded.
		assertFalse(Util.isNowBetweenHour("0-" + hour));
		assertFalse(Util.isNowBetweenHour((hour + 1) + "-24"));
	}

	@Test
	public void snaMakesFolderOnlyWhenMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage gives null and no folder.
		assertNull(Util.getExternalDir("images"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once mounted, the folder is made under the external storage directory and its path
		// returned.
		File dir = new File(Util.getExternalDir("images"));
		assertTrue(dir.isDirectory());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "images"), dir);
	}
}
