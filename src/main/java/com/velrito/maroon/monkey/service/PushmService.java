/*
 * Shows scheduled push notifications. MyThread posts message 1 to handler every 10 minutes. If 6
 * or more hours have passed since the last fetch recorded in "interval" and a network is
 * available, handler submits pushtask to a single-thread executor. pushtask fetches pushes from
 * TypeApi with device details gathered in onCreate and posts them to pushhandler. pushhandler
 * stores the new ones in the local database and triggers handler at once. For each stored push
 * inside its date and hour windows, handler shows a notification and then deletes it.
 */
package com.velrito.maroon.monkey.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velrito.maroon.monkey.MainActivity;
import com.velrito.maroon.monkey.R;
import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.model.PushContentModel;
import com.velrito.maroon.monkey.model.PushSModel;
import com.velrito.maroon.monkey.model.PushShowModel;
import com.velrito.maroon.monkey.model.PushmModel;
import com.velrito.maroon.monkey.util.TypeApi;
import com.velrito.maroon.monkey.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushmService extends Service {

	private MyThread mThread;
	/**
	 * The "push" preferences hold "interval", the time in milliseconds of the last successful
	 * fetch, and a "shown<id>" flag for each push already displayed.
	 */
	private SharedPreferences mPushPreferences = null;
	private long mLastPushTime = 0;
	/**
	 * A single worker thread keeps the network fetches off the main thread and runs them one at a
	 * time.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	private String model = "无";
	private String mOsVersion = "无";
	private String mDeviceId = "";
	private String mSubscriberId = "";
	private String mVersion = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPushPreferences = getSharedPreferences("push",
				Context.MODE_PRIVATE);
		model = Build.MODEL;
		mOsVersion = Build.VERSION.RELEASE;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mDeviceId = tm.getDeviceId();
		mSubscriberId = tm.getSubscriberId();
		mVersion = getVersion();
		// TextUtils.isEmpty is true for null and for "", so both kinds of missing value are sent
		// as "0".
		if (TextUtils.isEmpty(mDeviceId)) {
			mDeviceId = "0";
		}
		if (TextUtils.isEmpty(mSubscriberId)) {
			mSubscriberId = "0";
		}
		if (TextUtils.isEmpty(mVersion)) {
			mVersion = "0";
		}
	}
	

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private Intent mIntent = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mIntent = intent;
		// The thread is created once and started only if it is not alive, so repeated start
		// commands do not create extra loops.
		if (mThread == null) {
			mThread = new MyThread();
		}
		if (!mThread.isAlive()) {
			mThread.start();
		}
		// START_STICKY asks the system to recreate the service if it is killed, so the polling
		// loop comes back.
		return START_STICKY;
	}

	/**
	 * Returns the app's versionName, or "空" if the lookup throws. onCreate turns an empty result
	 * into "0".
	 */
	public String getVersion() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "空";
		}
		return versionName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Both handlers are created with the service, so their messages are handled on the main
	 * thread, where they share the preferences and database without overlapping.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<PushSModel> lists = DBManager.getInstance().queryPush();
			if (msg.what == 1) {// 每隔10分钟执行一次
				long nowtime = System.currentTimeMillis();
				// Without a stored value this defaults to 0, the epoch, so the gap is taken from
				// that time.
				mLastPushTime = mPushPreferences.getLong("interval", 0);
				// 有网络且距上次获取超过6小时则访问网络获取数据，随后展示相应的推送内容
				if (Util.getDateHours(nowtime, mLastPushTime) >= 6 && Util.getAPNType(getApplicationContext()) != -1) {
					mExecutorService.submit(pushtask);
				}
				if (lists != null) {
					for (int i = 0; i < lists.size(); i++) {
						// A push must pass three checks: its date window, the hour window parsed
						// from its show model, and content that parses. If any check fails, the
						// row stays stored and is tried again on a later tick.
						if (Util.isNowBetweenTime(lists.get(i).getFirstTime(), lists.get(i).getLastTime())) {
							if (!TextUtils.isEmpty(lists.get(i).getShowModel_t())) {
								PushShowModel showModel = TypeApi.getInstance() .getPushTime(lists.get(i).getShowModel_t());
								if (showModel != null) {
									String hours = showModel.getT();
									if (Util.isNowBetweenHour(hours)) {
										System.out.println("展示把");
										PushContentModel contentModel = TypeApi .getInstance() .getPushContent(lists.get(i).getContent());
										if (contentModel != null) {
											// The push id is used as the notification id, so
											// distinct pushes show separately, while a repeated id
											// replaces the earlier notification.
											showNotification(lists.get(i).getTitle() ,contentModel.getContent(),contentModel.getJump(),lists.get(i).getId());
											MobclickAgent.onEvent(getApplicationContext(), "PUSH_ZS",lists.get(i).getTitle());
											// Deleting the row after the notification is shown, and
											// remembering its id against later fetches, makes each
											// push display only once.
											DBManager.getInstance().deletePushById(lists.get(i).getId());
											mPushPreferences.edit().putBoolean("shown" + lists.get(i).getId(), true).commit();
										}
									}
								}
							}
						}
					}
				}
			}
		};
	};
	public Runnable pushtask = new Runnable() {
		
		@Override
		public void run() {
			Message msg = new Message();
			// The fetched list, or null, travels in msg.obj so that pushhandler can process it on
			// the main thread.
			msg.obj = TypeApi.getInstance().getPushData(mVersion, mOsVersion, model, mDeviceId, mSubscriberId, "72");
			pushhandler.sendMessage(msg);
		}
	};

	private Handler pushhandler = new Handler() {
		public void handleMessage(Message msg) {
			// When the fetch yields null, "interval" is not updated, so the next 10-minute tick
			// tries the fetch again.
			if (msg.obj != null) {// 获取的数据
				mPushPreferences.edit().putLong("interval", System.currentTimeMillis()).commit();
				List<PushSModel> lists = DBManager.getInstance().queryPush();
				List<PushmModel> list = (List<PushmModel>) msg.obj;
				// With no stored rows, the only filter is the "shown" flag.
				if (lists == null) {
					for (int i = 0; i < list.size(); i++) {
						if (mPushPreferences.getBoolean("shown" + list.get(i).getId(), false)) {
							continue;
						}
						// 保存数据到本地数据库
						DBManager.getInstance().insertPush(list.get(i).getId(),
								list.get(i).getTitle(),
								list.get(i).getFirstTime(),
								list.get(i).getLastTime(),
								list.get(i).getShowModel(),
								list.get(i).getContent(), "0");
					}
				} else {
					// isexist starts from the push's shown flag and becomes true if its id matches
					// a stored row. It is reset for each fetched push.
					boolean isexist = false;
					for (int i = 0; i < list.size(); i++) {
						isexist = mPushPreferences.getBoolean("shown" + list.get(i).getId(), false);
						for (int j = 0; j < lists.size(); j++) {
							// Pushes whose id already exists locally, or was shown, are skipped,
							// so refetching every 6 hours does not duplicate rows.
							if (list.get(i).getId() == lists.get(j).getId()) {
								isexist =true;
								break;
							}else{
								continue;
							}
						}
						if (!isexist) {
							DBManager.getInstance().insertPush(
									list.get(i).getId(),
									list.get(i).getTitle(),
									list.get(i).getFirstTime(),
									list.get(i).getLastTime(),
									list.get(i).getShowModel(),
									list.get(i).getContent(), "0");
						}
					}
				}
				// 获取完网络后，本地进行相关数据操作
				Message message = new Message();
				// This runs a display pass right away instead of waiting up to 10 minutes. Because
				// "interval" was just written, that pass does not submit another fetch.
				message.what = 1;
				handler.sendMessage(message);
			}
		};
	};
	
	public class MyThread extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					// The first message is posted only after the first 10-minute sleep, so nothing
					// is checked the moment the thread starts.
					Thread.sleep(10 * 60 * 1000);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String tickerT,String contentT , String intentstr, int id) {
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, MainActivity.class);
		// Request code 0 and the same intent are used each time, so every notification points at
		// the same PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_notifity;
		notification.tickerText = tickerT;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(this, tickerT, contentT, pendingIntent);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(id, notification);
	}
}
