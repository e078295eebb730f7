/*
 * Builds TopTenActivity and reads the text of each of its ten rows straight from the adapter. It
 * checks the fixed first, second, ninth and tenth entries, checks that the six middle rows hold
 * the six other titles once each in any order, and checks that the back button finishes the
 * screen.
 */
package com.velrito.maroon.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopTenActivityTest {

	/** Ten rows: money and peach blossom first, good luck and peace last, the six others once each. */
	@Test
	public void ranksTenRows() {
		TopTenActivity activity = Robolectric.buildActivity(TopTenActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.top_listView);
		assertEquals(10, list.getAdapter().getCount());
		String[] rows = new String[10];
		for (int i = 0; i < 10; i++) {
			// Reading rows from the adapter rather than from the list's children covers all ten,
			// whether or not they have been laid out.
			rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_text)).getText().toString();
		}
		assertEquals("TOP1：" + activity.getString(R.string.luck_title_horse), rows[0]);
		assertEquals("TOP2：" + activity.getString(R.string.luck_title_peah_blossom), rows[1]);
		assertEquals("TOP9：" + activity.getString(R.string.luck_title_good_luck), rows[8]);
		assertEquals("TOP10：" + activity.getString(R.string.luck_title_peace_symbol), rows[9]);
		List<String> others = new ArrayList<String>();
		for (int res : new int[] { R.string.luck_title_god_wealth, R.string.luck_title_auspicious,
				R.string.luck_title_mahiong, R.string.luck_title_lucky_cat, R.string.luck_title_landloros,
				R.string.luck_title_brave_troops }) {
			others.add(activity.getString(res));
		}
		// Each of the six others takes exactly one of the middle rows.
		for (int i = 2; i < 8; i++) {
			// Each row reads TOP, its rank, a full-width colon, then the title; remove returns
			// false for a title outside the six or one already taken, so a repeated title fails
			// too.
			assertTrue(rows[i], others.remove(rows[i].substring(rows[i].indexOf('：') + 1)));
		}
		activity.findViewById(R.id.actionbar_button).performClick();
		assertTrue(activity.isFinishing());
	}
}
