/*
 * A layout that, while a blast runs, keeps spawning batches of five scaling ImageViews at random
 * spots and removes them after their animation ends. startBlast starts a Timer whose tasks post
 * messages to a Handler. The Handler adds and animates the views on the thread that created it.
 * Finished views are queued in a locked list and removed after the next dispatchDraw. stopBlast
 * clears mIsBlast and cancels the timer, and once the flag is false any message still pending adds
 * nothing.
 */
package com.velrito.maroon.monkey;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrito.maroon.monkey.animation.BlastAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BlastView extends RelativeLayout {
	private Object mRemoveLock = new Object();
	public BlastView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Timer mTimer;
	boolean mIsBlast = false;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The flag is checked again here because a message posted just before stopBlast can
			// still be delivered afterwards.
			if (mIsBlast) {
				for (int i = 0; i < 5; i++) {
					final int[] point = new int[2];
					randomPoint(point);
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.topMargin = point[1];
					params.leftMargin = point[0];
					final ImageView imageView = new ImageView(getContext());
					imageView.setImageResource(R.drawable.ic_blast_item);
					addView(imageView, params);
					// Each view grows from 1.0 to 1.3 on both axes around its own centre over 300
					// ms; fillAfter keeps it at full size until clearAnimation.
					BlastAnimation animation = new BlastAnimation(1.0f,
							1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f, imageView, BlastView.this);
					animation.setDuration(300);
					animation.setFillAfter(true);
					animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							imageView.clearAnimation();
							// The view is not removed inside this callback; it is queued, and
							// cleanList takes it out after the next dispatchDraw.
							addRemoveView(imageView);
						}
					});
					imageView.startAnimation(animation);
				}
			}
		}
	}; 
	private List<ImageView> mRemoveList = new ArrayList<ImageView>();
	
	private void addRemoveView(ImageView imageView){
		synchronized (mRemoveLock) {
			mRemoveList.add(imageView);
		}
	}
	
	private void cleanList(){
		synchronized (mRemoveLock) {
			for(ImageView imageView :mRemoveList){
				removeView(imageView);
			}
			mRemoveList.clear();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try{
		super.dispatchDraw(canvas);
		cleanList();
		}catch (Exception e) {
		}
	}
	
	public void startBlast() {
		mIsBlast = true;
		// Any earlier timer is cancelled first, so repeated calls never leave two timers posting
		// messages.
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The first tick comes after 10 ms and the next ones every 220 ms. The task runs on the
		// timer thread, so it only posts a message and does no view work.
		mTimer.schedule(new TimerTask() {
			public void run() {
				if(mIsBlast){
					mHandler.sendEmptyMessage(1);
				}
			}
		}, 10, 220);
	}

	public void stopBlast() {
		mIsBlast = false;
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer = null;
	}

	private void randomPoint(int[] point) {
		int width = getWidth();
		int height = getHeight();
		// For a width of 1200 the offset is 200, plus a random value in [0, 700), so x lies in
		// [200, 900). For a height of 800, y lies in [0, 600). A zero size puts every view at 0,
		// 0.
		point[0] = width / 6 + (int) (Math.random() * (width - width * 5 / 12));
		point[1] = (int) (Math.random() * (height - height / 4));
	}

}
