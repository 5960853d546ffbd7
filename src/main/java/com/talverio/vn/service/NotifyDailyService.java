/*
 * Each alarm firing runs this service once: it reads the chosen channel ids from PrefsStore and
 * asks NewsDao for a hot article among them. When an article comes back, it posts a notification
 * whose tap starts NotifyDetailActivity with the article's links, title and id. schedule registers
 * the repeating inexact alarm that first starts the service about a day after it is called. The
 * service stops itself after each run and is not restarted if the system kills it.
 */
package com.talverio.vn.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.td.util.PrefsStore;
import com.talverio.net.R;
import com.talverio.vn.NotifyDetailActivity;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.model.Article;

import org.json.JSONArray;

/**
 * Once a day posts the hot unread article of the notification channels (of every channel when
 * none is chosen); tapping it opens NotifyDetailActivity.
 */
public class NotifyDailyService extends Service {

	/**
	 * Sets the daily alarm once: while its PendingIntent exists, the alarm is set and a later call
	 * leaves it at its first time.
	 */
	public static void schedule(Context context) {
		Intent intent = new Intent(context, NotifyDailyService.class);
		// FLAG_NO_CREATE returns null unless a matching PendingIntent is already registered, so a
		// non-null result means the alarm is already set.
		if (PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {return;}
		PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// First run about a day from now, then roughly daily; RTC_WAKEUP wakes the device, and the
		// inexact timing lets the system batch the alarm with others.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, operation);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Comma-joined ids, so [{"id":3},{"id":7}] becomes "3,7"; a parse error keeps whatever ids
		// were gathered before it.
		String ids = "";
		try {
			JSONArray channels = new JSONArray(new PrefsStore(this).getChannel());
			for (int i = 0; i < channels.length(); i++) {
				ids += (i > 0 ? "," : "") + channels.getJSONObject(i).getInt("id");
			}
		} catch (Exception e) {}
		Article article = new NewsDao(DatabaseHelper.getHelper(this)).getHotNewsInCats(ids);
		if (article != null) {
			Intent detail = new Intent(this, NotifyDetailActivity.class);
			detail.putExtra("url_smart", article.getSmartUrl());
			detail.putExtra("url_source", article.getSourceUrl());
			detail.putExtra("url_247", article.getUrl247());
			detail.putExtra("title", article.getTitle());
			detail.putExtra("id", article.getId());
			// Required because the activity is started from a service context, which has no task
			// of its own.
			detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel that already exists with the same id changes nothing, so this
			// runs on every start.
			manager.createNotificationChannel(new NotificationChannel("daily", "Tin hot", NotificationManager.IMPORTANCE_DEFAULT));
			// The notification id is always 1, so each day's article replaces the previous
			// notification.
			manager.notify(1, new Notification.Builder(this, "daily")
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Tin hot")
					.setContentText(article.getTitle())
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0, detail, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.build());
		}
		// stopSelf(startId) ends the service only when no later start has arrived in the meantime.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
