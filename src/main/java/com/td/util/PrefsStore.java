package com.td.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own string settings, kept in one SharedPreferences file.
 */
public class PrefsStore {
	private final SharedPreferences prefs;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences("prefs_store", Context.MODE_PRIVATE);
	}

	/**
	 * "" when the key was never set.
	 */
	public String getString(String key) {
		return getStringOrDefault(key, "");
	}

	public String getStringOrDefault(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * The notification channels, as the JSON array NotifyChannelActivity writes.
	 */
	public String getChannel() {
		return getString("channel");
	}

	public void setChannel(String channel) {
		putString("channel", channel);
	}
}
