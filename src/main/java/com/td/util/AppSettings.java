/*
 * Keeps the intro flag in PrefsStore as the string "1" or "0".
 */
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

	public boolean isIntroDone() {
		// Any stored value other than "1", including none, counts as not done.
		return prefs.getString("intro_done").equals("1");
	}

	public void setIntroDone(boolean introDone) {
		prefs.putString("intro_done", introDone ? "1" : "0");
	}
}
