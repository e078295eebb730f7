/*
 * Robolectric tests for LuckDilogManager's dialogs, hosted in a MyfTreasureActivity and run
 * against a LuckServer on port 18080 that is started once for the class. Before each test the
 * DBManager singleton is reset so it opens against that test's application. Each test then shows a
 * dialog by type and taps its buttons with performClick. Results are read from the next started
 * intent, the latest ShadowDialog and toast, the treasure rows in DBManager and the marnoon shared
 * preferences. Results that arrive later are awaited by polling the toast while idling the main
 * looper.
 */
package com.velrito.maroon.monkey;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.model.LuckDrawModel;
import com.velrito.maroon.monkey.model.MyTreasureModel;
import com.velrito.maroon.monkey.util.TypeApi;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import server.LuckServer;

@RunWith(RobolectricTestRunner.class)
public class LuckDialogTest {

	private static LuckServer sServer;
	private Activity mHost;
	private DBManager mDb;

	@BeforeClass
	public static void startServer() throws Exception {
		sServer = LuckServer.start(18080, 1);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		// DBManager outlives the application of the previous test.
		Singletons.reset(DBManager.class, "mDbManager");
		mDb = DBManager.getInstance();
		// The host is built fresh per test, after the reset, so the dialogs and the database share
		// this test's application.
		mHost = Robolectric.buildActivity(MyfTreasureActivity.class).setup().get();
	}

	/** A new manager as MainActivity (fromType 0) or MyfTreasureActivity (1) builds it, showing type. */
	private Dialog show(int fromType, int type, String code) {
		// A new manager per call, so only the database and preferences carry state between dialogs
		// shown this way.
		new LuckDilogManager(mHost, fromType).showDialog(type, null, code);
		// The latest shown dialog is the luck dialog that showDialog just opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private Intent started() {
		return shadowOf(mHost).getNextStartedActivity();
	}

	/** Taps button two, then the share dialog's Weibo button; gives the text shared. */
	private String shareByWeibo(Dialog luck) {
		click(luck, R.id.dialog_two);
		// Button two must open a separate share dialog on top, not reuse the luck dialog.
		assertNotSame(luck, ShadowDialog.getLatestDialog());
		click(ShadowDialog.getLatestDialog(), R.id.sina_weibo_button);
		// The Weibo button starts WeiboActivity with the shared text in the name extra, as
		// ShareDialogManager.onClick builds it.
		return started().getStringExtra("name");
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Polls at most 100 times at 50 ms, about 5 seconds, idling the main looper each round so
		// posted toasts get shown; on timeout the assert reports the last toast seen.
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private MyTreasureModel last() {
		List<MyTreasureModel> rows = mDb.queryMyTreasures();
		// Takes the last row returned as the one just written.
		return rows.get(rows.size() - 1);
	}

	@Test
	public void buttonOneOpensTreasureHouseCheatsAndWebPage() {
		Dialog dialog = show(0, 1, null);
		click(dialog, R.id.dialog_one);
		assertEquals(TreasureHouseActivity.class.getName(), started().getComponent().getClassName());
		assertFalse(dialog.isShowing());

		click(show(1, 8, null), R.id.dialog_one);
		Intent cheats = started();
		assertEquals(OpenCheatsActivity.class.getName(), cheats.getComponent().getClassName());
		assertEquals(8, cheats.getIntExtra("type", -1));
		assertEquals(1, cheats.getIntExtra("fromtype", -1));

		// Type 12 opens a web page with a VIEW intent and, unlike the two cases above, leaves the
		// dialog showing.
		dialog = show(0, 12, null);
		click(dialog, R.id.dialog_one);
		Intent web = started();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://app.example/si/nc?p=75", web.getDataString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void ingotsAddedByHorseAndTakenByWeatherOnlyOnDraws() {
		Dialog dialog = show(0, 6, null);
		click(dialog, R.id.dialog_one);
		// On a fresh database, type 6's button one must leave the ingot count at 11.
		assertEquals(11, mDb.getIngotCount());
		assertFalse(dialog.isShowing());

		// Sets the ingot row (type=0) to 40 so the deductions are easy to trace: types 21, 22 and
		// 23 leave 35, 25 and 10, i.e. they take 5, 10 and 15.
		mDb.updateTreasuresForNum(40, "type=0", false);
		int[] left = {35, 25, 10};
		for (int type = 21; type <= 23; type++) {
			show(0, type, null);
			assertEquals(left[type - 21], mDb.getIngotCount());
		}
		// Shown with fromType 1, type 23 takes nothing and the count stays 10, so only draws
		// deduct.
		show(1, 23, null);
		assertEquals(10, mDb.getIngotCount());
	}

	@Test
	public void pictureSavedToExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(show(0, 4, null), R.id.dialog_one);
		// The file is written later, so the test waits for the success toast before checking it.
		waitForToast("保存图片成功！");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "images/caishen.jpg").length() > 0);
		// Cleared so the second wait cannot pass on the first save's toast.
		ShadowToast.reset();
		click(show(0, 17, null), R.id.dialog_one);
		waitForToast("保存图片成功！");
		byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "images/pixiu.png").toPath());
		// Compares the first four bytes with the PNG signature, so the file must hold PNG data,
		// not only carry a .png name.
		assertEquals("\u0089PNG", new String(png, 0, 4, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void blessingTextStoredOnceAndOnlyFromDraws() {
		Set<String> shown = new HashSet<String>();
		// Texts may repeat across the 20 draws; the set keeps each one once.
		for (int i = 0; i < 20; i++)
			shown.add(((TextView) show(0, 2, null).findViewById(R.id.dialog_content)).getText().toString());
		// Row 0 is the ingot row; each text shown is stored once.
		List<MyTreasureModel> rows = mDb.queryMyTreasures();
		Set<String> stored = new HashSet<String>();
		for (MyTreasureModel row : rows.subList(1, rows.size()))
			stored.add(row.getmContent());
		assertEquals(shown, stored);
		// The count includes the ingot row, so a text shown twice must not be stored twice.
		assertEquals(shown.size() + 1, rows.size());

		MyTreasureModel model = new MyTreasureModel();
		model.setmContent("旧的祝福");
		// Passing a model shows its stored text instead of drawing a new one, and the row count
		// must not grow.
		new LuckDilogManager(mHost, 1).showDialog(2, model, null);
		assertEquals("旧的祝福", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
		assertEquals(rows.size(), mDb.queryMyTreasures().size());
	}

	/** Taps button two twice: the first shows the phone field, the second submits it. */
	private static void submit(Dialog dialog, String phone) {
		EditText edit = (EditText) dialog.findViewById(R.id.edit_text);
		click(dialog, R.id.dialog_two);
		assertEquals(View.VISIBLE, edit.getVisibility());
		// INVISIBLE rather than GONE: button one keeps its space while the phone field shows.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialog_one).getVisibility());
		edit.setText(phone);
		click(dialog, R.id.dialog_two);
	}

	@Test
	public void prizeCodeSubmittedThenShared() throws Exception {
		// The draw is fetched on another thread because TypeApi blocks, with a 10 second limit.
		FutureTask<LuckDrawModel> draw = new FutureTask<LuckDrawModel>(() -> TypeApi.getInstance().queryLuckDraw());
		new Thread(draw).start();
		LuckDrawModel prize = draw.get(10, TimeUnit.SECONDS);
		Dialog dialog = show(0, prize.getType(), prize.getCode());
		submit(dialog, "13800138000");
		waitForToast("提交成功");
		assertEquals(prize.getCode(), last().getmCode());
		assertTrue(last().isCommit());
		assertEquals("我中了很多很多钱钱啊啊啊啊啊", shareByWeibo(dialog));

		// Submitting the same code a second time must be rejected with the wrong-code toast and
		// leave the latest row uncommitted.
		submit(show(0, prize.getType(), prize.getCode()), "13800138000");
		waitForToast("提交失败，验证码错误");
		assertFalse(last().isCommit());

		int count = mDb.queryMyTreasures().size();
		// Type 24's button one must add no treasure row and must close the dialog.
		dialog = show(0, 24, null);
		click(dialog, R.id.dialog_one);
		assertEquals(count, mDb.queryMyTreasures().size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void buttonTwoSharesItemTextWithRewardType() {
		// One manager for both, as MainActivity keeps one.
		LuckDilogManager manager = new LuckDilogManager(mHost, 0);
		manager.showDialog(12, null, null);
		String text = shareByWeibo(ShadowDialog.getLatestDialog());
		assertTrue(text.contains(mHost.getString(R.string.luck_share_one_weiji)));
		assertTrue(text.contains(mHost.getString(R.string.luck_share_two_weiji)));
		// Sharing from type 12 stores 100 under currtsharetype in the marnoon preferences; the
		// ingot view's share below stores 101.
		assertEquals(100, mHost.getSharedPreferences("marnoon", 0).getInt("currtsharetype", -1));

		// The ingot view has no share strings; closing the share dialog refreshes its count.
		manager.showDialog(0, null, null);
		Dialog ingots = ShadowDialog.getLatestDialog();
		assertEquals(mHost.getString(R.string.share_text), shareByWeibo(ingots));
		assertEquals(101, mHost.getSharedPreferences("marnoon", 0).getInt("currtsharetype", -1));
		// The count is changed while the share dialog is open, so closing it must reload the text
		// from the database (33 here) and not keep the old value.
		mDb.updateTreasuresForNum(33, "type=0", false);
		click(ingots, R.id.dialog_two);
		click(ShadowDialog.getLatestDialog(), R.id.close_id);
		// Idling delivers the dismiss callback posted when close is tapped, which refreshes the
		// ingot text.
		shadowOf(getMainLooper()).idle();
		assertEquals("当前拥有 33 元宝", ((TextView) ingots.findViewById(R.id.dialog_content)).getText().toString());
	}
}
