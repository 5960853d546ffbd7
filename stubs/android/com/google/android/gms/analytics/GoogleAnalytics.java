// Stand-in for Google Analytics (not served here): makes trackers; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {instance = new GoogleAnalytics();}
		return instance;
	}

	/** A tracker for a property id such as "UA-00000000-0". */
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** A tracker configured by an XML resource. */
	public Tracker newTracker(int configResId) {
		return new Tracker(String.valueOf(configResId));
	}
}
