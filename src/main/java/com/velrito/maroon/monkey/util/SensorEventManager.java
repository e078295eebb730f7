package com.velrito.maroon.monkey.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.velrito.maroon.monkey.MaroonApplication;

/**
 * Watches the accelerometer and reports a strong side-to-side shake as horizontal and an
 * up-and-down one as vertical, at most once per PAUSE.
 */
public class SensorEventManager implements SensorEventListener {
	/**
	 * m/s²; gravity alone (about 9.8, on z when the phone lies flat) stays below it.
	 */
	private static final float SHAKE = 15;
	private static final long PAUSE = 1000;

	private static SensorEventManager mInstance;
	private SensorManager mSensorManager;
	private SensorLisener mLisener;
	private long mLastTime;

	public interface SensorLisener {
		void notifyHorSuccess();

		void notifyVerSuccess();
	}

	public static SensorEventManager getInstance() {
		if (mInstance == null) {
			mInstance = new SensorEventManager();
		}
		return mInstance;
	}

	public void setSensorLisener(SensorLisener lisener) {
		mLisener = lisener;
	}

	public void registerListener() {
		// The first shake after registering always reports.
		mLastTime = -PAUSE;
		mSensorManager = (SensorManager) MaroonApplication.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void unregisterListener() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		if (mLisener == null || now - mLastTime < PAUSE) {
			return;
		}
		float x = Math.abs(event.values[0]);
		float y = Math.abs(event.values[1]);
		if (x > SHAKE && x > y) {
			mLastTime = now;
			mLisener.notifyHorSuccess();
		} else if (y > SHAKE && y > x) {
			mLastTime = now;
			mLisener.notifyVerSuccess();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
