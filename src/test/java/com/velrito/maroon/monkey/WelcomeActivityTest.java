/*
 * Checks that the launcher entry opens WelcomeActivity with the application object and image
 * loader set up. It then checks each welcome button: each one finishes the screen. Three of them
 * start a given activity or none, and the share button opens a chooser.
 */
package com.velrito.maroon.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void launcherOpensWelcomeAndItsButtonsLeadOn() throws Exception {
		Activity welcome = Launch.launch();
		assertTrue(welcome instanceof WelcomeActivity);
		assertSame(welcome.getApplication(), MaroonApplication.getApplication());
		assertTrue(ImageLoader.getInstance().isInited());

		click(welcome, R.id.welcome_button, MainActivity.class);
		// A fresh welcome is launched for each button because every click finishes the previous
		// one; this button is expected to start no activity at all.
		click(Launch.launch(), R.id.button_welcome_yao, null);
		click(Launch.launch(), R.id.button_welcome_wayuanbao, TreasureHouseActivity.class);

		welcome = Launch.launch();
		welcome.findViewById(R.id.button_welcome_fenxiang).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(welcome).getNextStartedActivity().getAction());
		assertTrue(welcome.isFinishing());
	}

	/**
	 * Clicks the view, then checks the next started intent against next (null means nothing
	 * started) and that the screen is finishing.
	 */
	private static void click(Activity welcome, int id, Class<?> next) {
		welcome.findViewById(id).performClick();
		Intent started = shadowOf(welcome).getNextStartedActivity();
		if (next == null) {
			assertNull(started);
		} else {
			assertEquals(next.getName(), started.getComponent().getClassName());
		}
		assertTrue(welcome.isFinishing());
	}
}
