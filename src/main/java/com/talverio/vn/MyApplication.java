package com.talverio.vn;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.b.a.a.a.b.b;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.c.e;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talverio.net.R;

import java.io.File;
import java.util.HashMap;

/**
 * Keeps the analytics trackers, created on demand, and a static application Context.
 */
public class MyApplication extends Application {
	public static int initCount = 0;
	
public enum TrackerId {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
}

HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();    
/**
 * Synchronized so concurrent first calls create a single tracker per id. Each tracker is cached
 * for the life of the process. Any id other than APP and GLOBAL falls through to the ecommerce
 * config.
 */
public final synchronized Tracker getTracker(TrackerId trackerId) {
    if (!trackers.containsKey(trackerId)) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this); 		  
        Tracker t = null;
		if (trackerId == TrackerId.APP_TRACKER) {            
		    t = analytics.newTracker("UA-00000000-0");        
		} else if (trackerId == TrackerId.GLOBAL_TRACKER) {            
		    t = analytics.newTracker(R.xml.global_tracker);
		} else {
		    t = analytics.newTracker(R.xml.ecommerce_tracker);
		}
		trackers.put(trackerId, t);
    }    
    return trackers.get(trackerId);
}
@Override public void onCreate()
	{
	super.onCreate();
		
	// Set only if still null, so a value given earlier through setAppContext is kept.
	if (appContext == null) {appContext = getApplicationContext();}	
	
	File cacheDir = e.a(appContext, true);
	e_2 config = new e_2.a(appContext)
	
	.a().b()	
	.a(com.b.a.b.a.g.FIFO).c()	
	.a(new com.b.a.a.b.a.b(1 * 1024 * 1024))	
	.d()	
	.e()
	.a(new com.b.a.a.a.a.b(cacheDir))
	.f().g().a(new b()).a(new com.b.a.b.d.a(appContext))
	.a(c_2.t())
	.h();
	// Configured once here, before any activity starts.
	d_2.a().a(config);		
	
	}
	
	private static Context appContext;	
	/**
	 * Returns null until onCreate has run, unless setAppContext was called first.
	 */
	public static Context getAppContext() {
		return appContext;
	}
	public static void setAppContext(Context appContext) {
		MyApplication.appContext = appContext;
	}	
}
