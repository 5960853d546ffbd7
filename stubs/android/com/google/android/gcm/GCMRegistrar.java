// Stand-in for Google Cloud Messaging (not served here): register gives the app a registration
// id at once, kept in the app's preferences, which getRegistrationId then returns as the service
// would.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	public static void checkManifest(Context context) {
	}

	/** "" until the app is registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		prefs(context).edit().putString("regId", "APA91b" + UUID.randomUUID().toString().replace("-", "")).commit();
	}
}
