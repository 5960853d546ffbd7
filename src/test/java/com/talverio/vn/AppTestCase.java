package com.talverio.vn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.model.Article;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What each test starts from: the news API stand-in, the database holding only the default
 * channels, and the main screen's shared state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	Application app;
	NewsDao dao;

	@BeforeClass
	public static void startServer() {
		NewsApiServer.startAsProxy();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		DatabaseHelper.getInstance(app).reset();
		dao = new NewsDao(DatabaseHelper.getHelper(app));
		MainActivity.restartPending = false;
		MainActivity.inForeground = false;
		MainActivity.articleCache.clear();
	}

	/** Lets the replies to requests that a test left going reach its own main looper, not the next test's start. */
	@After
	public void finishRequests() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/** Runs the main looper while background requests go on, until the condition holds (5 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Opens the activity with the VIEW intent of the address, as Android hands a link, and returns the intent it starts. */
	Intent openLink(Class<? extends Activity> activity, String address) throws InterruptedException {
		Robolectric.buildActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(address))).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	static Article article(int id, int catId, int time) {
		Article a = new Article();
		a.setId(id);
		a.setCatId(catId);
		a.setTitle("Tin " + id);
		a.setTimestamp(time);
		a.setUpdateTime(time);
		a.setUrlSource("http://www.newsportal.example/source/" + id + ".html");
		a.setUrlSmart("http://www.newsportal.example/smart/" + id + ".html");
		a.setUrl247("http://www.newsportal.example/tin/" + id + ".html");
		return a;
	}
}
