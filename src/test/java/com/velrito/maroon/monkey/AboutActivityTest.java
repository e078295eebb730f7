/*
 * Robolectric tests that tap AboutActivity's views and check what they start. Each link view must
 * open a chooser that wraps a VIEW intent for a fixed address, and the action bar button must
 * finish the activity. A third view must show the uninstall_weixin toast while the package manager
 * has no launcher for com.tencent.mm. Once the shadow package manager holds such a launcher, the
 * same view must start it.
 */
package com.velrito.maroon.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void linksOpenChoosersAndBackFinishes() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertChooser(about, R.id.sina, "http://weibo.example/u/1000000000");
		assertChooser(about, R.id.szqd_link, "http://www.studio.example");
		about.findViewById(R.id.actionbar_button).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void szqdOpensWechatOrSaysItIsMissing() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		about.findViewById(R.id.szqd).performClick();
		// Before any package is registered, the tap must start nothing and leave only the
		// not-installed toast.
		assertNull(shadowOf(about).getNextStartedActivity());
		assertEquals(about.getString(R.string.uninstall_weixin), ShadowToast.getTextOfLatestToast());

		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		packages.installPackage(wechat);
		// The package is given an activity with a MAIN/LAUNCHER filter so that a launch intent for
		// it can resolve.
		ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		packages.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(launcher, filter);

		about.findViewById(R.id.szqd).performClick();
		assertEquals(launcher, shadowOf(about).getNextStartedActivity().getComponent());
		// Still a single toast: the successful second tap must not show another one.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	private static void assertChooser(AboutActivity about, int id, String link) {
		about.findViewById(id).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real VIEW intent as EXTRA_INTENT, and its data string must equal
		// the expected link exactly.
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}
}
