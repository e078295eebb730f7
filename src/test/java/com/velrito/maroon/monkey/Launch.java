package com.velrito.maroon.monkey;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LuckServer;

/**
 * Starts the app in its host, Robolectric, as Android's launcher does: resolves the manifest's
 * MAIN/LAUNCHER activity, starts it with the server stand-in running and prints what the screen
 * shows. Run it with: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** The launcher activity, resolved from the manifest and started with its launch intent. */
	public static Activity launch() throws ClassNotFoundException {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		LuckServer server = LuckServer.start(18080);
		try {
			Activity activity = launch();
			System.out.println("Application: " + activity.getApplication().getClass().getName());
			System.out.println("Screen: " + activity.getClass().getName());
			print(activity.getWindow().getDecorView(), "  ");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			System.out.println(indent + name + " [" + view.getClass().getSimpleName() + "] "
					+ ((TextView) view).getText());
		} else if (!name.isEmpty() && !name.equals("content")) {
			System.out.println(indent + name + " [" + view.getClass().getSimpleName() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
