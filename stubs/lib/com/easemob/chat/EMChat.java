// Stand-in for the chat SDK's EMChat: keeps the signed-in chat user and token (prefs "easemob") and posts to the chat service.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class EMChat {
	/** Base URL of the chat service. */
	public static String SERVER = "http://127.0.0.1:8686/chat/";
	private static final EMChat instance = new EMChat();
	private Context context;

	public static EMChat getInstance() {
		return instance;
	}

	/** A new app start: forgets old listeners, restarts the session check if still logged in. */
	public void init(Context context) {
		this.context = context;
		EMChatManager.getInstance().restart(isLoggedIn());
	}

	public boolean isLoggedIn() {
		return token() != null;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
	}

	String user() {
		return context == null ? null : prefs().getString("user", null);
	}

	String token() {
		return context == null ? null : prefs().getString("token", null);
	}

	void save(String user, String token) {
		prefs().edit().putString("user", user).putString("token", token).commit();
	}

	void clear() {
		prefs().edit().clear().commit();
	}

	/** POSTs the form (name, value, ...; null values skipped) to SERVER + path, returns the JSON answer. */
	static JSONObject post(String path, String... form) throws IOException, JSONException {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < form.length; i += 2)
			if (form[i + 1] != null)
				b.append(b.length() > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.hasNext() ? s.next() : "");
		}
	}

	/** post, but a state other than "1" or a failure throws EaseMobException (the server's msg). */
	static JSONObject call(String path, String... form) throws EaseMobException {
		JSONObject o;
		try {
			o = post(path, form);
		} catch (IOException | JSONException e) {
			throw new EaseMobException(e.toString());
		}
		if (!"1".equals(o.optString("state"))) throw new EaseMobException(o.optString("msg"));
		return o;
	}
}
