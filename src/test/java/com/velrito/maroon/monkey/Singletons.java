package com.velrito.maroon.monkey;

import java.lang.reflect.Field;

/**
 * The app's static singletons outlive the Application Robolectric makes for each test; tests clear
 * them so each one starts on its own application (DBManager: a fresh database).
 */
public class Singletons {

	public static void reset(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
