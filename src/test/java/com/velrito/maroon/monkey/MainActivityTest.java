/*
 * Drives MainActivity under Robolectric against a local LuckServer that makes every draw a win,
 * and checks lighting, shaking, swiping, the winners ticker and the buttons. Before each test,
 * setUp resets the DBManager singleton, wires the PushService binder, adds an accelerometer and
 * registers the background music's media info. Each test then calls launch(), and tearDown takes
 * the launched activity to destroy. Time moves only through advance() and waitFor(), which step
 * the paused frame clock 16 ms at a time, so animations and delayed work run only as far as a test
 * advances. Ingots start at 28: 10 in a fresh database plus the 18 the first onResume grants.
 */
package com.velrito.maroon.monkey;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.model.MyTreasureModel;
import com.velrito.maroon.monkey.service.PushService;
import com.velrito.maroon.monkey.util.TypeApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.LuckServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Static and reassignable because one server serves the whole class, and winnersTicker swaps
	 * in a fresh one; stopServer stops whichever instance is current at the end.
	 */
	private static LuckServer sServer;
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private SensorManager mSensorManager;
	private Sensor mSensor;

	@BeforeClass
	public static void startServer() throws Exception {
		// Every draw wins, so a fired draw's type is 24 to 29.
		sServer = LuckServer.start(18080, 1.0);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		// Frames run only as the clock is advanced; otherwise the lit screen's endless animations
		// keep idle() from returning.
		ShadowChoreographer.setPaused(true);
		// DBManager outlives the previous test's application.
		Singletons.reset(DBManager.class, "mDbManager");
		Application app = RuntimeEnvironment.getApplication();
		// The host's part: bindService hands over the real PushService binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PushService.class),
				new ComponentName(app, PushService.class), new PushService().onBind(null));
		// The shadow manager lists this accelerometer so the activity can find one, and shake()
		// sends readings to whatever listeners it registers.
		mSensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		mSensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(mSensorManager).addSensor(mSensor);
		// Robolectric's MediaPlayer shadow needs media info for each data source it plays; this
		// registers the main_bg raw resource as 60000 ms long with no preparation delay, so the
		// background music can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.main_bg)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		// Null when a test never called launch(); otherwise the launched activity goes through
		// pause, stop and destroy before the next test starts.
		if (mController != null) {
			mController.pause().stop().destroy();
		}
	}

	private void launch() {
		// setup() runs create, start, post-create, resume and visible, so the first onResume and
		// its ingot grant happen here.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
	}

	private View view(int id) {
		return mActivity.findViewById(id);
	}

	/** Runs the main looper for ms of clock; each step of the paused clock gives one frame. */
	private static void advance(long ms) {
		// Rounds up to whole 16 ms frames: advance(1700) runs 107 steps, or 1712 ms, and
		// advance(48) runs exactly three.
		for (long t = 0; t < ms; t += 16) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each try sleeps 50 ms of real time, so work on other threads such as server calls can
		// finish, then advances 48 ms of looper clock. After 100 tries, about 5 s, the final
		// assert fails if the condition still does not hold.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			advance(48);
		}
		assertTrue(condition.getAsBoolean());
	}

	private void light() throws InterruptedException {
		view(R.id.mian_button).performClick();
		// Lighting completes asynchronously; the back button showing marks the lit state that
		// later steps start from.
		waitFor(() -> view(R.id.back_button).getVisibility() == View.VISIBLE);
	}

	/** An accelerometer reading with gravity on z, as with the phone lying flat. */
	private void shake(float x, float y) {
		shadowOf(mSensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(mSensor).setValues(new float[] { x, y, 9.8f }).build());
	}

	private boolean musicPlaying() throws Exception {
		// Reads the private mBgPlay field by reflection; having no player yet counts as not
		// playing.
		Field f = MainActivity.class.getDeclaredField("mBgPlay");
		f.setAccessible(true);
		PlayMusicUtil play = (PlayMusicUtil) f.get(mActivity);
		return play != null && play.isPlay();
	}

	private void swipe(int dx, int dy) {
		View layout = view(R.id.show_present_groud);
		long t = SystemClock.uptimeMillis();
		// DOWN at (150, 200), then MOVE and UP at the offset, all with one timestamp; a negative
		// dx swipes left and a negative dy swipes up.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150 + dx, 200 + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150 + dx, 200 + dy, 0));
	}

	@Test
	public void mainButtonLights() throws Exception {
		launch();
		// 10 seeded plus 18 from the first onResume.
		assertEquals(28, DBManager.getInstance().getIngotCount());
		light();
		assertEquals(View.GONE, view(R.id.mian_button).getVisibility());
		assertTrue(((AnimationDrawable) ((ImageView) view(R.id.dengleng)).getDrawable()).isRunning());
		assertEquals(View.VISIBLE, view(R.id.first_drop_toast).getVisibility());
		assertTrue(musicPlaying());
		ShowPresentLayout presents = (ShowPresentLayout) view(R.id.show_present_groud);
		// Four presents, each with a drawable and an animation set.
		assertEquals(4, presents.getChildCount());
		for (int i = 0; i < presents.getChildCount(); i++) {
			ImageView present = (ImageView) presents.getChildAt(i);
			assertTrue(present.getDrawable() != null && present.getAnimation() != null);
		}
		// Only the first run's first onResume grants the 18.
		mController.pause().resume();
		assertEquals(28, DBManager.getInstance().getIngotCount());
	}

	@Test
	public void shakeFiresADraw() throws Exception {
		launch();
		light();
		shake(20, 0);
		// Runs frames past the shake, then waits for the result dialog.
		advance(1700);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// A draw costs 5 ingots, so 28 - 5 = 23, and the win is stored as a row of type 24 to 29
		// with a six-digit code.
		assertEquals(23, DBManager.getInstance().getIngotCount());
		MyTreasureModel prize = DBManager.getInstance().queryMyTreasures().stream()
				.filter(m -> m.getmType() >= 24 && m.getmType() <= 29).findFirst().get();
		assertTrue(prize.getmCode().matches("\\d{6}"));

		// Takes 20 from the ingot row, 23 - 20 = 3, fewer than the 5 a draw needs, so the next
		// shake shows the 元宝不足 dialog and leaves the count at 3.
		DBManager.getInstance().updateTreasuresForNum(-20, "type=0", true);
		shake(20, 0);
		advance(1700);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog.findViewById(R.id.dialog_title);
		// The title is waited for rather than asserted at once.
		waitFor(() -> title.getVisibility() == View.VISIBLE);
		assertEquals("元宝不足", title.getText().toString());
		assertTrue(dialog.isShowing());
		assertEquals(3, DBManager.getInstance().getIngotCount());
	}

	@Test
	public void shakeRules() throws Exception {
		launch();
		View fire = view(R.id.air_fire);
		// Below 15 on either axis nothing is reported.
		shake(14, 0);
		shake(0, 14);
		assertEquals(View.GONE, fire.getVisibility());
		// Side to side from idle does not fire, and an up-down shake within 1 s is ignored.
		shake(20, 0);
		shake(0, 20);
		assertEquals(View.GONE, fire.getVisibility());
		// Moves past the 1 s window that followed the side-to-side shake.
		advance(1000);
		// Up and down from idle lights.
		shake(0, 20);
		waitFor(() -> view(R.id.back_button).getVisibility() == View.VISIBLE);
		// Lit: once that flight is over, only a side-to-side shake of 15 or more fires.
		advance(2000);
		assertEquals(View.GONE, fire.getVisibility());
		shake(14, 0);
		assertEquals(View.GONE, fire.getVisibility());
		shake(20, 0);
		assertEquals(View.VISIBLE, fire.getVisibility());
	}

	@Test
	public void backReturnsToIdle() throws Exception {
		launch();
		light();
		view(R.id.back_button).performClick();
		assertEquals(View.VISIBLE, view(R.id.mian_button).getVisibility());
		assertEquals(View.GONE, view(R.id.back_button).getVisibility());
		assertNull(((ImageView) view(R.id.dengleng)).getDrawable());
		assertFalse(musicPlaying());
	}

	@Test
	public void swipes() throws Exception {
		launch();
		light();
		// Each of the first five left swipes drops a panel whose text is one of these lines.
		String[] lines = mActivity.getResources().getStringArray(R.array.left_drop);
		for (int i = 0; i < 5; i++) {
			swipe(-100, 0);
			assertEquals(View.VISIBLE, view(R.id.top_id).getVisibility());
			// The panel's margins mirror each other, as the drop animation keeps them.
			RelativeLayout.LayoutParams panel = (RelativeLayout.LayoutParams) view(R.id.top_id).getLayoutParams();
			assertEquals(-panel.leftMargin, panel.rightMargin);
			assertTrue(Arrays.asList(lines).contains(((TextView) view(R.id.topview_text1)).getText().toString()));
			view(R.id.top_close).performClick();
			assertEquals(View.GONE, view(R.id.top_id).getVisibility());
		}
		// The sixth left swipe shows the share drop instead of a text panel, and tapping it starts
		// a chooser.
		swipe(-100, 0);
		assertEquals(View.VISIBLE, view(R.id.share_id_drop).getVisibility());
		view(R.id.share_id_drop).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(mActivity).getNextStartedActivity().getAction());
		view(R.id.top_close).performClick();

		// An up swipe shows top_bottom_view; a down swipe shows bottom_animation_view.
		swipe(0, -100);
		assertEquals(View.VISIBLE, view(R.id.top_bottom_view).getVisibility());
		swipe(0, 100);
		assertEquals(View.VISIBLE, view(R.id.bottom_animation_view).getVisibility());
	}

	@Test
	public void winnersTicker() throws Exception {
		// No winner yet on a fresh server: the bar stays hidden after the PushThread's fetch (run here).
		sServer.stop();
		sServer = LuckServer.start(18080, 1.0);
		launch();
		// notifyPush is called directly with a fresh query, and advance(48) gives it three frames
		// to update the bar.
		mActivity.notifyPush(TypeApi.getInstance().queryPushContent());
		advance(48);
		assertEquals(View.GONE, view(R.id.top_id).getVisibility());
		// Destroyed here so the relaunch below makes a new activity; tearDown then destroys that
		// second one.
		mController.pause().stop().destroy();
		// Takes a winning code from the server and claims it with a phone number; the test expects
		// commitConnect to return 1, after which a new launch shows the claim in the ticker.
		String code = TypeApi.getInstance().queryLuckDraw().getCode();
		assertEquals(1, TypeApi.getInstance().commitConnect("13812345678", code, null));
		launch();
		waitFor(() -> view(R.id.top_id).getVisibility() == View.VISIBLE);
		// The number is masked as its first three digits, four asterisks and its last four,
		// followed by a space before the rest of the line.
		assertTrue(((TextView) view(R.id.topview_text1)).getText().toString().startsWith("138****5678 "));
	}

	@Test
	public void shareButtonSharesTheLink() {
		launch();
		view(R.id.treasur_button).performClick();
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual share intent in EXTRA_INTENT, and that intent carries the
		// link as EXTRA_TEXT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://share.example/bp/index.html", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		launch();
		// getNextStartedActivity consumes each intent, so each button's intent is read on its own.
		view(R.id.huodong).performClick();
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		view(R.id.my_treasures_buttton).performClick();
		assertEquals(MyfTreasureActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}
}
