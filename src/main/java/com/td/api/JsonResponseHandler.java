package com.td.api;

import org.json.JSONObject;

/**
 * Receives an ApiService reply on the request's background thread. onFinished always follows,
 * also when the request failed.
 */
public class JsonResponseHandler {
	public void onJsonParsed(JSONObject json) {
	}

	public void onFinished() {
	}
}
