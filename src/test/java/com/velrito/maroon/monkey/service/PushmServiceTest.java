/*
 * Starts PushmService against a LuckServer and runs its push fetch by hand, then checks what is
 * stored in DBManager and which notifications are shown. The first test covers storing, showing
 * and the rule that a message already handled is not repeated. It also covers a stored message
 * whose hour window has not yet begun. The second test covers a fetch with the server down.
 */
package com.velrito.maroon.monkey.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrito.maroon.monkey.Singletons;
import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.model.PushSModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

import server.LuckServer;

@RunWith(RobolectricTestRunner.class)
public class PushmServiceTest {

	private LuckServer mServer;
	private PushmService mService;
	private ShadowNotificationManager mNotifications;

	@Before
	public void setUp() throws Exception {
		// Fresh DBManager per test so stored push rows from one test don't affect the next.
		Singletons.reset(DBManager.class, "mDbManager");
		mServer = LuckServer.start(18080);
		Context app = RuntimeEnvironment.getApplication();
		// create then startCommand with flags 0 and start id 1, as the system would start it.
		mService = Robolectric.buildService(PushmService.class, new Intent(app, PushmService.class)).create().startCommand(0, 1).get();
		mNotifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Runs the fetch, then the handlers it posts: storing and the display pass. */
	private List<PushSModel> fetch() {
		// pushtask runs on the test thread; the handlers it posts for storing and showing run only
		// at the idle that follows.
		mService.pushtask.run();
		shadowOf(Looper.getMainLooper()).idle();
		// With a fresh database and nothing stored, queryPush gives null rather than an empty
		// list, as the server-down test relies on.
		return DBManager.getInstance().queryPush();
	}

	@Test
	public void fetchStoresOnceShowsMessageInsideWindowsAndDeletesIt() {
		List<PushSModel> rows = fetch();
		assertEquals(1, rows.size());
		// Of the server's two messages, id 1 is shown under notification id 1 and deleted, leaving
		// only id 2 stored.
		assertEquals(2, rows.get(0).getId());
		assertEquals(1, mNotifications.size());
		assertEquals("新春快乐", mNotifications.getNotification(1).tickerText.toString());

		// shown once: the server's next answer brings it again, but it is neither stored nor shown
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// inside its date window, before its hour window: stays
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hour window from two hours ahead to 24, so it has not started yet; from 22:00 on, the
		// start is 24 or more and the window never includes now, so the row still stays.
		DBManager.getInstance().insertPush(3, "later", "2020-01-01", "2099-12-31", "{\"t\":\"" + (hour + 2) + "-24\"}",
				"{\"content\":\"c\",\"jump\":\"main\"}", "0");
		rows = fetch();
		// Messages 1 and 2 arrive again: 2 is not stored twice, 1 is not stored again, and row 3
		// stays beside 2.
		assertEquals(2, rows.size());
		assertEquals(2, rows.get(0).getId());
		assertEquals(3, rows.get(1).getId());
		assertEquals(0, mNotifications.size());
	}

	@Test
	public void serverDownStoresNothing() throws Exception {
		// Stopped inside the test and restarted in finally, so tearDown's stop finds a running
		// server.
		mServer.stop();
		try {
			assertNull(fetch());
			assertEquals(0, mNotifications.size());
		} finally {
			mServer = LuckServer.start(18080);
		}
	}
}
