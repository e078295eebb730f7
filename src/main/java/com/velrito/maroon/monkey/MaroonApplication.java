package com.velrito.maroon.monkey;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the instance that DBManager and DBHelper reach through getApplication(), and sets up the
 * image loader once for the whole app.
 */
public class MaroonApplication extends Application {

	private static MaroonApplication mApplication;

	public static MaroonApplication getApplication() {
		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
