/*
 * Drives link routing, channel re-sort, push registration and banner loading against
 * NewsApiServer, reading results from NewsDao, PrefsStore and started intents. openLink waits
 * until the link activity starts its next screen, and waitFor polls anything settled by a server
 * reply, since replies come on background threads and reach activities only when the main looper
 * runs.
 */
package com.talverio.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdView;
import com.td.util.PrefsStore;
import com.talverio.net.R;
import com.talverio.vn.model.CategoryItem;
import com.talverio.vn.view.AdBannerLoader;

import newsapi.NewsApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;


/**
 * Links, channel re-sort, push registration and the banner, against the news API stand-in.
 */
public class DataJobsTest extends AppTestCase {
	PrefsStore prefs;

	@Before
	public void setUpPrefs() {
		prefs = new PrefsStore(app);
	}

	@Test
	public void webLinkOpensTheStoredArticleOrFetchesAndStoresAnotherAndClosesWithoutId() throws Exception {
		dao.insertNews(article(1001, 1, 1000));
		// 1001 is stored, so the link resolves without a request to NotifyDetailActivity.
		Intent stored = openLink(AppIndexActivity.class, "http://www.newsportal.example/tin/1001.html");
		assertEquals(NotifyDetailActivity.class.getName(), stored.getComponent().getClassName());
		assertEquals(1001, stored.getIntExtra("id", 0));
		// A slug before the id: the id is the part after its last "-".
		assertEquals(1001, openLink(AppIndexActivity.class, "http://www.newsportal.example/tin/mua-lon-1001.html").getIntExtra("id", 0));
		// It has no source address, so the smart page shows with its indicator.
		NotifyDetailActivity smart = Robolectric.buildActivity(NotifyDetailActivity.class, stored).setup().get();
		assertEquals(1, smart.pager.getCurrentItem());
		assertEquals(View.VISIBLE, smart.findViewById(R.id.indicator2).getVisibility());

		// 1005 is not stored, so it is fetched, stored and sent to NotifyDetail2Activity with the
		// detail API's HTML as url_smart, hence the leading "<".
		Intent fetched = openLink(AppIndexActivity.class, "http://www.newsportal.example/tin-nong-1005.html");
		assertEquals(NotifyDetail2Activity.class.getName(), fetched.getComponent().getClassName());
		assertTrue(fetched.getStringExtra("url_smart").startsWith("<"));
		assertEquals(dao.getNewsById(1005).getTitle(), fetched.getStringExtra("title"));

		// An address with no number makes the link activity finish.
		Intent noId = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsportal.example/"));
		assertTrue(Robolectric.buildActivity(AppIndexActivity.class, noId).setup().get().isFinishing());
	}

	@Test
	public void notificationLinkOpensTheStoredOrTheFetchedAndStoredArticle() throws Exception {
		dao.insertNews(article(1001, 1, 1000));
		// Notification links carry the id in the iNew query parameter.
		assertEquals(1001, openLink(CheckNotifyActivity.class, "http://newsfeed.example/api/v2/detail.php?iNew=1001").getIntExtra("id", 0));

		// Unknown 1007 is fetched and stored, and keeps its source address.
		Intent fetched = openLink(CheckNotifyActivity.class, "http://newsfeed.example/api/v2/detail.php?iNew=1007");
		assertEquals(NotifyDetailActivity.class.getName(), fetched.getComponent().getClassName());
		assertEquals("http://www.newsportal.example/source/1007.html", fetched.getStringExtra("url_source"));
		assertEquals(dao.getNewsById(1007).getTitle(), fetched.getStringExtra("title"));
	}

	@Test
	public void autoSortStartsTheClockAndTheMainScreenReSortsChannelsAfter12Hours() throws Exception {
		CustomChannelActivity custom = Robolectric.buildActivity(CustomChannelActivity.class).setup().get();
		((CheckBox) custom.findViewById(R.id.auto_sort)).performClick();
		// The click records the sort start only after work off the main thread, so the test polls
		// the preference.
		waitFor(() -> !prefs.getString("auto_sort_lasttime").isEmpty());

		// Thirteen hours back is past twelve, and order 20 takes channel 1 off the top, so seeing
		// it first again shows the re-sort ran.
		prefs.putString("auto_sort_lasttime", String.valueOf(System.currentTimeMillis() - 13 * 3600 * 1000L));
		CategoryItem first = dao.getCategory(1);
		first.setOrder(20);
		dao.saveCategory(first);
		// The re-sort still reaches the database after destroy, so waitFor polls it.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		waitFor(() -> dao.getActiveCategories().get(0).getId() == 1);
	}

	@Test
	public void pushRegistrationIdIsStoredAndSentToTheServer() throws Exception {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The stored "regid" must also reach NewsApiServer.registrations, showing it was sent.
		waitFor(() -> NewsApiServer.registrations.contains(prefs.getString("regid")));
	}

	@Test
	public void bannerShowsTheServersAdUnitAndItsLoadingValueIsStored() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup adContainer = main.findViewById(R.id.adLeo);
		// The reply both shows the banner and stores its loading value "0".
		waitFor(() -> adContainer.getVisibility() == View.VISIBLE && prefs.getString("loading").equals("0"));
		assertEquals("ca-app-pub-3940256099942544/6300978111", ((AdView) adContainer.getChildAt(0)).getAdUnitId());

		// The next start, with a unit stored, shows one banner while the reply stores the server's unit.
		prefs.putString("aid", "ca-app-pub-1/1");
		ViewGroup next = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adLeo);
		// The reply overwrites the stored "aid" with the server's unit after the banner has
		// started.
		waitFor(() -> prefs.getString("aid").startsWith("ca-app-pub-3940"));
		// The pause and idle let late callbacks from the reply run before counting, so a second
		// banner would show up.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> next.getVisibility() == View.VISIBLE);
		assertEquals(1, next.getChildCount());
	}

	@Test
	public void adBannerLoaderPicksTheUnitByTheLoadingPreference() {
		// With no loading value the given unit is used; a unit stored in "loading" replaces the
		// given one, even a null one, and "1" replaces it as well.
		AdView adView = new AdView(app);
		AdBannerLoader.loadAd("ca-app-pub-1/1", adView);
		assertEquals("ca-app-pub-1/1", adView.getAdUnitId());
		prefs.putString("loading", "ca-app-pub-2/2");
		AdBannerLoader.loadAd("ca-app-pub-1/1", adView);
		assertEquals("ca-app-pub-2/2", adView.getAdUnitId());
		prefs.putString("loading", "1");
		AdBannerLoader.loadAd("ca-app-pub-1/1", adView);
		assertEquals("", adView.getAdUnitId());
		prefs.putString("loading", "ca-app-pub-2/2");
		AdBannerLoader.loadAd(null, adView);
		assertEquals("ca-app-pub-2/2", adView.getAdUnitId());
	}
}
