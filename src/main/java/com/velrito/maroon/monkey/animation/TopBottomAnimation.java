/*
 * Moves an ImageView vertically in a RelativeLayout through its top margin, in one of two modes
 * chosen at construction. TYPE_TOP slides it from the given height up to margin 0 over the whole
 * time. TYPE_BOTTOM starts at half the height and, in the first half of the time, drops until its
 * top margin equals the height minus mViewHeight. In the second half TYPE_BOTTOM switches image
 * and plays a sound once; on the final frame it hides the view and stops the sound.
 */
package com.velrito.maroon.monkey.animation;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrito.maroon.monkey.PlayMusicUtil;
import com.velrito.maroon.monkey.R;

public class TopBottomAnimation extends Animation {

	private ImageView mAnimationView;
	private RelativeLayout.LayoutParams mLayoutParams;
	private int mCurrtType = TYPE_TOP;
	private int mHeight = 0;
	private PlayMusicUtil mBottomPlay;
	private int mViewHeight ;
	public static final int TYPE_TOP = 1;
	public static final int TYPE_BOTTOM = 2;
	private boolean isPlay = false;
	private Context mContext;

	public TopBottomAnimation(ImageView v, int currtType, int height,
			Context context) {
		mAnimationView = v;
		mCurrtType = currtType;
		mHeight = height;
		mContext = context;
		mLayoutParams = (RelativeLayout.LayoutParams) mAnimationView
				.getLayoutParams();
		// Every run starts on the first image whatever the type; only TYPE_BOTTOM changes it
		// later.
		mAnimationView.setImageResource(R.drawable.ic_bottom_01);
		switch (currtType) {
		case TYPE_TOP:
			mLayoutParams.topMargin = height;
			break;
		case TYPE_BOTTOM:
			mLayoutParams.topMargin = height / 2;
			break;
		}
		mAnimationView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured height plus 50px, so in TYPE_BOTTOM the view stops with its bottom 50px above
		// the given height.
		mViewHeight=mAnimationView.getMeasuredHeight()+50;
		mAnimationView.setVisibility(View.VISIBLE);
		mAnimationView.requestLayout();

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		switch (mCurrtType) {
		case TYPE_TOP:
			mLayoutParams.topMargin = (int) (mHeight - mHeight
					* interpolatedTime);
			break;
		case TYPE_BOTTOM:
			if (interpolatedTime <= 0.5f) {
				// Example: height 1000 and mViewHeight 250 give 500 at time 0, 625 at 0.25 and 750
				// at 0.5; the margin then holds for the second half.
				mLayoutParams.topMargin=(int) ( mHeight/2+(mHeight/2-mViewHeight)*2*interpolatedTime);
			} else{
				// Only an exact time of 1.0 hides the view and stops the sound.
				if (interpolatedTime==1.0f) {
					mAnimationView.setVisibility(View.GONE);
					if (mBottomPlay!=null) {
						mBottomPlay.stopMusic();
					}
					
				}
				mAnimationView.setImageResource(R.drawable.ic_bottom_02);
				
				// isPlay makes the sound start only once across second-half frames; the player is
				// created on first use and kept so it can be stopped at time 1.
				if (!isPlay) {
					isPlay = true;
					// 播放音频
					if (mBottomPlay == null) {
						mBottomPlay = new PlayMusicUtil(mContext);
					}
					// The sound is addressed as an android.resource URI built from the package
					// name and the raw resource id.
					Uri sounduri = Uri.parse("android.resource://"
							+ mContext.getPackageName() + "/" + R.raw.ic_bottom_music);
					mBottomPlay.startMusic(sounduri.toString(), false, 0);
				}

			}
			break;
		}
		mAnimationView.requestLayout();
	}

}
