/*
 * Checks NotifyDailyService: MainActivity schedules one daily repeating alarm, and firing it posts
 * notification 1 for the newest unread hot article, limited to the channels stored with
 * setChannel, and a tap on it opens NotifyDetailActivity. fireAlarm replays the alarm's own intent
 * into the service.
 */
package com.talverio.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.td.util.PrefsStore;
import com.talverio.vn.model.Article;
import com.talverio.vn.service.NotifyDailyService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotifyDailyServiceTest extends AppTestCase {
	NotificationManager notifications;
	/**
	 * Seconds, the unit the article timestamps use.
	 */
	int now = (int) (System.currentTimeMillis() / 1000);

	@Before
	public void storeHotArticles() {
		notifications = app.getSystemService(NotificationManager.class);
		// Both are hot and unread; timestamps now-59 and now-58 make article 2, in channel 2, the
		// newer.
		for (int id = 1; id <= 2; id++) {dao.insertNews(hot(id, 0));}
	}

	Article hot(int id, int download) {
		Article hot = article(id, id, now - 60 + id);
		hot.setIsHot(1);
		hot.setDownload(download);
		return hot;
	}

	/** Runs the service as the day's alarm starts it. */
	Notification fireAlarm() {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(NotifyDailyService.class, fired).create().startCommand(0, 1);
		// Returns notification 1, or null when the service posted nothing.
		return shadowOf(notifications).getNotification(1);
	}

	@Test
	public void dailyAlarmFromTheMainScreenPostsTheHotArticleOfTheChosenChannelOpeningIt() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		long first = alarms.peekNextScheduledAlarm().triggerAtTime;
		// A later call, as the main screen's next creation makes, leaves the alarm at its first time.
		Thread.sleep(10);
		NotifyDailyService.schedule(app);
		assertEquals(first, alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
		new PrefsStore(app).setChannel("[{\"id\":1,\"name\":\"Thời sự\"}]");

		Notification notification = fireAlarm();
		// Channel 1 is chosen, so its article 1 wins over the newer article 2.
		assertEquals("Tin 1", shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotifyDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("id", 0));
	}

	@Test
	public void withNoChosenChannelEveryChannelCountsAndWithNothingUnreadNothingIsPosted() {
		NotifyDailyService.schedule(app);
		assertEquals("Tin 2", shadowOf(fireAlarm()).getContentText());

		notifications.cancelAll();
		// Marking both read leaves nothing to post.
		for (int id = 1; id <= 2; id++) {dao.updateNews(hot(id, 1));}
		assertNull(fireAlarm());
	}
}
