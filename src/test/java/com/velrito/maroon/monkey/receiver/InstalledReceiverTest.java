/*
 * Delivers PACKAGE_ADDED broadcasts by hand and checks the ingot total that DBManager reports once
 * the receiver's work is done. Each test starts from a fresh DBManager. The expected numbers show
 * that it starts at 10, that com.tqkj.shenzhi adds 66, com.tqkj.weiji 88 and com.tqkj.tianqi 50,
 * that an unknown package adds nothing, and that a second install of the same package adds
 * nothing.
 */
package com.velrito.maroon.monkey.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.velrito.maroon.monkey.Singletons;
import com.velrito.maroon.monkey.db.DBManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LuckServer;

@RunWith(RobolectricTestRunner.class)
public class InstalledReceiverTest {

	/**
	 * One server for the whole class, started before the first test and stopped after the last.
	 */
	private static LuckServer sServer;

	@BeforeClass
	public static void startServer() throws Exception {
		sServer = LuckServer.start(18080);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	@Before
	public void freshDb() throws Exception {
		// Resets DBManager's mDbManager through Singletons so ingots earned in one test don't
		// carry into the next.
		Singletons.reset(DBManager.class, "mDbManager");
	}

	/**
	 * Delivers PACKAGE_ADDED as Android does for a manifest receiver: resolves it, makes a new one
	 * and calls onReceive; then waits for its AsyncTasks and their results.
	 */
	private static int install(String packageName) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// Requires exactly one manifest receiver for PACKAGE_ADDED; a second one would make the
		// choice of receivers.get(0) arbitrary.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch drained = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this latch task runs only after
		// the receiver's AsyncTasks; the idle that follows runs their results posted to the main
		// thread.
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		assertTrue(drained.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		return DBManager.getInstance().getIngotCount();
	}

	@Test
	public void namedPackagesGiveTheirIngotsOnceEach() throws Exception {
		// 10 starting ingots plus 66 gives 76; the toast names the 66.
		assertEquals(76, install("com.tqkj.shenzhi"));
		assertEquals("安装成功，获取 66个元宝！", ShadowToast.getTextOfLatestToast());
		// The repeat install leaves the total unchanged, and weiji then adds 88 (76 + 88 = 164).
		assertEquals(76, install("com.tqkj.shenzhi"));
		assertEquals(164, install("com.tqkj.weiji"));
		assertEquals(164, install("com.tqkj.weiji"));
	}

	@Test
	public void recommendedPackageGivesFiftyOnceUnknownNothing() throws Exception {
		// An unknown package leaves the starting 10; tianqi then adds 50 for 60, once only.
		assertEquals(10, install("com.example.unknown"));
		assertEquals(60, install("com.tqkj.tianqi"));
		assertEquals("安装成功，获取 50个元宝！", ShadowToast.getTextOfLatestToast());
		assertEquals(60, install("com.tqkj.tianqi"));
	}
}
