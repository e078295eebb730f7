package com.velrito.maroon.monkey.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Returns the path of the folder name under external storage, made if missing, or null when
	 * external storage is not mounted.
	 */
	public static String getExternalDir(String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static int getDateHours(long now, long last) {
		return (int) ((now - last) / (60 * 60 * 1000));
	}

	/**
	 * -1 without an active network, else its ConnectivityManager type.
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	/**
	 * first and last are days as "yyyy-MM-dd", both included. Such texts sort as the days do, so
	 * they are compared as text.
	 */
	public static boolean isNowBetweenTime(String first, String last) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return today.compareTo(first) >= 0 && today.compareTo(last) <= 0;
	}

	/**
	 * t is an hour window "from-to", e.g. "8-22": from hour 8 included to hour 22 excluded.
	 */
	public static boolean isNowBetweenHour(String t) {
		String[] hours = t.split("-");
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= Integer.parseInt(hours[0]) && hour < Integer.parseInt(hours[1]);
	}
}
