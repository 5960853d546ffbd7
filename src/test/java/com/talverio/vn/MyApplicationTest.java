/*
 * Checks that starting MyApplication sets up the image loader and that getTracker keeps one
 * tracker per TrackerId.
 */
package com.talverio.vn;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	@Test
	public void startConfiguresImageLoaderAndCachesOneTrackerPerId() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertTrue(ImageLoader.getInstance().isInited());
		Tracker tracker = app.getTracker(MyApplication.TrackerId.APP_TRACKER);
		assertSame(tracker, app.getTracker(MyApplication.TrackerId.APP_TRACKER));
		// A second TrackerId must get its own tracker, not the one cached for the first.
		assertNotSame(tracker, app.getTracker(MyApplication.TrackerId.ECOMMERCE_TRACKER));
	}
}
