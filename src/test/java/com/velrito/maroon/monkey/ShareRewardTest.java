/*
 * Checks the reward after a share reply. WXEntryActivity gets the result as an extra when it is
 * created; WeiboActivity gets it as a new intent after it has sent the share. A success adds
 * ingots at once and shows an overlay window with the amount's image, and the screen finishes once
 * the looper has run past the 2 s overlay. A failure finishes without a reward. The amount follows
 * currtsharetype in the marnoon preferences: unset gives 8 and 100 gives 20, on top of the 10
 * ingots in a fresh database.
 */
package com.velrito.maroon.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** WeChat reply and Weibo share: the reward, its overlay and when the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareRewardTest {

	private final Context mApp = RuntimeEnvironment.getApplication();

	@Before
	public void resetSingletons() throws Exception {
		Singletons.reset(DBManager.class, "mDbManager");
		// IngonAnimationManager is cleared too, so its overlay is not tied to an earlier test's
		// application.
		Singletons.reset(IngonAnimationManager.class, "mAnimationManager");
	}

	@Test
	public void wechatSuccessRewardsThenFinishesAfterAnimation() {
		// 10 + 8 = 18 with the add-eight image; then, with type 100, 18 + 20 = 38 with the add-20
		// image.
		assertReward(wechat(0), 18, R.drawable.ic_ingon_add_eigt);
		setShareType(100);
		assertReward(wechat(0), 38, R.drawable.ic_ingon_add_20);
	}

	@Test
	public void wechatFailureFinishesWithoutReward() {
		// errCode -2 finishes at once and leaves the seeded 10.
		assertTrue(wechat(-2).isFinishing());
		assertEquals(10, DBManager.getInstance().getIngotCount());
	}

	@Test
	public void weiboShareSendsTextAndImageThenRewardsSuccess() {
		shadowOf(mApp.getPackageManager()).installPackage(packageInfo("com.sina.weibo"));
		ActivityController<WeiboActivity> weibo = weibo();
		Intent sent = shadowOf(weibo.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals("好运连连", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull((Bitmap) sent.getParcelableExtra("_weibo_image"));

		// The first reply goes to the activity that sent the share; the later ones each go to a
		// new WeiboActivity.
		assertReward(reply(weibo, 0), 18, R.drawable.ic_ingon_add_eigt);
		setShareType(100);
		assertReward(reply(weibo(), 0), 38, R.drawable.ic_ingon_add_20);

		// errCodes 1 and 2 finish without a reward, so the count stays at 38.
		assertTrue(reply(weibo(), 1).isFinishing());
		assertTrue(reply(weibo(), 2).isFinishing());
		assertEquals(38, DBManager.getInstance().getIngotCount());
	}

	@Test
	public void weiboMissingShowsToastAndDownloadDialog() {
		WeiboActivity weibo = weibo().get();
		// With the app missing, nothing is sent; a toast and a download dialog appear instead.
		assertNull(shadowOf(weibo).getNextStartedActivity());
		assertEquals("没有安装新浪微博请下载安装后分享", ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// dialog_two opens the download link, closes the dialog and finishes the activity.
		dialog.findViewById(R.id.dialog_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(weibo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://down.apps.sina.cn/sinasrc/62/e5/a74d2c0d48cb3dcfb4b3dba47e58e562.apk",
				download.getDataString());
		assertFalse(dialog.isShowing());
		assertTrue(weibo.isFinishing());
	}

	/** WeChat's reply starts WXEntryActivity; the reward comes in onCreate, before the looper runs. */
	private WXEntryActivity wechat(int errCode) {
		Intent intent = new Intent(mApp, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", errCode);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
	}

	private ActivityController<WeiboActivity> weibo() {
		Intent intent = new Intent(mApp, WeiboActivity.class).putExtra("type1", 1).putExtra("name", "好运连连");
		return Robolectric.buildActivity(WeiboActivity.class, intent).setup();
	}

	private static WeiboActivity reply(ActivityController<WeiboActivity> weibo, int errCode) {
		// newIntent delivers the reply through onNewIntent to the activity that is already
		// running.
		return weibo.newIntent(new Intent().putExtra("_weibo_resp_errcode", errCode)).get();
	}

	/** The ingots come at once with the overlay up; the screen closes once the 2 s overlay has run. */
	private void assertReward(Activity activity, int ingots, int image) {
		assertEquals(ingots, DBManager.getInstance().getIngotCount());
		assertEquals(image, shadowOf(overlayCount().getDrawable()).getCreatedFromResId());
		assertFalse(activity.isFinishing());
		// 2100 ms covers the 2 s overlay with 100 ms to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(activity.isFinishing());
		assertNull(overlayCount());
	}

	private ImageView overlayCount() {
		// Searches every view added through the shadow window manager for the ingon_count image;
		// returns null when no overlay is attached.
		ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view.findViewById(R.id.ingon_count) != null) {
				return (ImageView) view.findViewById(R.id.ingon_count);
			}
		}
		return null;
	}

	private void setShareType(int type) {
		// commit writes synchronously, so the next activity reads the new type.
		mApp.getSharedPreferences("marnoon", 0).edit().putInt("currtsharetype", type).commit();
	}

	private static PackageInfo packageInfo(String name) {
		// A PackageInfo with only its name is enough for installPackage to report the app as
		// installed.
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		return info;
	}

}
