/*
 * Sliding-menu base activity that locks the screen orientation to the "orientation" preference
 * ("portrait", "landscape", or anything else for unspecified) on every create, then records the
 * application context in MyApplication.
 */
package com.talverio.vn;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.td.slideactivity.SlidingActivity;

public class BaseSlidingActivity extends SlidingActivity{

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getOrientationPreference().equals("portrait")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if(getOrientationPreference().equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		
		MyApplication.setAppContext(getApplicationContext());
	}
	
	private String getOrientationPreference() {
		
		// The default "auto" matches neither branch above, so the orientation stays unspecified.
		return PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("orientation", "auto");
		
	}
	
}
