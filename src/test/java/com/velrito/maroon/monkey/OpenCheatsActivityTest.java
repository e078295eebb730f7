package com.velrito.maroon.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class OpenCheatsActivityTest {

	/** Each cheats type shows its title, loads its bundled asset, and labels back by fromtype. */
	@Test
	public void showsTitleAndAssetForEachType() throws Exception {
		int[] types = { 3, 5, 8, 9 };
		String[] titles = { "泡妞秘籍", "斗地主绝密心法", "逢麻必胜", "诈金花技巧" };
		String[] files = { "thegirds.txt", "landlords.txt", "mahiong.txt", "goldflower.txt" };
		for (int i = 0; i < types.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenCheatsActivity.class)
					.putExtra("type", types[i]).putExtra("fromtype", i % 2);
			OpenCheatsActivity activity = Robolectric.buildActivity(OpenCheatsActivity.class, intent).setup().get();
			assertEquals(titles[i], ((TextView) activity.findViewById(R.id.actionbar_text)).getText().toString());
			WebView webView = (WebView) activity.findViewById(R.id.content);
			assertEquals("file:///android_asset/" + files[i], shadowOf(webView).getLastLoadedUrl());
			InputStream in = activity.getAssets().open(files[i]);
			// read returns -1 only at end of stream, so this proves the bundled file is not empty.
			assertTrue(in.read() != -1);
			in.close();
			Button back = (Button) activity.findViewById(R.id.actionbar_button);
			// fromtype 0 labels back with dian_bianpao, and 1 with my_treasure.
			assertEquals(activity.getString(i % 2 == 0 ? R.string.dian_bianpao : R.string.my_treasure),
					back.getText().toString());
			back.performClick();
			assertTrue(activity.isFinishing());
		}
	}
}
