/*
 * Drives AppInfoDialogManager's app dialog and the share dialog it opens, on a WelcomeActivity
 * host. install() adds packages to the shadow package manager, and appDialog() builds a model and
 * returns the dialog it shows. share() opens the share dialog from the app dialog, taps one button
 * and returns the intent that tap started. getNextStartedActivity consumes each intent, so every
 * share() sees only its own, or null.
 */
package com.velrito.maroon.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.velrito.maroon.monkey.model.TreasureHouseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	private static final String TEXT = "随手记下每一件小事 https://apps.example/weiji.apk";
	private Activity mHost;

	@Before
	public void setUp() {
		// A started activity gives the dialogs a window and records the intents they start.
		mHost = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/**
	 * Without launcher the package is only known as installed; with it, a MAIN/LAUNCHER activity
	 * is added so a launch intent for the package resolves.
	 */
	private void install(String pkg, boolean launcher) throws Exception {
		ShadowPackageManager pm = shadowOf(mHost.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		if (launcher) {
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			pm.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
	}

	/** The app dialog as the treasure house opens it. */
	private Dialog appDialog(String classname) {
		TreasureHouseModel model = new TreasureHouseModel();
		model.setmAppname("微记");
		model.setmAppcompany("随手记下每一件小事");
		model.setmApplink("com.tqkj.weiji");
		model.setmAppdown("https://apps.example/weiji.apk");
		model.setmAppclassname(classname);
		new AppInfoDialogManager(mHost, model);
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the share dialog with the app dialog's share button, taps id; gives the started intent. */
	private Intent share(Dialog app, int id) {
		// dialog_two on the app dialog opens the share dialog, which is then the latest dialog.
		app.findViewById(R.id.dialog_two).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(id).performClick();
		// Every share button, close_id included, dismisses the share dialog.
		assertFalse(share.isShowing());
		return shadowOf(mHost).getNextStartedActivity();
	}

	private static void assertSend(Intent send, String pkg) {
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(pkg, send.getPackage());
		assertEquals(TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void eachButtonSendsTheText() throws Exception {
		Dialog app = appDialog("神指系列");
		// Before the chat package is installed, this button starts nothing and shows the
		// uninstall_weixin toast.
		assertNull(share(app, R.id.weixin_button));
		assertEquals(mHost.getString(R.string.uninstall_weixin), ShadowToast.getTextOfLatestToast());

		install("com.tencent.mm", false);
		Intent chat = share(app, R.id.weixin_button);
		assertSend(chat, "com.tencent.mm");
		// The two buttons differ in the _wxapi_timeline flag: false for a chat, true for friends.
		assertFalse(chat.getBooleanExtra("_wxapi_timeline", true));
		assertTrue(share(app, R.id.friends_button).getBooleanExtra("_wxapi_timeline", false));

		// This button goes through WeiboActivity with type1 1 and the text as name, not a direct
		// send.
		Intent weibo = share(app, R.id.sina_weibo_button);
		assertEquals(WeiboActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals(1, weibo.getIntExtra("type1", 0));
		assertEquals(TEXT, weibo.getStringExtra("name"));

		// Neither package is installed here, yet both buttons still send.
		assertSend(share(app, R.id.qq_button), "com.tencent.mobileqq");
		assertSend(share(app, R.id.tencent_qq_button), "com.tencent.WBlog");

		Intent sms = share(app, R.id.duanxin_button);
		// An smsto URI with the text in sms_body.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		assertEquals(TEXT, sms.getStringExtra("sms_body"));

		assertNull(share(app, R.id.close_id));
	}

	@Test
	public void appDialogInstallsOpensAndShares() throws Exception {
		Dialog missing = appDialog("神指系列");
		// With the app missing, dialog_one opens the download link with ACTION_VIEW and closes the
		// dialog.
		missing.findViewById(R.id.dialog_one).performClick();
		Intent download = shadowOf(mHost).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://apps.example/weiji.apk", download.getDataString());
		assertFalse(missing.isShowing());

		install("com.tqkj.weiji", true);
		Dialog installed = appDialog("神指系列");
		// Once the app is installed with a launcher, dialog_one launches it and the dialog stays
		// open.
		installed.findViewById(R.id.dialog_one).performClick();
		assertEquals("com.tqkj.weiji", shadowOf(mHost).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(installed.isShowing());

		// With classname 合作App, the share button opens a new dialog and stores share type 101
		// under currtsharetype in the marnoon preferences.
		Dialog partner = appDialog("合作App");
		partner.findViewById(R.id.dialog_two).performClick();
		assertNotSame(partner, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(101, mHost.getSharedPreferences("marnoon", 0).getInt("currtsharetype", -1));
	}
}
