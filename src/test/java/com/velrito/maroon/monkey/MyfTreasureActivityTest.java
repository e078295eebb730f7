/*
 * Checks MyfTreasureActivity against rows written straight into the database: the podium of the
 * three largest counted treasures or its placeholder, the grid of rows, reopening an item, the
 * navigation buttons, and giving up a prize. Each activity is built after inserting the rows it
 * should see. All of them share the one database that the @Before reset leaves for this test.
 */
package com.velrito.maroon.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velrito.maroon.monkey.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MyfTreasureActivityTest {

	@Before
	public void resetDb() throws Exception {
		// Gives each test a fresh database holding only the seeded ingot row.
		Singletons.reset(DBManager.class, "mDbManager");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The podium (placeholder under three counted rows), rows as "title x count", reopening with fromType 1, buttons. */
	@Test
	public void showsTreasuresAndPodium() {
		DBManager db = DBManager.getInstance();
		// insertTreasures takes a text, a count, a flag, the type and, in its longer form, a code;
		// types 6 and 7 give two counted rows, one short of a podium.
		db.insertTreasures("", 3, false, 6);
		db.insertTreasures("", 5, false, 7);
		// Blessings (type 2) and ingots (type 0, 10 seeded) never stand on the podium.
		db.insertTreasures("新年快乐", 9, false, 2);
		Activity activity = Robolectric.buildActivity(MyfTreasureActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_three_ground).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.three_ground_same).getVisibility());
		// The action bar's back button finishes the screen.
		activity.findViewById(R.id.actionbar_button).performClick();
		assertTrue(activity.isFinishing());

		// A third counted row, type 3 with count 2, fills the podium: the highest count, 5 of type
		// 7, goes in the middle slot 2, then 3 of type 6 in slot 1 and 2 of type 3 in slot 3.
		db.insertTreasures("", 2, false, 3);
		activity = Robolectric.buildActivity(MyfTreasureActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		assertEquals(View.GONE, activity.findViewById(R.id.no_three_ground).getVisibility());
		assertEquals(activity.getString(R.string.luck_title_peah_blossom), text(root, R.id.yunshi_text2));
		assertEquals("5", text(root, R.id.num2));
		assertEquals(activity.getString(R.string.luck_title_horse), text(root, R.id.yunshi_text1));
		assertEquals(activity.getString(R.string.luck_title_gpldenn_girls), text(root, R.id.yunshi_text3));

		GridView grid = (GridView) activity.findViewById(R.id.treasury_grid);
		// Five rows in insertion order: seeded ingots, then types 6, 7, 2 and 3, so index 1 is the
		// type 6 row and index 3 the blessing.
		assertEquals(5, grid.getChildCount());
		assertEquals(activity.getString(R.string.luck_title_horse) + "x3", text(grid.getChildAt(1), R.id.item_text));
		// Reopened with fromType 1, an item keeps its count and a blessing shows its stored text.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(3, db.queryMyTreasures().get(1).getmNum());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals("新年快乐", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));

		activity.findViewById(R.id.actionbar_top_10).performClick();
		assertEquals(TopTenActivity.class.getName(), started(activity));
		activity.findViewById(R.id.my_luck_button).performClick();
		// my_luck_button opens MainActivity and also finishes this screen.
		assertEquals(MainActivity.class.getName(), started(activity));
		assertTrue(activity.isFinishing());

		// 放弃领取 on a reopened prize deletes that prize, not the last row (a claimed prize).
		db.insertTreasures("", 1, false, 25, "B");
		db.insertTreasures("", 1, true, 24, "A");
		grid = (GridView) Robolectric.buildActivity(MyfTreasureActivity.class).setup().get().findViewById(R.id.treasury_grid);
		// Rows 5 and 6 are the unclaimed prize B and the claimed prize A; dialog_one on index 5
		// leaves 6 of the 7 rows, with A now at index 5.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_one).performClick();
		assertEquals(6, db.queryMyTreasures().size());
		assertEquals("A", db.queryMyTreasures().get(5).getmCode());
	}
}
