package com.velrito.maroon.monkey.animation;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.velrito.maroon.monkey.BlastView;

public class BlastAnimation extends ScaleAnimation {
	
	private View mItemView;
	private BlastView mView;
	
	
	/**
	 * The pivot arguments go straight to ScaleAnimation; itemView is the view hidden near the
	 * end.
	 */
	public BlastAnimation(float fromX, float toX, float fromY, float toY, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue,View itemView,BlastView view) {
		super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		mItemView=itemView;
		mView=view;
	}

	/**
	 * This runs on every frame from 0.9 onward, so the GONE call repeats until the scale finishes.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// hide the item view near the end of the scale
		if (interpolatedTime>=0.9f) {
			mItemView.setVisibility(View.GONE);
		}
		super.applyTransformation(interpolatedTime, t);
	}

}
