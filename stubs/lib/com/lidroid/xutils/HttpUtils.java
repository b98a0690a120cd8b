// Stand-in for xUtils 2's HttpUtils: one HttpURLConnection request per send on a new thread, answer posted to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;

public class HttpUtils {
	/** Nothing is cached here, so there is nothing to expire. */
	public void configDefaultHttpCacheExpiry(long expiry) {
	}

	/**
	 * Returns nothing, while xUtils returns an HttpHandler that can cancel the request; each send
	 * starts its own Thread instead of using a shared pool.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String body = null, msg;
			try {
				HttpURLConnection c = open(method, url, params.getParams());
				int code = c.getResponseCode();
				msg = code + " " + c.getResponseMessage();
				// A non-2xx answer reaches onFailure with only the "code message" text; xUtils'
				// HttpException also carries the status as its exception code, which is never set
				// here.
				if (code / 100 == 2) {
					Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
					body = s.hasNext() ? s.next() : "";
					s.close();
				}
			} catch (IOException e) {
				msg = e.toString();
			}
			final String b = body, m = msg;
			main.post(() -> {
				// Only onSuccess or onFailure is called; the onStart, onLoading and onCancelled
				// callbacks of xUtils' RequestCallBack are never made.
				if (b != null) callBack.onSuccess(new ResponseInfo<String>(b));
				else callBack.onFailure(new HttpException(m), m);
			});
		}).start();
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, Map<String, Object> params)
			throws IOException {
		StringBuilder form = new StringBuilder();
		boolean multipart = false;
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() instanceof File) multipart = true;
			else form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
		}
		if (method == HttpRequest.HttpMethod.GET) {
			if (form.length() > 0) url += (url.contains("?") ? "&" : "?") + form;
			return (HttpURLConnection) new URL(url).openConnection();
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		byte[] body;
		if (multipart) {
			String boundary = "----StandIn" + System.nanoTime();
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			body = multipart(boundary, params);
		} else {
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			body = form.toString().getBytes(StandardCharsets.UTF_8);
		}
		try (OutputStream o = c.getOutputStream()) {
			o.write(body);
		}
		return c;
	}

	private static byte[] multipart(String boundary, Map<String, Object> params) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object v = e.getValue();
			boolean file = v instanceof File;
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
					+ (file ? "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream" : "")
					+ "\r\n\r\n";
			o.write(head.getBytes(StandardCharsets.UTF_8));
			o.write(file ? Files.readAllBytes(((File) v).toPath()) : ((String) v).getBytes(StandardCharsets.UTF_8));
			o.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		o.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return o.toByteArray();
	}
}
