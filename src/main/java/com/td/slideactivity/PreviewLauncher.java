package com.td.slideactivity;

import android.app.Activity;
import android.content.Intent;

import com.talverio.net.R;

/**
 * Starts a SlidingActivity sliding in from the right while the current screen fades back.
 */
public final class PreviewLauncher {

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slideactivity_slide_in_right, R.anim.slideactivity_fade_back);
	}
}
