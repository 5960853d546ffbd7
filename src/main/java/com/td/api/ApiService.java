/*
 * Sends each request on a new thread, reads the whole body as UTF-8, parses it as a JSON object
 * and passes it to the handler's onJsonParsed; errors are printed and dropped. The handler's
 * onFinished runs afterwards in every case. The named helpers only build URLs on BASE_URL with
 * encoded query values.
 */
package com.td.api;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests to the news API, each on a thread of its own; the JSON reply goes to the handler.
 */
public class ApiService {
	public static final String BASE_URL = "http://newsfeed.example/api/v2/";
	private final JsonResponseHandler handler;

	public ApiService(JsonResponseHandler handler, Context context) {
		this.handler = handler;
	}

	public void getUrl(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Allows 15 seconds to connect and 15 seconds between reads; a timeout lands
					// in the catch.
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = connection.getInputStream()) {
						byte[] buffer = new byte[8192];
						// read returns -1 at the end of the stream, which stops the loop.
						for (int n; (n = in.read(buffer)) > 0;) {body.write(buffer, 0, n);}
					}
					// A body that is not a JSON object, such as a top-level array, throws here, so
					// onJsonParsed is not called.
					handler.onJsonParsed(new JSONObject(body.toString("UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// finally runs after both success and failure, even when onJsonParsed itself
					// throws.
					handler.onFinished();
				}
			}
		}).start();
	}

	public void getChannels() {
		getUrl(BASE_URL + "channels.php");
	}

	public void getAds(String packageName) {
		getUrl(BASE_URL + "ads.php?package=" + Uri.encode(packageName));
	}

	public void registerDevice(String androidId, String regId, String packageName) {
		getUrl(BASE_URL + "register.php?android_id=" + Uri.encode(androidId) + "&reg_id=" + Uri.encode(regId) + "&package=" + Uri.encode(packageName));
	}
}
