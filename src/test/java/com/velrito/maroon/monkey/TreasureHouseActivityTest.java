/*
 * Drives the treasure-house screen under Robolectric against a LuckServer on port 18080. The first
 * test checks the two fixed app slots and the paged grid of partner apps with its dots. It also
 * checks the dialogs that taps open and where the action-bar and bottom buttons lead. The second
 * test runs with no server, lets the activity's background work finish, and checks that nothing
 * was filled in.
 */
package com.velrito.maroon.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import server.LuckServer;

@RunWith(RobolectricTestRunner.class)
public class TreasureHouseActivityTest {

	/**
	 * Casts the found view to TextView, so an id that names some other kind of view fails with
	 * ClassCastException rather than a failed assertion.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so successive calls see
	 * successive starts; if nothing was started it returns null and this line throws.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Reads the title from the most recently shown dialog, so each tap must be followed by this
	 * check before the next tap replaces it.
	 */
	private static String dialogTitle() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title);
	}

	/** A page's grid: the fragment's view is a wrapper around its own. */
	private static GridView page(ViewPager pager, int position) {
		// Needs getItem to return the fragment the pager already attached; a newly made fragment
		// would have no view yet, and getView would give null.
		return (GridView) ((ViewGroup) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView()).getChildAt(0);
	}

	/** Slots, pages, dots, taps and buttons with the server's app list. */
	@Test
	public void showsRecommendedApps() throws Exception {
		// Started before the activity is built, since the activity's setup begins fetching from
		// it.
		LuckServer server = LuckServer.start(18080);
		try {
			Activity activity = Robolectric.buildActivity(TreasureHouseActivity.class).setup().get();
			ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
			// The fetch answers off the main thread, so this polls up to 100 times at 50 ms (about
			// 5 s), idling the main looper each time so posted results can set the adapter.
			for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View one = activity.findViewById(R.id.weiji_app);
			View two = activity.findViewById(R.id.shoudian_app);
			assertEquals(activity.getString(R.string.ingon_count_import), text(one, R.id.item_text));
			assertEquals(activity.getString(R.string.ingon_count_import_two), text(two, R.id.item_text));
			one.performClick();
			assertEquals("微记", dialogTitle());
			two.performClick();
			assertEquals("神指手电", dialogTitle());

			// 8 partner apps: a full page of 6 and a page of 2, a dot each.
			assertEquals(2, pager.getAdapter().getCount());
			ViewGroup dots = (ViewGroup) activity.findViewById(R.id.navigation_ground);
			assertEquals(2, dots.getChildCount());
			// Moving to the second page should move the selection to the second dot and away from
			// the first.
			pager.setCurrentItem(1);
			assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
			GridView first = page(pager, 0);
			GridView second = page(pager, 1);
			assertEquals(6, first.getAdapter().getCount());
			assertEquals(2, second.getAdapter().getCount());
			assertEquals("记账小管家", text(first.getAdapter().getView(0, null, first), R.id.item_text));
			// Position 1 on the second page is the eighth app overall (6 on page one, then index 0
			// and 1 on page two).
			second.performItemClick(null, 1, 1);
			assertEquals("春联集锦", dialogTitle());

			activity.findViewById(R.id.actionbar_about).performClick();
			// Each started() call consumes one intent, so the About, then My Treasures checks read
			// their own starts in order.
			assertEquals(AboutActivity.class.getName(), started(activity));
			activity.findViewById(R.id.my_treasures_button).performClick();
			assertEquals(MyfTreasureActivity.class.getName(), started(activity));
			activity.findViewById(R.id.actionbar_button).performClick();
			assertTrue(activity.isFinishing());
		} finally {
			// Stopped in finally so port 18080 is free for the next test class even when an
			// assertion fails.
			server.stop();
		}
	}

	/** With the server down the slots stay as they are, no page is made and taps open nothing. */
	@Test
	public void serverDownLeavesScreenEmpty() throws Exception {
		Activity activity = Robolectric.buildActivity(TreasureHouseActivity.class).setup().get();
		// Reads the private field by its name through reflection, so renaming mExecutorService in
		// the activity breaks this test at runtime.
		Field field = TreasureHouseActivity.class.getDeclaredField("mExecutorService");
		field.setAccessible(true);
		ExecutorService executor = (ExecutorService) field.get(activity);
		// shutdown still lets submitted tasks finish; awaitTermination waits up to 10 s for them,
		// and the idle that follows runs whatever they posted to the main thread.
		executor.shutdown();
		assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", text(activity.findViewById(R.id.weiji_app), R.id.item_text));
		assertNull(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());
		activity.findViewById(R.id.weiji_app).performClick();
		// getLatestDialog is null because no dialog has been shown anywhere in this test.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
