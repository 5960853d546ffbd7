/*
 * Sets up the global image loader when the process starts and keeps the application context in a
 * static field, so code without a Context can reach it. Analytics trackers are created lazily, one
 * per TrackerId, and cached for reuse.
 */
package com.talverio.vn;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talverio.net.R;

import java.io.File;
import java.util.HashMap;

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
 * Synchronized so that two callers cannot both miss the map and create separate trackers for the
 * same id. APP_TRACKER uses a property id string, GLOBAL_TRACKER the global_tracker XML, and any
 * other id the ecommerce_tracker XML.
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
		
	// Filled only if still null, so a context set earlier through setAppContext is kept.
	if (appContext == null) {appContext = getApplicationContext();}	
	
	File cacheDir = StorageUtils.getCacheDirectory(appContext, true);
	// Three download threads run below normal priority and take tasks in FIFO order. Memory keeps
	// one size per image in an LRU cache of 1 × 1024 × 1024 = 1,048,576 bytes, and the disk cache
	// lives in the app cache directory with files named by hash code.
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
	
	.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)	
	.tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()	
	.memoryCache(new LruMemoryCache(1 * 1024 * 1024))	
	.memoryCacheSize(2 * 1024 * 1024)	
	.memoryCacheSizePercentage(13)
	.diskCache(new UnlimitedDiskCache(cacheDir))
	.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).imageDownloader(new BaseImageDownloader(appContext))
	.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	.build();
	ImageLoader.getInstance().init(config);		
	
	}
	
	private static Context appContext;	
	/**
	 * Returns null until onCreate or setAppContext has run.
	 */
	public static Context getAppContext() {
		return appContext;
	}
	public static void setAppContext(Context appContext) {
		MyApplication.appContext = appContext;
	}	
}
