/*
 * Moves a view from the bottom-right corner of a width-by-height area toward a point near the
 * middle, then marks arrival with a new background and a short vibration. The constructor measures
 * the view, places it in the corner and works out the travel. applyTransformation covers the
 * travel in the first half of the time and does the arrival step once in the second half.
 */
package com.velrito.maroon.monkey.animation;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.velrito.maroon.monkey.R;
import com.velrito.maroon.monkey.util.Util;

public class MatchAnimation extends Animation {

	private View mAnimatedView;
	private RelativeLayout.LayoutParams mParams;
	
	private Context mContext;
	
	//移动到指定位置的距离
	private int mMoveHeight=0;
	private int mMoveWidth;
	private int mInitHeight=0;
	private int mInitWidth=0;
	private boolean mIsVibrate=false;
	
	public MatchAnimation(View v,int height,int minBottom,int width,Context context ) {
		mContext=context;
		mAnimatedView=v;
		// Measuring with UNSPECIFIED gives the view's wanted size before layout, which the corner
		// and travel math below depend on.
		mAnimatedView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Example: width 1000, measured width 100 and 28dp equal to 84px give mMoveWidth 484;
		// mInitWidth is 900, so the view ends at left margin 416.
		mMoveWidth=width/2-mAnimatedView.getMeasuredWidth()+Util.dp2px(context, 28);
		mMoveHeight=height-minBottom-mAnimatedView.getMeasuredHeight()+Util.dp2px(context, 40);
		mParams=(RelativeLayout.LayoutParams)mAnimatedView.getLayoutParams();
		mInitWidth=width-mAnimatedView.getMeasuredWidth();
		mInitHeight=height-mAnimatedView.getMeasuredHeight();
		mParams.topMargin=mInitHeight;
		mParams.leftMargin=mInitWidth;
		mAnimatedView.setVisibility(View.VISIBLE);
		mAnimatedView.requestLayout();
		
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime<=0.5f) {
			// Doubling the time spreads the whole path over times 0 to 0.5, so at 0.25 the view is
			// half way.
			mParams.topMargin=(int) (mInitHeight-interpolatedTime*2*mMoveHeight);
			mParams.leftMargin=(int) (mInitWidth-interpolatedTime*2*mMoveWidth);
			mAnimatedView.requestLayout();
		}else{
			if (!mIsVibrate) {
				// The flag limits the background swap and vibration to one run, however many
				// frames fall in the second half.
				mIsVibrate=true;
				// The last frame of the first half may come before 0.5, so the target is set here.
				mParams.topMargin=mInitHeight-mMoveHeight;
				mParams.leftMargin=mInitWidth-mMoveWidth;
				mAnimatedView.requestLayout();
				mAnimatedView.setBackgroundResource(R.drawable.ic_match_dianran);
				Vibrator vibrator= (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
				// A 50 ms vibration; Vibrator.vibrate needs the VIBRATE permission.
				vibrator.vibrate(50);
			}
			
		}
	}
	
	

}
