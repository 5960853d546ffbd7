package com.td.util;

import android.content.Context;

/**
 * Whether the user has gone through the intro.
 */
public class AppSettings {
	private final PrefsStore prefs;

	public AppSettings(Context context) {
		prefs = new PrefsStore(context);
	}

	public boolean isChecked() {
		return prefs.getString("intro_done").equals("1");
	}

	public void setChecked(boolean checked) {
		prefs.putString("intro_done", checked ? "1" : "0");
	}
}
