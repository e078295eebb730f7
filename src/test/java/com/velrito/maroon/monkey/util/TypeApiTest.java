/*
 * Calls TypeApi's network methods against a LuckServer whose prize chance is 1. It checks the
 * recommended-app list and how prize codes are committed, with the winners list they feed. It also
 * checks how push messages and their stored JSON texts are parsed. A last test checks the null or
 * 0 that each method gives with the server down.
 */
package com.velrito.maroon.monkey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrito.maroon.monkey.model.LuckDrawModel;
import com.velrito.maroon.monkey.model.PushModel;
import com.velrito.maroon.monkey.model.PushmModel;
import com.velrito.maroon.monkey.model.TuiJianModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.LuckServer;

@RunWith(RobolectricTestRunner.class)
public class TypeApiTest {

	private static LuckServer sServer;
	private final TypeApi mApi = TypeApi.getInstance();

	@BeforeClass
	public static void startServer() throws Exception {
		// Chance 1 makes every draw a win, so prizeCode always gets result "1" and a code.
		sServer = LuckServer.start(18080, 1);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	private String prizeCode() {
		LuckDrawModel draw = mApi.queryLuckDraw();
		assertEquals("1", draw.getResult());
		assertTrue(draw.getType() >= 24 && draw.getType() <= 29);
		return draw.getCode();
	}

	@Test
	public void recommendedApps() {
		List<TuiJianModel> apps = mApi.queryTuiJian();
		boolean shenzhi = false;
		int partners = 0;
		for (TuiJianModel app : apps) {
			shenzhi |= "com.tqkj.shenzhi".equals(app.getApplink());
			partners += "合作App".equals(app.getAppclassname()) ? 1 : 0;
			// The server builds icon URLs from the request's Host header, so they point back at
			// this local server.
			assertTrue(app.getAppicon().startsWith("http://127.0.0.1:18080/"));
		}
		assertTrue(shenzhi);
		// More partner apps than the 6 that one treasure-house page shows.
		assertTrue(partners > 6);
	}

	@Test
	public void commitAcceptsIssuedCodeOnceForElevenDigitPhone() {
		String code = prizeCode();
		// Rejected in turn: a 10-digit phone, a phone with a letter, then a code never issued.
		assertNotEquals(1, mApi.commitConnect("1380013567", code, null));
		assertNotEquals(1, mApi.commitConnect("1380013567a", code, null));
		assertNotEquals(1, mApi.commitConnect("13800135678", "000000", null));
		// The first valid commit succeeds and removes the code, so the same code fails for a
		// second phone.
		assertEquals(1, mApi.commitConnect("13800135678", code, null));
		assertNotEquals(1, mApi.commitConnect("13900135678", code, null));
		PushModel winner = mApi.queryPushContent().get(0);
		// Masked as the first 3 digits, four stars, then digits from index 7: 13800135678 gives
		// 138****5678.
		assertEquals("138****5678", winner.getPhoneNumber());
	}

	@Test
	public void pushMessagesParseFromStoredTexts() {
		List<PushmModel> push = mApi.getPushData("1.0", "15", "model", "0", "0", "72");
		assertEquals(2, push.size());
		PushmModel first = push.get(0);
		assertEquals(1, first.getId());
		assertEquals("2020-01-01", first.getFirstTime());
		// showModel and content come as JSON texts, parsed separately by getPushTime and
		// getPushContent.
		assertEquals("0-24", mApi.getPushTime(first.getShowModel()).getT());
		assertEquals("main", mApi.getPushContent(first.getContent()).getJump());
	}

	@Test
	public void nullWhenServerDown() throws Exception {
		sServer.stop();
		try {
			assertNull(mApi.queryTuiJian());
			assertNull(mApi.queryPushContent());
			assertNull(mApi.queryLuckDraw());
			assertNull(mApi.getPushData("1.0", "15", "model", "0", "0", "72"));
			// A failed connection gives 0 here, while the rejections above only assert that the
			// result is not 1.
			assertEquals(0, mApi.commitConnect("13800135678", "123456", null));
		} finally {
			// Restarted with the same chance so @AfterClass's stop has a server to stop.
			sServer = LuckServer.start(18080, 1);
		}
	}
}
