/*
 * A bound client controls a polling loop through PushBinder. startPush sets mIsPush and launches
 * PushThread. While the flag holds, the thread fetches push content from TypeApi every 60 seconds
 * and passes the list to the listener set through setLisener. stopPush clears the flag, so the
 * loop ends after its current sleep.
 */
package com.velrito.maroon.monkey.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velrito.maroon.monkey.model.PushModel;
import com.velrito.maroon.monkey.util.TypeApi;

import java.util.List;

public class PushService extends Service {

	private PushThread mPushThread;
	/**
	 * Marked volatile so that a change made by stopPush on the caller's thread is seen by the
	 * polling thread.
	 */
	private volatile boolean mIsPush = false;
	private PushLisener mLisener;
	private long mTime;
	
	@Override
	public IBinder onBind(Intent intent) {
		return new PushBinder();
	}
	
	public class PushBinder extends Binder{
		
		public void startPush(){
			// The flag is set before the thread starts, or the loop condition would fail on its
			// first check and the thread would exit at once.
			mIsPush = true;
			mPushThread = new PushThread();
			mPushThread.start();
		}
		
		public void setLisener(PushLisener lisener){
			mLisener = lisener;
		}
		
		public void stopPush(){
			mIsPush = false;
		}
	}
	
	private class PushThread extends Thread{
		@Override
		public void run() {
			while(mIsPush){
				// Read once, so a listener cleared during the fetch is not called as null.
				PushLisener lisener = mLisener;
				if(lisener != null){
					// The list goes to the listener as returned, and it may be null if the fetch
					// yields nothing.
					List<PushModel> lists = TypeApi.getInstance().queryPushContent();
					lisener.notifyPush(lists);
				}
				try {
					// Waits 60,000 ms between rounds. An interrupt only cuts this sleep short, and
					// the loop goes on while mIsPush is true.
					sleep(1000 * 60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}
	
	public interface PushLisener{
		
		public void notifyPush(List<PushModel> models);
	}
}
