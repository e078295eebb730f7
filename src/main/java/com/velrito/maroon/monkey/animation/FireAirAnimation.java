/*
 * Raises an ImageView by growing its bottom margin from 0 to a given height, then plays a frame
 * animation there and hides the view when time reaches 1. The constructor resets the margin and
 * shows the view, so each new instance starts from the bottom.
 */
package com.velrito.maroon.monkey.animation;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrito.maroon.monkey.R;

public class FireAirAnimation extends Animation {

	private int mHeight;

	private ImageView mAnimationView;
	private RelativeLayout.LayoutParams mLayoutParams;
	private boolean isBoom = false;
	private AnimationDrawable mBoomDrawable;

	public FireAirAnimation(ImageView v, int height) {
		this.mAnimationView = v;
		this.mHeight = height;
		mLayoutParams = (RelativeLayout.LayoutParams) mAnimationView
				.getLayoutParams();
		mLayoutParams.bottomMargin = 0;
		mAnimationView.requestLayout();
		mAnimationView.setVisibility(View.VISIBLE);
		isBoom = false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The margin grows at 8/5 of the height per unit of time, so it reaches the height at time
		// 0.625 and is clamped there; example: a height of 400 gives 320 at 0.5 and 448, clamped
		// to 400, at 0.7.
		int height = (int) (mHeight * 8 * interpolatedTime / 5);
		if (height > mHeight) {
			// isBoom makes the boom drawable load and start only on the first frame past the
			// height; later frames just hold the margin.
			if (!isBoom) {
				mAnimationView.setImageResource(R.anim.boom_animation);
				mBoomDrawable = (AnimationDrawable) mAnimationView.getDrawable();
				mBoomDrawable.start();
			}
			isBoom = true;

			height = mHeight;
		}
		mLayoutParams.bottomMargin = height;
		mAnimationView.requestLayout();
		if (interpolatedTime >= 1.0) {
			// mBoomDrawable stays null if the height was never passed, so it is checked before
			// stopping.
			if (mBoomDrawable != null&&mBoomDrawable.isRunning()) {
				mBoomDrawable.stop();
			}

			mAnimationView.setVisibility(View.GONE);
		}
		super.applyTransformation(interpolatedTime, t);
	}

}
