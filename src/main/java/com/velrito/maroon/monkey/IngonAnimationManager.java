/*
 * Shows a brief full-screen overlay window holding an image picked by a type code. The image
 * floats up 150 pixels while fading out over two seconds; then the window is removed and an
 * optional listener is told. One shared instance comes from getInstance. Each showAnimation call
 * inflates a new overlay and adds it as a system-alert window. It then attaches an end listener
 * that removes that same overlay. The AnimationEnd callback is stored once and shared by every
 * call, and it is read when each animation ends, not when it starts.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class IngonAnimationManager {
	
	/**
	 * These type codes are passed to showAnimation, and getResForType maps each one to the
	 * drawable the overlay shows.
	 */
	public static final int TYPE_INGON_ADD_20 = 0;
	public static final int TYPE_INGON_ADD_1= 1;
	public static final int TYPE_INGON_ADD_3 = 2;
	public static final int TYPE_INGON_ADD_5 = 3;
	public static final int TYPE_INGON_ADD_50 = 4;
	public static final int TYPE_INGON_ADD_100 = 5;
	public static final int TYPE_INGON_REMOVE_5 = 6;
	public static final int TYPE_INGON_REMOVE_10 = 7;
	public static final int TYPE_INGON_REMOVE_15 = 8;
	public static final int TYPE_INGON_ADD_8 = 9;
	public static final int TYPE_INGON_ADD_18 = 10;

	private WindowManager.LayoutParams mLayoutParams;
	private WindowManager mManager;
	private View mView;
	private static IngonAnimationManager mAnimationManager;
	private AnimationEnd mAnimationEnd;
	private IngonAnimationManager(){
	}
	
	public void setAnimationEndListener(AnimationEnd anim){
		mAnimationEnd = anim;
	}
	
	/**
	 * The instance is created on the first call and returned unchanged after that.
	 */
	public static IngonAnimationManager getInstance(){
		if(mAnimationManager == null){
			mAnimationManager = new IngonAnimationManager();
		}
		return mAnimationManager;
	}
	
	/**
	 * The WindowManager comes from the first context and is reused. The params and the inflated
	 * view are rebuilt on every call, so mView always points to the newest overlay.
	 */
	private void initWindowManager(Context context){
		if(mManager==null){
			mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Adding a TYPE_SYSTEM_ALERT window needs the system overlay permission; without it,
		// addView throws.
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mView = LayoutInflater.from(context).inflate(R.layout.ingon_animation_layout, null);
		mManager.addView(mView, mLayoutParams);
	}
	
	
	public void showAnimation(int type, Activity context) {
		// This call must come first, since it assigns the mView that the lookups below read.
		initWindowManager(context);
		ImageView imageview = (ImageView) mView.findViewById(R.id.ingon_count);
		imageview.setImageResource(getResForType(type));
		Animation animation = getAnimation();
		View view = mView.findViewById(R.id.ingon);
		view.startAnimation(animation);
		// The current manager and view are captured as finals. If a later call replaces mView,
		// each listener still removes its own overlay and not the newer one.
		setAnimationEnd(animation,mManager,mView);
	}
	
	public void setAnimationEnd (Animation animation,final WindowManager manager,final View view){
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(manager!=null)
					manager.removeView(view);
				if(mAnimationEnd != null){
					// This runs after the overlay is removed, and it uses whatever listener is set
					// at that moment.
					mAnimationEnd.notifyAnimationEnd();
				}
			}
		});	
	}

	private Animation getAnimation(){
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		// The offsets are in absolute pixels, so the overlay rises 150 px whatever the screen
		// density.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -150);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);	
		// The duration set on the set applies to both child animations, and passing true to the
		// AnimationSet constructor makes them share one interpolator.
		animationSet.setDuration(2000);
		// fillAfter keeps the overlay faded out until the end listener removes the window.
		animationSet.setFillAfter(true);
		return animationSet;
	}

	private int getResForType(int type) {
		// A type code that matches no case keeps this starting value, the add-five image.
		int resource = R.drawable.ic_ingon_add_five;
		switch (type) {
		case TYPE_INGON_ADD_20:
			resource = R.drawable.ic_ingon_add_20;
			break;
		case TYPE_INGON_ADD_1:
			resource = R.drawable.ic_ingon_add_one;
			break;
		case TYPE_INGON_ADD_3:
			resource = R.drawable.ic_ingon_add_three;
			break;
		case TYPE_INGON_ADD_5:
			resource = R.drawable.ic_ingon_add_five;
			break;
		case TYPE_INGON_ADD_50:
			resource = R.drawable.ic_ingon_add_50;
			break;
		case TYPE_INGON_REMOVE_5:
			resource = R.drawable.ic_ingon_remove_five;
			break;
		case TYPE_INGON_REMOVE_10:
			resource = R.drawable.ic_ingon_remove_ten;
			break;
		case TYPE_INGON_REMOVE_15:
			resource = R.drawable.ic_ingon_remove_fivteen;
			break;
		case TYPE_INGON_ADD_8:
			resource = R.drawable.ic_ingon_add_eigt;
			break;
		case TYPE_INGON_ADD_18:
			resource = R.drawable.ic_ingon_add_18;
			break;
		default:
			break;
		}
		return resource;
	}
	/**
	 * Callers implement this to learn when an overlay has finished; it is invoked after the window
	 * has been removed.
	 */
	public static interface AnimationEnd{
		void notifyAnimationEnd();
	}
}
