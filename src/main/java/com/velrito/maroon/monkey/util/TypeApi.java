/*
 * Fetches JSON from the server at R.string.server_url and maps it onto model objects. Each network
 * query goes through request, which opens one HttpURLConnection, optionally posts a UTF-8 form,
 * reads the whole body and parses it as a JSONObject. The query then reads fields by fixed key
 * names. Any failure in a network query, whether I/O, HTTP status or a missing key, is caught
 * inside it, so callers get null or 0 instead of an exception. getPushTime and getPushContent make
 * no request and only parse texts kept earlier.
 */
package com.velrito.maroon.monkey.util;

import android.app.Activity;

import com.velrito.maroon.monkey.MaroonApplication;
import com.velrito.maroon.monkey.R;
import com.velrito.maroon.monkey.model.LuckDrawModel;
import com.velrito.maroon.monkey.model.PushContentModel;
import com.velrito.maroon.monkey.model.PushModel;
import com.velrito.maroon.monkey.model.PushShowModel;
import com.velrito.maroon.monkey.model.PushmModel;
import com.velrito.maroon.monkey.model.TuiJianModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the server at R.string.server_url. Every request blocks, so callers run it off the main
 * thread; a failed request gives null (0 for commitConnect).
 */
public class TypeApi {

	/**
	 * Created lazily by getInstance without locking; the class keeps no other state, so every
	 * instance behaves the same.
	 */
	private static TypeApi mTypeApi;

	public static TypeApi getInstance() {
		if (mTypeApi == null) {
			mTypeApi = new TypeApi();
		}
		return mTypeApi;
	}

	/**
	 * Sends a GET to path, or a POST of form when form is not null, and parses the answer.
	 */
	private JSONObject request(String path, String form) throws IOException, JSONException {
		URL url = new URL(MaroonApplication.getApplication().getString(R.string.server_url) + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// setDoOutput turns the request into a POST; with no form the default GET is sent.
			if (form != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// For an HTTP error status getInputStream throws IOException, so an error body never
			// reaches the JSON parser.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The whole body is collected before decoding, so a multi-byte UTF-8 character split
			// across two reads still decodes correctly.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			// Runs whether reading or parsing succeeded or threw, so the connection is released on
			// every path.
			conn.disconnect();
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * The recommended apps.
	 */
	public List<TuiJianModel> queryTuiJian() {
		try {
			// getJSONArray and getString throw on a missing key, and the catch below turns that
			// into null for the whole call, so one malformed entry drops every entry.
			JSONArray array = request("apps", null).getJSONArray("list");
			List<TuiJianModel> list = new ArrayList<TuiJianModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TuiJianModel model = new TuiJianModel();
				model.setId(o.getString("id"));
				model.setAppclassuid(o.getString("appclassuid"));
				model.setAppname(o.getString("appname"));
				model.setAppicon(o.getString("appicon"));
				model.setAppclassname(o.getString("appclassname"));
				model.setApplink(o.getString("applink"));
				model.setSort(o.getString("sort"));
				model.setAppcompany(o.getString("appcompany"));
				model.setAppdown(o.getString("appdown"));
				list.add(model);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The recent winners, newest first; null when there are none.
	 */
	public List<PushModel> queryPushContent() {
		try {
			JSONArray array = request("winners", null).getJSONArray("list");
			List<PushModel> list = new ArrayList<PushModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				PushModel model = new PushModel();
				model.setPhoneNumber(o.getString("phone"));
				model.setBonus(o.getString("bonus"));
				model.setLevel(o.getString("level"));
				list.add(model);
			}
			// An empty list comes back as null, the same as a failure, so callers cannot tell "no
			// winners" from a failed request.
			return list.isEmpty() ? null : list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * One draw; level, bonus and code stay null when result is "0" (no prize).
	 */
	public LuckDrawModel queryLuckDraw() {
		try {
			JSONObject o = request("draw", null);
			LuckDrawModel model = new LuckDrawModel();
			model.setResult(o.getString("result"));
			// optString with a null fallback leaves these null when the key is absent, while a
			// missing result key still fails the whole draw.
			model.setLevel(o.optString("level", null));
			model.setBonus(o.optString("bonus", null));
			model.setCode(o.optString("code", null));
			return model;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Claims the prize of code for phone; 1 when the server accepts it.
	 */
	public int commitConnect(String phone, String code, Activity activity) {
		try {
			// Both values are URL-encoded so an & or = inside them cannot split the form; e.g.
			// code A&1 posts as code=A%261. A missing or non-numeric result key gives 0 through
			// the catch.
			return request("commit", "phone=" + encode(phone) + "&code=" + encode(code)).getInt("result");
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The push messages for this device.
	 */
	public List<PushmModel> getPushData(String version, String osVersion, String model, String deviceId, String subscriberId, String channel) {
		try {
			// Each device field is URL-encoded into the query string; a null field makes
			// URLEncoder throw, which also ends in null.
			JSONArray array = request("push?version=" + encode(version) + "&os=" + encode(osVersion) + "&model=" + encode(model)
					+ "&deviceid=" + encode(deviceId) + "&subscriberid=" + encode(subscriberId) + "&channel=" + encode(channel), null).getJSONArray("list");
			List<PushmModel> list = new ArrayList<PushmModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				PushmModel push = new PushmModel();
				// getInt also accepts a numeric string for id; the other five keys must all be
				// present.
				push.setId(o.getInt("id"));
				push.setTitle(o.getString("title"));
				push.setFirstTime(o.getString("firstTime"));
				push.setLastTime(o.getString("lastTime"));
				push.setShowModel(o.getString("showModel"));
				push.setContent(o.getString("content"));
				list.add(push);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses a stored show-model text such as {"t":"8-22"}.
	 */
	public PushShowModel getPushTime(String text) {
		try {
			PushShowModel model = new PushShowModel();
			// Only malformed JSON or a missing t key gives null; the text itself must not be null.
			model.setT(new JSONObject(text).getString("t"));
			return model;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Parses a stored content text such as {"content":"...","jump":"..."}.
	 */
	public PushContentModel getPushContent(String text) {
		try {
			JSONObject o = new JSONObject(text);
			PushContentModel model = new PushContentModel();
			// Both keys are required: a text without jump gives null rather than a model with a
			// null jump.
			model.setContent(o.getString("content"));
			model.setJump(o.getString("jump"));
			return model;
		} catch (JSONException e) {
			return null;
		}
	}
}
