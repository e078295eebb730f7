/*
 * A RelativeLayout that runs two effects. In rounds, it flies a set of present icons from the
 * centre of a scope rectangle to random points on the edges, starting each round when the last
 * icon's flight ends, until stopAnimation. When dropping is enabled, it reads swipes. A horizontal
 * swipe drags a panel in from one edge, then drops it with a sound, and a timer hides it. A swipe
 * up plays a frame animation with a sound for 8.6 s, and a swipe down animates the bottom view.
 * The setters must supply every view before touches arrive, because the views are used without
 * null checks. Timers only post message codes to mHandler, which makes the view changes on the
 * thread that built the view.
 */
package com.velrito.maroon.monkey;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.maroon.monkey.animation.DropAnimation;
import com.velrito.maroon.monkey.animation.TopBottomAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowPresentLayout extends RelativeLayout implements AnimationListener {

	/**
	 * Direction of the gesture in progress; TYPE_NONE means none has been chosen and a new
	 * ACTION_DOWN is accepted.
	 */
	private static final int TYPE_LEFT = 1;
	private static final int TYPE_RIGHT = 2;
	private static final int TYPE_TOP = 3;
	private static final int TYPE_BOTTOM = 4;
	private static final int TYPE_NONE = 5;
	
	private int mCurrtType = TYPE_NONE;
	private List<ImageView> mImageViews;
	private Rect mScope;
	private View mHuadongView;
	private TextView mHuadongText;
	private Button mHuadongButton;
	private LayoutParams mLayoutParams;
	private View mFirstDropView;
	private View mFirstCloseView;
	private int mStartX;
	private int mStartY;
	private ImageView mAnimationView;
	private PlayMusicUtil mTopPlay;
	private PlayMusicUtil mLeftRightPlay;
	/**
	 * Swipe counters per side. Starting at 0, swipes one to five show a random text and raise the
	 * count to 5, and the sixth resets it to 0 and shows the share button instead.
	 */
	private int mLeftNum = 0;
	private int mRightNum = 0;
	/**
	 * Number of icons init creates; initStopCoordinate only has end points for icons 1 to 4.
	 */
	private int mPresentNum = 4;
	private ImageView mBottomView;
	private boolean mIsSetScope = false;
	/**
	 * Icon size, measured once in init and reused for every later round.
	 */
	private int mIconWidth = -1;
	private int mIconHeight = -1;
	private boolean mIsRunning = false;
	private boolean mIsMaybeDrop = false;
	/**
	 * When false, the handler keeps the panel and the current direction; only cleanData sets it
	 * back to true.
	 */
	private boolean mIsDismiss = true;
	private Timer mTopTimer;
	private boolean mIsTopAnimating = false;
	private int mBottomHeight = -1;
	private Timer mYaohuangTimer;
	private ImageView mTishiView;
	private int[] mRes = { R.drawable.ic_draw_1, R.drawable.ic_draw_2,
			R.drawable.ic_draw_3, R.drawable.ic_draw_4, R.drawable.ic_draw_5,
			R.drawable.ic_draw_6, R.drawable.ic_draw_7, R.drawable.ic_draw_8,
			R.drawable.ic_draw_9, R.drawable.ic_draw_10,
			R.drawable.ic_draw_11, R.drawable.ic_draw_12,
			R.drawable.ic_draw_13 };
	private List<Integer> mResList;
	/**
	 * Images already given out in the current round, so no two icons share one.
	 */
	private List<Integer> mCurrtRes;
	/**
	 * Message codes: 201 hides the prompt view, 1000 ends the upward effect, and any other code
	 * (200 from startTimerForDrop) hides the panel.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 201) {
				mTishiView.setImageDrawable(null);
				mTishiView.setVisibility(View.GONE);
			} else if (msg.what == 1000) {
				mIsTopAnimating = false;
				mAnimationView.setVisibility(View.GONE);
			} else {
				// Left false after a share prompt, so the share button stays on screen until
				// cleanData() resets it.
				if (mIsDismiss) {
					mHuadongView.setVisibility(View.GONE);
					mCurrtType = TYPE_NONE;
				}
			}
		};
	};
	

	/**
	 * The scope stays all zero until setScope or startAnimationForPresent fills it.
	 */
	public ShowPresentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageViews = new ArrayList<ImageView>();
		mScope = new Rect();
		mScope.top = 0;
		mScope.bottom = 0;
		mScope.left = 0;
		mScope.right = 0;
		mResList = new ArrayList<Integer>();
		mCurrtRes = new ArrayList<Integer>();
		for (int i = 0; i < mRes.length; i++) {
			mResList.add(mRes[i]);
		}
	}
	
	/**
	 * Touches on the first-drop view are fed to this layout's onTouchEvent. Returning false lets
	 * that view still handle them itself.
	 */
	public void setFirstDropView(View view, View close) {
		mFirstDropView = view;
		mFirstCloseView = close;
		mFirstDropView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTouchEvent(event);
				return false;
			}
		});
	}
	
	public void setEnableDrop(boolean enableDrop) {
		mIsMaybeDrop = enableDrop;
	}
	
	/**
	 * Needs setAnimationView first. Cancelling the timer stops a pending 1000 message, and
	 * resetting the flag and direction lets a new gesture start even while a share prompt is
	 * showing.
	 */
	public void cleanData() {
		mIsTopAnimating = false;
		if (mTopTimer != null) {
			mTopTimer.cancel();
		}
		mAnimationView.setVisibility(View.GONE);
		mIsDismiss = true;
		mCurrtType = TYPE_NONE;
	}
	
	/**
	 * Marks the scope as fixed, so startAnimationForPresent no longer derives it from the view's
	 * bounds.
	 */
	public void setScope(int top, int bottom, int left, int right) {
		mScope.top = top;
		mScope.bottom = bottom;
		mScope.left = left;
		mScope.right = right;
		mIsSetScope = true;
	}
	
	/**
	 * If setScope() was never called, the scope comes from this view's current bounds. The
	 * presents then fly from the centre to the edges until stopAnimation().
	 */
	public void startAnimationForPresent() {
		mIsRunning = true;
		if (!mIsSetScope) {
			mScope.top = getTop();
			mScope.bottom = getHeight() + getTop();
			mScope.left = getLeft();
			mScope.right = getWidth() - getLeft();
		}
		// init rebuilds the icon views before start positions and launches them.
		init();
		start();
	}
	
	public void setAnimationView(ImageView anim) {
		mAnimationView = anim;
	}

	public void setBottomView(ImageView animView) {
		mBottomView = animView;
	}
	
	public void setTishiView(ImageView view) {
		mTishiView = view;
	}
	
	/**
	 * The panel must contain a Button with id share_id_drop, and its layout params must be this
	 * RelativeLayout's LayoutParams, because drags edit those margins in place.
	 */
	public void setHuadongView(View view, TextView text) {
		mHuadongView = view;
		mHuadongText = text;
		mHuadongButton = (Button) view.findViewById(R.id.share_id_drop);
		mLayoutParams = (LayoutParams) mHuadongView.getLayoutParams();
	}
	
	/**
	 * While dropping is enabled, every event is consumed. One direction is fixed per gesture and
	 * held until the handler or cleanData() resets it to TYPE_NONE.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsMaybeDrop) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down arriving while an earlier direction is still set is refused; returning false
			// means the rest of that gesture is not delivered here.
			if (mCurrtType != TYPE_NONE) {
				return false;
			}
			mStartX = (int) event.getX();
			mStartY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int movex = (int) (event.getX() - mStartX);
			int movey = (int) (event.getY() - mStartY);
			if (mCurrtType == TYPE_NONE) {
				// Needs more than 30 px along the dominant axis. For example, movex -40 and movey
				// 10 picks TYPE_LEFT, while a tie between the axes picks nothing.
				if (Math.abs(movex) > Math.abs(movey) && Math.abs(movex) > 30) {
					mHuadongView.setVisibility(View.VISIBLE);
					if (movex < 0) {
						mCurrtType = TYPE_LEFT;
						boolean isShare = false;
						// Five text swipes have already happened on this side, so this one shows
						// the share button and keeps the panel up.
						if (mLeftNum >= 5) {
							mLeftNum = 0;
							isShare = true;
							mIsDismiss = false;
						}
						if (isShare) {
							mHuadongButton.setText("马上分享");
							mHuadongText.setVisibility(View.GONE);
							mHuadongButton.setVisibility(View.VISIBLE);
						} else {
							mLeftNum++;
							String[] texts = getContext().getResources().getStringArray(R.array.left_drop);
							// Math.random() is below 1, so the index runs from 0 to length - 1.
							int a = (int) (Math.random() * texts.length);
							mHuadongText.setText(texts[a]);
							mHuadongText.setVisibility(View.VISIBLE);
							mHuadongButton.setVisibility(View.GONE);
						}
					} else {
						mCurrtType = TYPE_RIGHT;
						boolean isShare = false;
						if (mRightNum >= 5) {
							mRightNum = 0;
							isShare = true;
							mIsDismiss = false;
						}
						if (isShare) {
							mHuadongButton.setText("福送好友");
							mHuadongText.setVisibility(View.GONE);
							mHuadongButton.setVisibility(View.VISIBLE);
						} else {
							mRightNum++;
							String[] texts = getContext().getResources().getStringArray(R.array.right_drop);
							int a = (int) (Math.random() * texts.length) ;
							mHuadongText.setVisibility(View.VISIBLE);
							mHuadongButton.setVisibility(View.GONE);
							mHuadongText.setText(texts[a]);
						}
					}
				}
				// This test is exclusive with the horizontal one because of the strict abs
				// comparisons; the vertical direction is only recorded here and acted on at
				// ACTION_UP.
				if (Math.abs(movey) > Math.abs(movex) && Math.abs(movey) > 30) {
					if (movey < 0) {
						mCurrtType = TYPE_TOP;
					} else {
						mCurrtType = TYPE_BOTTOM;
					}
				}
			}
			// Runs on every move once a direction is set, so the panel tracks the finger.
			switch (mCurrtType) {
			case TYPE_LEFT:
				// The panel only follows leftward drags. With a width of 1080 and movex -300,
				// leftMargin is 780 and rightMargin -780, so it slides in from the right edge.
				if (movex > 0) {
					movex = 0;
				}
				mHuadongView.setVisibility(View.VISIBLE);
				mLayoutParams.leftMargin = movex + getWidth();
				mLayoutParams.rightMargin = -movex - getWidth();
				mHuadongView.requestLayout();
				
				break;
			case TYPE_RIGHT:
				// Mirror of the left case: with a width of 1080 and movex 300, leftMargin is -780
				// and rightMargin 780, so the panel slides in from the left edge.
				if (movex < 0) {
					movex = 0;
				}
				mHuadongView.setVisibility(View.VISIBLE);
				mLayoutParams.leftMargin = movex - getWidth();
				mLayoutParams.rightMargin = getWidth() - movex;
				mHuadongView.requestLayout();
				break;
			case TYPE_TOP:
				break;
			case TYPE_BOTTOM:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The first release removes the first-drop hint and its close view. If a direction was
			// chosen, a prompt animation shows for 500 ms until message 201 hides it.
			if (mFirstDropView.isShown()) {
				mFirstCloseView.setVisibility(GONE);
				mFirstDropView.setVisibility(GONE);
				if (mCurrtType != TYPE_NONE) {
					mTishiView.setImageResource(R.anim.yaohuang_animation);
					mTishiView.setVisibility(View.VISIBLE);
					// The cast needs yaohuang_animation to be a frame animation.
					AnimationDrawable animationDrawable = (AnimationDrawable) mTishiView.getDrawable();
					animationDrawable.start();
					// Dropping any earlier timer leaves only this 500 ms hide pending.
					if (mYaohuangTimer != null) {
						mYaohuangTimer.cancel();
					}
					mYaohuangTimer = new Timer();
					mYaohuangTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							mHandler.sendEmptyMessage(201);
						}
					}, 500);
					
				}
			}
			// Left and right keep their direction set after release. It is cleared when the drop
			// animation ends and the 200 message reaches the handler, or only by cleanData if a
			// share prompt is up.
			switch (mCurrtType) {
			case TYPE_LEFT:
				DropAnimation dropAnimation = new DropAnimation(mHuadongView, DropAnimation.TYPE_LEFT);
				dropAnimation.setDuration(1000);
				dropAnimation.setFillAfter(false);
				dropAnimation.setAnimationListener(this);
				mHuadongView.startAnimation(dropAnimation);
				if (mLeftRightPlay == null) {
					mLeftRightPlay = new PlayMusicUtil(getContext());
				}
				// Builds an android.resource URI from the package name and the raw resource id,
				// which PlayMusicUtil parses back.
				Uri sounduri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.bootsound);
				mLeftRightPlay.startMusic(sounduri.toString(), false, 0);
				break;
			case TYPE_RIGHT:
				DropAnimation dropAnimation1 = new DropAnimation(mHuadongView, DropAnimation.TYPE_RIGHT);
				dropAnimation1.setDuration(1000);
				dropAnimation1.setFillAfter(false);
				dropAnimation1.setAnimationListener(this);
				mHuadongView.startAnimation(dropAnimation1);
				if (mLeftRightPlay == null) {
					mLeftRightPlay = new PlayMusicUtil(getContext());
				}
				Uri sounduri1 = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.bootsound);
				mLeftRightPlay.startMusic(sounduri1.toString(), false, 0);
				break;
			case TYPE_TOP:
				// Vertical gestures clear the direction at once, so the next swipe is accepted
				// immediately.
				mCurrtType = TYPE_NONE;
				// Blocks a restart while the 8.6 s effect runs; message 1000 or cleanData clears
				// the flag.
				if (!mIsTopAnimating) {
					mIsTopAnimating = true;
					mAnimationView.setImageResource(R.anim.top_animation);
					AnimationDrawable drawable = (AnimationDrawable) mAnimationView.getDrawable();
					drawable.start();
					mAnimationView.setVisibility(View.VISIBLE);
					if (mTopPlay == null) {
						mTopPlay = new PlayMusicUtil(getContext());
					}
					Uri sounduri2 = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.suprise);
					mTopPlay.startMusic(sounduri2.toString(), false, 0);
					startTimerForTop();
				}
				break;
			case TYPE_BOTTOM:
				mCurrtType = TYPE_NONE;
				// The display height is read once and cached for later downward swipes.
				if (mBottomHeight == -1) {
					WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					mBottomHeight = display.getHeight();
				}
				TopBottomAnimation topBottomAnimation = new TopBottomAnimation(mBottomView, TopBottomAnimation.TYPE_BOTTOM, mBottomHeight, getContext());
				topBottomAnimation.setDuration(600);
				topBottomAnimation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
					}
				});
				mBottomView.startAnimation(topBottomAnimation);
				break;
			}
			break;
		}
		// While dropping is enabled, every action is reported as handled.
		return true;
	}
	
	/**
	 * Kept in mTopTimer so cleanData can cancel it. After 8600 ms it posts 1000 and cancels
	 * itself.
	 */
	private void startTimerForTop() {
		mTopTimer = new Timer();
		final Timer timer = mTopTimer;
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1000);
				timer.cancel();
			}
		}, 8600);
	}
	
	/**
	 * Posts 200 after 300 ms, which hides the panel and clears the direction unless a share prompt
	 * is showing.
	 */
	private void startTimerForDrop() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(200);
				timer.cancel();
			}
		}, 300);
	}

	/**
	 * This listener is attached only to the two DropAnimations, so it fires after a horizontal
	 * drop finishes.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
		startTimerForDrop();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * Draws an index from 0 to 12 and retries recursively until the image is not yet in mCurrtRes,
	 * so a round needs fewer than 13 icons for a free image to exist.
	 */
	private int randomRes() {
		int random = (int) (Math.random() * 13);
		int ret;
		if (!mCurrtRes.contains(mRes[random])) {
			ret = mRes[random];
		} else {
			ret = randomRes();
		}
		return ret;
	}
	
	/**
	 * Runs one round. When stopped, it removes every icon and does not schedule another round.
	 * Otherwise each icon is put back at the centre, given a new image, and sent over 3000 ms with
	 * deceleration to its edge point.
	 */
	private void start() {
		mCurrtRes.clear();
		if (!mIsRunning) {
			removeAllViews();
		} else {
			for (int i = 0; i < mImageViews.size(); i++) {
				mImageViews.get(i).clearAnimation();
				int[] startPoints = new int[2];
				LayoutParams params = (LayoutParams) mImageViews.get(i)
						.getLayoutParams();
				initStartCoordinate(startPoints);
				params.leftMargin = startPoints[0];
				params.topMargin = startPoints[1];
				mImageViews.get(i).requestLayout();
				int res = randomRes();
				mImageViews.get(i).setImageResource(res);
				mCurrtRes.add(res);
				int[] endPoints = new int[2];
				// Icons 1 to 4 go to the left, top, right and bottom edges, in that order.
				initStopCoordinate(endPoints, i + 1);
				// TranslateAnimation takes offsets from the icon's laid-out position, so the
				// deltas are end minus start.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, endPoints[0] - startPoints[0], 0, endPoints[1]
								- startPoints[1]);
				DecelerateInterpolator animatorInterpolator = new DecelerateInterpolator();
				translateAnimation.setInterpolator(animatorInterpolator);
				translateAnimation.setDuration(3000);
				mImageViews.get(i).startAnimation(translateAnimation);
				// Only the last icon's animation restarts the loop, because all icons start
				// together with the same duration. The listener is set after startAnimation but
				// still before that animation ends.
				if (i == mImageViews.size() - 1) {
					translateAnimation
							.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animationStart) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animationRepeat) {

								}

								@Override
								public void onAnimationEnd(
										Animation animationEnd) {
									start();
								}
							});
				}
			}
		}
	}

	/**
	 * 初始点。
	 */
	private void initStartCoordinate(int[] points) {
		// Horizontally centred in the scope. With left 0, right 1080 and an icon width of 100, x
		// is 490. y uses only the scope's height: with top 100, bottom 1100 and an icon height of
		// 100, y is 450.
		points[0] = mScope.left + (mScope.right - mScope.left) / 2 - mIconWidth
				/ 2;
		points[1] = (mScope.bottom - mScope.top) / 2 - mIconHeight / 2;
	}

	/**
	 * 计算点
	 */
	private void initStopCoordinate(int[] points, int type) {
		// The random coordinate keeps a 20 px margin at both ends. With a height of 1000 and an
		// icon height of 100, y runs from 20 to 899 on the left and right edges.
		switch (type) {
		case 1:
			points[0] = 0;
			points[1] = (int) (Math.random() * (getHeight() - 40 - mIconHeight)) + 20;
			break;
		case 2:
			points[1] = 0;
			points[0] = (int) (Math.random() * (getWidth() - 40 - mIconWidth)) + 20;
			break;
		case 3:
			points[0] = getWidth() - mIconWidth;
			points[1] = (int) (Math.random() * (getHeight() - 40 - mIconHeight)) + 20;
			break;
		case 4:
			points[1] = getHeight() - mIconHeight;
			points[0] = (int) (Math.random() * (getWidth() - 40 - mIconWidth)) + 20;
			break;
		}
	}

	/**
	 * 计算点
	 */
	private void initStopCoordinate(int[] points) {
		int max = (int) (Math.random() * 40);
		if (max < 10) {
			points[0] = 0;
			int w = getHeight();
			points[1] = (int) (Math.random() * (w - 20 - mIconHeight)) + 20;
		} else if (max < 20) {
			points[1] = 0;
			points[0] = (int) (Math.random() * (getWidth() - 20 - mIconWidth)) + 20;
		} else if (max < 30) {
			points[0] = getWidth() - mIconWidth;
			points[1] = (int) (Math.random() * (getHeight() - 20 - mIconHeight)) + 20;
		} else {
			points[1] = getHeight() - mIconHeight;
			points[0] = (int) (Math.random() * (getWidth() - 20 - mIconWidth)) + 20;
		}
	}
	
	/**
	 * Only clears the flag. The icons finish their current 3 s flight, and the next start call
	 * then removes them.
	 */
	public void stopAnimation() {
		mIsRunning = false;
	}
	
	/**
	 * Read by init, so the new count applies from the next startAnimationForPresent.
	 */
	public void setPresentNum(int presentNum) {
		mPresentNum = presentNum;
	}

	private void init() {
		removeAllViews();
		mImageViews.clear();
		for (int i = 0; i < mPresentNum; i++) {
			ImageView imageView = new ImageView(getContext());
			// The size is taken from the first new view before it has any image, and then cached
			// for every later round.
			if (mIconWidth == -1) {
				imageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mIconWidth = imageView.getMeasuredWidth();
				mIconHeight = imageView.getMeasuredHeight();
			}
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(imageView, params);
			mImageViews.add(imageView);
		}
	}
}
