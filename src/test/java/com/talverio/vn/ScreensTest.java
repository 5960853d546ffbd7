/*
 * Runs the launch, intro, main screen, news pages, read list and settings screens as Robolectric
 * builds them with native graphics, so tab colours can be read from drawn pixels. Screens start
 * with buildActivity and the outcome is read from the next intent the application records, from
 * NewsDao and from the preferences; page opens a main-screen page by moving the pager and finding
 * its fragment by tag, and network replies are awaited with waitFor.
 */
package com.talverio.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.td.util.AppSettings;
import com.td.util.PrefsStore;
import com.talverio.net.R;
import com.talverio.vn.model.Article;
import com.talverio.vn.view.ArticlePagerAdapter;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launch, intro, main screen, news pages, read list and settings as the app runs them, against the
 * news API stand-in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTestCase {

	String nextStarted() {
		// Takes the intent off the application's queue, so each call sees the next screen started.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	void launch() throws InterruptedException {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash screen starts its next screen only after background work, so the test waits
		// for it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	static ActivityController<MainActivity> main() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static AbsListView page(MainActivity main, int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Moving the pager makes the page's fragment exist before it is looked up.
		pager.setCurrentItem(position);
		// FragmentPagerAdapter's tag for the page's fragment; the list sits over the card frame.
		ViewGroup root = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
		return (AbsListView) root.getChildAt(1);
	}

	@Test
	public void launchPrunesOldNewsThenOpensIntroOrMain() throws Exception {
		ArrayList<Article> news = new ArrayList<Article>();
		// Article i gets timestamp i, so 1 is the oldest of 1002.
		for (int i = 1; i <= 1002; i++) {news.add(article(i, 1, i));}
		dao.saveNews(news, false);
		launch();
		assertEquals(IntroActivity.class.getName(), nextStarted());
		// The oldest, 1, is pruned while 2 remains.
		assertNull(dao.getNewsById(1));
		assertNotNull(dao.getNewsById(2));

		// With the intro marked done the same launch goes to MainActivity.
		new AppSettings(app).setIntroDone(true);
		launch();
		assertEquals(MainActivity.class.getName(), nextStarted());
	}

	@Test
	public void introStartButtonMarksIntroDoneAndOpensMain() throws Exception {
		// The welcome view's icons bob forever; frames must wait for the clock or idling never ends.
		ShadowChoreographer.setPaused(true);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		TextView header = (TextView) intro.findViewById(R.id.header);
		// The header text is filled in after setup, so it is polled.
		waitFor(() -> header.getText().length() > 0);
		assertEquals("Cập nhật tin nhanh nhất\nnóng hổi nhất 24/7", header.getText().toString());
		intro.findViewById(R.id.btn_start).performClick();
		assertTrue(new AppSettings(app).isIntroDone());
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void tabsInOrderAndColourTapMovesPagerAndRestartAfterTenMinutes() throws Exception {
		ActivityController<MainActivity> controller = main();
		MainActivity main = controller.get();
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.tabs_layout);
		ArticlePagerAdapter adapter = (ArticlePagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView tab = (TextView) strip.getChildAt(i);
			titles.add(tab.getText().toString());
			Bitmap drawn = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
			tab.draw(new Canvas(drawn));
			// Samples a pixel 2 px above the tab's bottom edge, where the tab shows its entry's
			// colour.
			assertEquals(adapter.getEntry(i).getColor(), drawn.getPixel(4, tab.getHeight() - 2));
			// Each tab keeps a colour of its own, not one shared with the other tabs.
			assertEquals(adapter.getEntry(i).getColor(), ((GradientDrawable) ((LayerDrawable) tab.getBackground()).getDrawable(1)).getColor().getDefaultColor());
		}
		// Ten pages: the hot and new lists, six channels, the read list at 8 and settings at 9.
		assertEquals(Arrays.asList("Tin hot", "Tin mới", "Thời sự", "Thế giới", "Kinh doanh", "Giải trí", "Thể thao",
				"Công nghệ", "Đã đọc", "Cài đặt"), titles);

		tapTab(main, 4);

		// The device turns: the strip is built again from the saved state, one tab a page, page 4's selected.
		main = controller.recreate().get();
		strip = (ViewGroup) main.findViewById(R.id.tabs_layout);
		assertEquals(adapter.getCount(), strip.getChildCount());
		// Only the selected tab, page 4, has top padding.
		for (int i = 0; i < strip.getChildCount(); i++) {assertEquals(i == 4, strip.getChildAt(i).getPaddingTop() > 0);}
		tapTab(main, 6);

		controller.pause();
		// Eleven minutes since the pause is past ten, so resuming finishes the screen and starts
		// MainActivity again.
		new PrefsStore(main).putString("onpause", String.valueOf(System.currentTimeMillis() - 11 * 60000));
		controller.resume();
		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted());
	}

	static void tapTab(MainActivity main, int i) {
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.tabs_layout);
		// A point inside the tab, 10 px in from its left and up from its bottom; a down and an up
		// at the same spot make a tap.
		float x = strip.getChildAt(i).getLeft() + 10, y = strip.getChildAt(i).getBottom() - 10;
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(i, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void channelPageFillsFromServerIsStoredAndTapOpensArticleAsRead() throws Exception {
		// "list" makes the pages use a ListView, checked further on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("layout_view", "list").commit();
		// With the API out of reach, a stored hot article that is read keeps its place at the top of "Tin hot".
		for (int id = 1; id <= 2; id++) {Article hot = article(id, 1, id); hot.setIsHot(1); dao.insertNews(hot);}
		// Port 1 as the proxy makes requests fail, so only stored articles show.
		System.setProperty("http.proxyPort", "1");
		try {
			AbsListView hot = page(main().get(), 0);
			// Taps the top hot item, with id 2, marking it read.
			hot.performItemClick(hot.getChildAt(0), 0, 2);
			assertEquals(1, dao.getNewsById(2).getDownload());
			assertEquals(2, dao.getHotNews(0).get(0).getId());
		} finally {
			// Points requests back at the server's port, even when an assertion fails.
			System.setProperty("http.proxyPort", String.valueOf(NewsApiServer.startAsProxy()));
		}

		MainActivity main = main().get();
		AbsListView list = page(main, 2);
		// Channel 1's page fills from the server's reply.
		waitFor(() -> list.getCount() > 0);
		assertTrue(list instanceof ListView);
		Article first = (Article) list.getItemAtPosition(0);
		assertEquals(1, first.getCatId());

		// Flushing writes the cached articles to the database, where the first one must now be
		// found.
		main.flushArticleCache();
		assertNotNull(dao.getNewsById(first.getId()));

		list.performItemClick(list.getChildAt(0), 0, first.getId());
		// A tap marks the article read and opens it in Detail2Activity.
		assertEquals(1, dao.getNewsById(first.getId()).getDownload());
		assertEquals(Detail2Activity.class.getName(), nextStarted());
	}

	@Test
	public void readListShowsArticleReadMeanwhile() throws Exception {
		ActivityController<MainActivity> controller = main();
		AbsListView list = page(controller.get(), 8);
		// The read list, page 8, starts empty.
		assertEquals(0, list.getCount());
		Article read = article(7, 1, 7);
		read.setDownload(1);
		dao.insertNews(read);
		// Pausing and resuming reloads the list, which then shows the article stored while it was
		// open.
		controller.pause().resume();
		waitFor(() -> list.getCount() > 0);
		assertEquals("Tin 7", ((Article) list.getItemAtPosition(0)).getTitle());
	}

	@Test
	public void settingsChangeIsStoredAndRestartsMain() throws Exception {
		Activity delivery = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
		RadioGroup layout = (RadioGroup) delivery.findViewById(R.id.layout_view);
		layout.getChildAt(1).performClick();
		// Radio child 1 stores "list", and the change sets restartPending for the main screen.
		assertEquals("list", PreferenceManager.getDefaultSharedPreferences(app).getString("layout_view", "grid"));
		assertTrue(MainActivity.restartPending);
		((RadioGroup) delivery.findViewById(R.id.orientation)).getChildAt(2).performClick();
		Intent article = new Intent(app, Detail2Activity.class).putExtra("url_smart", "<p>Tin</p>");
		// Orientation child 2 stores landscape, which the next reading screen requests.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Robolectric.buildActivity(Detail2Activity.class, article).setup().get().getRequestedOrientation());
		delivery.findViewById(R.id.btn_custom_channel).performClick();
		assertEquals(CustomChannelActivity.class.getName(), nextStarted());
	}
}
