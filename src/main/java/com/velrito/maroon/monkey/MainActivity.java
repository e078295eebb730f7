/*
 * Runs the firecracker screen as a small state machine held in mCurrtState. Tapping the main
 * button or the notifyVerSuccess sensor callback starts lighting, and the real start arrives one
 * second later through mHandler. While lit, notifyHorSuccess and notifyVerSuccess launch a fire
 * flight. When a flight ends, ingots are deducted and a background thread asks TypeApi for a luck
 * draw. The result comes back through mHandler to open the dialog, using the code kept in
 * mCurrtCode. A bound PushService feeds push lists through the same handler into three top text
 * views. onPause clears isPlay so that a start posted before pausing is dropped.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.maroon.monkey.animation.FireAirAnimation;
import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.model.LuckDrawModel;
import com.velrito.maroon.monkey.model.PushModel;
import com.velrito.maroon.monkey.service.PushService;
import com.velrito.maroon.monkey.service.PushmService;
import com.velrito.maroon.monkey.util.SensorEventManager;
import com.velrito.maroon.monkey.util.TypeApi;
import com.velrito.maroon.monkey.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener,
		SensorEventManager.SensorLisener, PushService.PushLisener {

	/**
	 * mCurrtState moves from STATE_INIT to STATE_MAROONING when lighting is requested, and back to
	 * STATE_INIT on the back button. onResume restores the full animation for STATE_MAROONING and
	 * only the background music for STATE_ANTITHETICAL.
	 */
	private static final int STATE_INIT = 0;
	private static final int STATE_MAROONING = 1;
	private static final int STATE_ANTITHETICAL = 2;
	public static final String AppID = "YOUR_WECHAT_APP_ID";

	/**
	 * These are the what codes for mHandler. PUSH carries a List<PushModel>, LUCK_DRAW carries an
	 * Integer type code, and START_MAROON carries nothing.
	 */
	public static final int HANDLER_TYPE_PUSH = 100;
	public static final int HANDLER_TYPE_LUCK_DRAW = 101;
	public static final int HANDLER_TYPE_START_MAROON = 102;
	private int mCurrtState = STATE_INIT;

	private LuckDilogManager mDilogManager;

	private ImageView mBackButton;

	private ImageView mAirFireView;

	private int mWindowHeight;

	private SensorEventManager mSensorEventManager;

	private BlastView mBlastView;

	private ShowPresentLayout mPresentLayout;

	private ImageView mMainButton;

	private int mDefaultVolume = 0;

	private AnimationDrawable mAnimationDrawable;

	private AudioManager mAudioManager;

	private PlayMusicUtil mBgPlay;
	private PlayMusicUtil mFirePlay;

	/**
	 * startFire resets this list to the single entry "-1", and the draw thread may overwrite index
	 * 0 with a server code. The handler reads index 0 when it opens the dialog.
	 */
	private List<String> mCurrtCode;

	private View mTopShowPushView;
	private TextView mHuadongView;
	private View mToastGroupView;
	private ImageView mCloseToastView;
	private List<TextView> mPushTextViews;

	/**
	 * startFire only runs while this is true; startMaroon sets it.
	 */
	private boolean mIsFire = true;

	/**
	 * Taken from isFirstShowToast in onCreate. When true, initToastGroup shows the blocking
	 * overlay and the first startMaroon shows the drop tip once, then clears this flag.
	 */
	private boolean mIsFirst = false;

	private ImageView mAnimationView;

	private ImageView mDenglongView;
	private AnimationDrawable mDenglongDrawable;
	private ImageView mBianPaoView;

	private PushService.PushBinder mPushBinder;
	/**
	 * Gate for the delayed HANDLER_TYPE_START_MAROON message. prepareAnimation sets it and onPause
	 * clears it, so a start posted just before pausing is ignored.
	 */
	private boolean isPlay = true;

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The listener is set before startPush so the first push list already reaches
			// notifyPush.
			mPushBinder = (PushService.PushBinder) service;
			mPushBinder.setLisener(MainActivity.this);
			mPushBinder.startPush();
		}
	};

	/**
	 * Built on the main thread, so every message is handled on the UI thread. Background threads
	 * post here instead of touching views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TYPE_PUSH:
				List<PushModel> pushModel = (List<PushModel>) msg.obj;
				if (pushModel != null) {
					// Model i fills text view i, and initPushView creates three of them. Each line
					// reads phone number, bonus and level, separated by spaces.
					for (int i = 0; i < pushModel.size(); i++) {
						PushModel m = pushModel.get(i);
						mPushTextViews
								.get(i)
								.setText(
										m.getPhoneNumber() + " "
												+ m.getBonus() + " "
												+ m.getLevel());
					}
					mTopShowPushView.setVisibility(View.VISIBLE);

				} else {
					mTopShowPushView.setVisibility(View.GONE);
				}
				break;
			case HANDLER_TYPE_LUCK_DRAW:

				// The code is 1 when too few ingots remained and nothing was deducted, so no
				// remove-5 animation plays. Any other value is a draw type that came after 5 were
				// deducted.
				int code = ((Integer) msg.obj).intValue();
				if (code != 1) {
					IngonAnimationManager.getInstance().showAnimation(IngonAnimationManager.TYPE_INGON_REMOVE_5,
							MainActivity.this);
				}

				// The dialog gets the type and the stored code, which is "-1" unless the server
				// draw replaced it.
				if (mCurrtCode != null && mCurrtCode.size() > 0) {
					String currtCode = mCurrtCode.get(0);
					mDilogManager.showDialog(code, null, currtCode);
				}
				break;

			case HANDLER_TYPE_START_MAROON:
				if (isPlay) {
					startMaroon();
				}
				break;
			}
		}

	};

	/**
	 * Maps types 21, 22 and 23 to deductions of 5, 10 and 15 type=0 treasures; other types change
	 * nothing.
	 */
	private void startAnimationForIngon(int type) {
		String where = "type=0";
		switch (type) {
		case 21:
			DBManager.getInstance().updateTreasuresForNum(-5, where, true);
			break;
		case 22:
			DBManager.getInstance().updateTreasuresForNum(-10, where, true);
			break;
		case 23:
			DBManager.getInstance().updateTreasuresForNum(-15, where, true);
			break;

		}
	}

	/**
	 * Acts only in STATE_INIT. Callers switch to STATE_MAROONING right after, so a second tap or
	 * shake during the one-second delay does not schedule a second start.
	 */
	private void prepareAnimation() {
		if (mCurrtState == STATE_INIT) {

			isPlay = true;
			MobclickAgent.onEvent(this, "play_bp", "点鞭炮");

			mToastGroupView.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.fire_zhishi))
					.setImageResource(R.drawable.ic_dianran_ing);
			mMainButton.setImageResource(R.drawable.ic_button_fire);

			Vibrator vibrator = (Vibrator) this
					.getSystemService(VIBRATOR_SERVICE);

			vibrator.vibrate(50);

			// 延时1s 后开始点鞭炮

			new Thread() {
				public void run() {
					try {
						sleep(1000);
						mHandler.sendEmptyMessage(HANDLER_TYPE_START_MAROON);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}.start();
		}

	}

	private void startMaroon() {
		mIsFire = true;
		mDenglongView.setVisibility(View.VISIBLE);

		mDenglongView.setImageResource(R.anim.denglong_animation);
		// The drawable is read back after setImageResource and kept in a field so stopAnimation
		// can stop it later.
		mDenglongDrawable = (AnimationDrawable) mDenglongView.getDrawable();
		mDenglongDrawable.start();

		findViewById(R.id.root)
				.setBackgroundResource(R.drawable.ic_blast_bg_main);
		mBlastView.startBlast();

		Uri sounduri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.main_bg);
		// The background player is created once and reused across lightings and resumes.
		if (mBgPlay == null) {
			mBgPlay = new PlayMusicUtil(this.getApplicationContext());
		}
		// mIsFirst is cleared here, so the drop tip appears only on the first lighting after the
		// first launch.
		if (mIsFirst) {
			findViewById(R.id.first_drop_toast).setVisibility(View.VISIBLE);
			findViewById(R.id.close_toast_button).setVisibility(View.VISIBLE);
			findViewById(R.id.close_toast_button).setOnClickListener(this);
			mIsFirst = false;
		}
		mBgPlay.startMusic(sounduri.toString(), true, 0);
		mMainButton.setVisibility(View.GONE);
		mBackButton.setVisibility(View.VISIBLE);
		findViewById(R.id.fire_zhishi).setVisibility(View.GONE);
		mToastGroupView.setVisibility(View.GONE);
		mPresentLayout.startAnimationForPresent();
		mPresentLayout.setEnableDrop(true);
		mBianPaoView.setImageResource(R.drawable.ic_bianpao_bg);

	}

	/**
	 * Resets the draw code, plays the lighting sound and flies mAirFireView upward for 1600 ms;
	 * the listener on that flight does the luck draw. The distance passed is the window height
	 * minus 200 dp; for example, a 1920 px screen where 200 dp converts to 600 px gives 1320.
	 */
	private void startFire() {
		if (mIsFire) {

			mCurrtCode.clear();
			mCurrtCode.add("-1");

			Uri sounduri = Uri.parse("android.resource://" + getPackageName()
					+ "/" + R.raw.dianbp);

			// A new player is made for each flight and stopped in onAnimationEnd.
			mFirePlay = new PlayMusicUtil(this.getApplicationContext());
			mFirePlay.startMusic(sounduri.toString(), false, 400);

			mAirFireView.setImageResource(R.drawable.ic_air_fire);

			Animation myanim = new FireAirAnimation(mAirFireView,
					mWindowHeight - Util.dp2px(getApplicationContext(), 200));

			myanim.setDuration(1600);
			myanim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					MobclickAgent.onEvent(getApplicationContext(), "shake",
							"\u04a1\ufffd\ufffd\u01b7");
					if (mFirePlay != null) {
						mFirePlay.stopMusic();
					}
					// Each finished flight either posts a luck-draw message with code 1, when
					// fewer than 5 ingots remain, or deducts 5 type-0 treasures and draws: a server
					// prize puts its code into mCurrtCode, otherwise a type from 2 to 23 is picked.
					if (DBManager.getInstance().getIngotCount() < 5) {
						Message msg = new Message();
						msg.what = HANDLER_TYPE_LUCK_DRAW;
						// The int 1 is boxed to an Integer, which the handler unboxes.
						msg.obj = 1;
						mHandler.sendMessage(msg);
					} else {

						String where = "type=0";
						DBManager.getInstance().updateTreasuresForNum(-5, where, true);
						new Thread() {
							public void run() {
								LuckDrawModel draw = TypeApi.getInstance().queryLuckDraw();
								// Math.random() lies in [0, 1), so multiplying by 22 and
								// truncating gives 0 to 21, and adding 2 gives 2 to 23.
								int type = 2 + (int) (Math.random() * 22);
								if (draw != null && draw.getType() != -1) {
									// The server code is stored before the message is sent, so the
									// handler reads it instead of "-1".
									mCurrtCode.set(0, draw.getCode());
									type = draw.getType();
								}
								Message msg = new Message();
								msg.what = HANDLER_TYPE_LUCK_DRAW;
								msg.obj = type;
								mHandler.sendMessage(msg);
							}
						}.start();
					}
				}
			});
			mAirFireView.startAnimation(myanim);

		}

	}

	/**
	 * The lantern drawable is null until startMaroon has run once, hence the check.
	 */
	private void stopAnimation() {
		mPresentLayout.stopAnimation();
		mBlastView.stopBlast();
		if (mDenglongDrawable != null) {
			if (mDenglongDrawable.isRunning()) {
				mDenglongDrawable.stop();
			}
		}
	}

	private void startAnimation() {
		startMaroon();
	}

	/**
	 * The sensor listener is removed here, and onResume adds it back.
	 */
	@Override
	protected void onPause() {
		mSensorEventManager.unregisterListener();
		if (mBgPlay != null) {
			mBgPlay.stopMusic();
		}
		stopAnimation();
		isPlay = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Restores the music volume saved in onCreate. It also detaches this activity from the sensor
	 * singleton and the push binder so neither calls back into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {

		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mDefaultVolume, 0);
		}

		if (mSensorEventManager != null) {
			mSensorEventManager.setSensorLisener(null);
		}

		if (mPushBinder != null) {
			mPushBinder.setLisener(null);
			mPushBinder.stopPush();
		}

		super.onDestroy();
	}

	/**
	 * Order matters here: mCurrtCode and the dialog manager exist before any callback,
	 * setContentView precedes every findViewById, mIsFirst and mToastGroupView are set before
	 * initToastGroup, and initPushView runs before mTopShowPushView is handed to mPresentLayout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCurrtCode = new ArrayList<String>();
		mDilogManager = new LuckDilogManager(this, 0);
		mSensorEventManager = SensorEventManager.getInstance();
		mSensorEventManager.setSensorLisener(this);

		setContentView(R.layout.activity_main);
		findViewById(R.id.top_id).setVisibility(View.GONE);
		findViewById(R.id.top_close).setOnClickListener(this);

		// isFirstShowToast writes its flag at once, so only the first launch sees the overlay.
		mIsFirst = isFirstShowToast();

		mToastGroupView = findViewById(R.id.first_dianbianpao);

		mCloseToastView = (ImageView) findViewById(R.id.close_toast_button);
		mBianPaoView = (ImageView) findViewById(R.id.bianpao);

		mDenglongView = (ImageView) findViewById(R.id.dengleng);
		mBlastView = (BlastView) findViewById(R.id.blast_view);

		mPresentLayout = (ShowPresentLayout) findViewById(R.id.show_present_groud);

		mAnimationView = (ImageView) findViewById(R.id.animation_view);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The current music volume is saved for onDestroy before it is raised to the maximum.
		mDefaultVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前值
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);// 设置为最大媒体音量

		mMainButton = (ImageView) findViewById(R.id.mian_button);
		mBackButton = (ImageView) findViewById(R.id.back_button);

		// 注册点击事件

		mBackButton.setOnClickListener(this);
		mMainButton.setOnClickListener(this);
		findViewById(R.id.treasur_button).setOnClickListener(this);
		findViewById(R.id.my_treasures_buttton).setOnClickListener(this);
		findViewById(R.id.huodong).setOnClickListener(this);
		findViewById(R.id.share_id_drop).setOnClickListener(this);

		// startFire later uses this height to compute how far the fire flies.
		mWindowHeight = getWindowManager().getDefaultDisplay().getHeight();

		mAirFireView = (ImageView) findViewById(R.id.air_fire);

		initToastGroup();
		initPushView();
		mPresentLayout.setHuadongView(mTopShowPushView, mHuadongView);
		mPresentLayout.setAnimationView((ImageView) findViewById(R.id.top_bottom_view));
		mPresentLayout.setBottomView((ImageView) findViewById(R.id.bottom_animation_view));
		mPresentLayout.setTishiView((ImageView) findViewById(R.id.yaohua_tishi));
		mPresentLayout.setFirstDropView(mToastGroupView, mCloseToastView);

		// PushmService is only started, while PushService is bound. The conn callback then
		// attaches the listener and starts pushing.
		Intent intentpush = new Intent(this, PushmService.class);
		startService(intentpush);
		bindService(new Intent(this, PushService.class), conn, BIND_AUTO_CREATE);

	}

	/**
	 * The three push text views go in display order. The first one doubles as mHuadongView, which
	 * is also handed to mPresentLayout.
	 */
	private void initPushView() {

		mTopShowPushView = findViewById(R.id.top_id);
		mHuadongView = (TextView) findViewById(R.id.topview_text1);
		mPushTextViews = new ArrayList<TextView>();
		mPushTextViews.add(mHuadongView);
		mPushTextViews.add((TextView) findViewById(R.id.topview_text2));
		mPushTextViews.add((TextView) findViewById(R.id.topview_text3));

	}

	/**
	 * Called on every onResume, but it grants 18 type=0 treasures and shows the +18 animation only
	 * once. The flag is committed synchronously before returning.
	 */
	private boolean isFirstRun() {
		SharedPreferences sp = getSharedPreferences("maroon", MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("firstrun", true);
		if (isFirst) {
			String where = "type=0";
			DBManager.getInstance().updateTreasuresForNum(18, where, true);
			IngonAnimationManager.getInstance().showAnimation(IngonAnimationManager.TYPE_INGON_ADD_18, this);
			sp.edit().putBoolean("firstrun", false).commit();
		}
		return isFirst;
	}

	private void initToastGroup() {

		if (mIsFirst) {
			mToastGroupView.setVisibility(View.VISIBLE);
			// Returning true consumes every touch, so views under the overlay get nothing while it
			// is visible.
			mToastGroupView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
		} else {
			mToastGroupView.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns true on the first call ever and false afterwards, because the flag flips
	 * immediately.
	 */
	private boolean isFirstShowToast() {
		SharedPreferences sp = getSharedPreferences("maroon", MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("firstToast", true);
		if (isFirst) {
			sp.edit().putBoolean("firstToast", false).commit();
		}

		return isFirst;
	}

	private boolean isMoreingre() {
		return false;
	}

	/**
	 * For STATE_MAROONING this calls startMaroon directly, skipping the delay and the isPlay gate.
	 */
	@Override
	protected void onResume() {
		if (mCurrtState == STATE_MAROONING) {
			startAnimation();
		}
		if (mCurrtState == STATE_ANTITHETICAL) {
			Uri sounduri = Uri.parse("android.resource://" + getPackageName()
					+ "/" + R.raw.main_bg);
			if (mBgPlay == null) {
				mBgPlay = new PlayMusicUtil(this.getApplicationContext());
			}
			mBgPlay.startMusic(sounduri.toString(), true, 0);

		}
		mSensorEventManager.registerListener();
		super.onResume();

		MobclickAgent.onResume(this);

		isFirstRun();

	}

	@Override
	public void onClick(View v) {

		// One Intent serves both cases that start an activity.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.my_treasures_buttton:
			MobclickAgent.onEvent(getApplicationContext(), "activity_click",
					"挖元宝");
			intent.setClass(this, MyfTreasureActivity.class);
			startActivity(intent);

			break;
		case R.id.huodong:
			MobclickAgent.onEvent(getApplicationContext(), "activity_click",
					"活动规则");

			intent.setClass(this, WelcomeActivity.class);
			startActivity(intent);
			break;
		case R.id.treasur_button:
		case R.id.share_id_drop:
			share();
			break;

		case R.id.top_close:
			mPresentLayout.cleanData();
			mTopShowPushView.setVisibility(View.GONE);
			break;

		// Undoes what startMaroon changed: visuals, music and present drops. It also returns to
		// STATE_INIT so a new tap or shake can light again.
		case R.id.back_button:
			stopAnimation();

			mBackButton.setVisibility(View.GONE);
			mMainButton.setVisibility(View.VISIBLE);
			mMainButton.setImageResource(R.drawable.ic_button_dianbianpao);

			findViewById(R.id.root).setBackgroundResource(
					R.drawable.ic_main_default_bg);

			mDenglongView.setImageDrawable(null);

			ImageView imageView = (ImageView) findViewById(R.id.fire_zhishi);
			imageView.setImageResource(R.drawable.ic_dianran_default);
			imageView.setVisibility(View.VISIBLE);

			mBianPaoView.setImageResource(R.drawable.ic_bianpao_bgdefault);

			mCurrtState = STATE_INIT;
			mPresentLayout.setEnableDrop(false);
			mPresentLayout.cleanData();
			mTopShowPushView.setVisibility(View.GONE);

			if (mBgPlay != null) {
				mBgPlay.stopMusic();
			}
			break;

		case R.id.close_toast_button:
			findViewById(R.id.first_drop_toast).setVisibility(View.GONE);
			findViewById(R.id.close_toast_button).setVisibility(View.GONE);
			break;

		case R.id.mian_button:

			// This must run before the state changes, since prepareAnimation only acts in
			// STATE_INIT.
			prepareAnimation();

			mCurrtState = STATE_MAROONING;
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Fires only while lit.
	 */
	@Override
	public void notifyHorSuccess() {
		if (mCurrtState == STATE_MAROONING) {
			startFire();
		}
	}

	/**
	 * From idle, this starts the delayed lighting and still fires at once. startFire is gated only
	 * by mIsFire, not by the state.
	 */
	@Override
	public void notifyVerSuccess() {
		if (mCurrtState == STATE_INIT) {
			prepareAnimation();
			mCurrtState = STATE_MAROONING;
		}
		startFire();
	}

	/**
	 * Hands the list to mHandler so the text views are updated on the UI thread.
	 */
	@Override
	public void notifyPush(List<PushModel> tempModels) {
		Message m = new Message();
		m.what = HANDLER_TYPE_PUSH;
		m.obj = tempModels;
		mHandler.sendMessage(m);
	}

	/**
	 * Sends a plain-text share through the system chooser.
	 */
	private void share() {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"http://share.example/bp/index.html");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, "分享"));

	}
}
