/*
 * Slides a view in a RelativeLayout horizontally, from the left margin it has when constructed
 * down to a margin of 0, by rewriting its layout params on each frame.
 */
package com.velrito.maroon.monkey.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class DropAnimation extends Animation {
	
	private RelativeLayout.LayoutParams mLayoutParams;
	private View mAnimationView;
	public static final int TYPE_LEFT=1;
	public static final int TYPE_RIGHT=2;
	public int mCurrtType=TYPE_LEFT;
	private int mStartLeft=0;
	
	/**
	 * The view must already carry RelativeLayout.LayoutParams, or the cast throws; the start
	 * margin is read once here, so margin changes made after construction are not picked up.
	 */
	public DropAnimation(View v,int type){
		this.mCurrtType=type;
		mAnimationView=v;
		mLayoutParams=(RelativeLayout.LayoutParams) mAnimationView.getLayoutParams();
		mStartLeft=mLayoutParams.leftMargin;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int left=0;
		
		// TYPE_LEFT and TYPE_RIGHT run the same math; any other type sets no margin and only
		// requests a layout.
		switch(mCurrtType){
		case TYPE_LEFT:
			
			// Example: a start margin of 200 gives 150 at time 0.25 and 100 at 0.5; the int cast
			// truncates toward zero.
			left=(int)( mStartLeft-mStartLeft* interpolatedTime);

			if (interpolatedTime == 1) {
				left = 0;
			}
			
			mLayoutParams.leftMargin = left;
			// The right margin mirrors the left one with the opposite sign, so both edges move by
			// the same amount.
			mLayoutParams.rightMargin = -left;
			break;
		case TYPE_RIGHT:
			
			left=(int)( mStartLeft-mStartLeft * interpolatedTime);
			if (interpolatedTime == 1) {
				left = 0;
			}
			
			mLayoutParams.leftMargin = left;
			mLayoutParams.rightMargin = -left;
			break;
		
		}
		mAnimationView.requestLayout();
		super.applyTransformation(interpolatedTime, t);
	}
}
