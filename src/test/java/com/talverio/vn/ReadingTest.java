/*
 * Drives the detail, notification and channel screens with synthetic touches on real views and
 * reads the result from started intents, toasts, loaded WebView addresses, NewsDao and PrefsStore.
 * touch builds each gesture as a down, three moves and an up, and swipe, tap and dragHandle place
 * it on the pager or a list row; after each gesture the main looper's clock runs a second so
 * animations and delayed posts settle before the asserts.
 */
package com.talverio.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.td.util.PrefsStore;
import com.talverio.net.R;
import com.talverio.vn.model.Article;
import com.talverio.vn.model.CategoryItem;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reading screens and the channel lists, driven by touches.
 */
public class ReadingTest extends AppTestCase {

	@Before
	public void storeArticles() {
		// Channel 1 holds articles 1 (newest) and 3; article 2, between them in time, is channel 2's.
		dao.saveNews(new ArrayList<>(Arrays.asList(article(1, 1, 300), article(2, 2, 250), article(3, 1, 200))), false);
	}

	Intent intent(Class<? extends Activity> screen, Article a) {
		// Extras named as the detail screens read them; getSmartUrl supplies url_smart.
		return new Intent(app, screen).putExtra("id", a.getId()).putExtra("title", a.getTitle())
				.putExtra("url_source", a.getUrlSource()).putExtra("url_smart", a.getSmartUrl()).putExtra("url_247", a.getUrl247());
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs what setup posted to the main looper before the test touches the views.
		idle(0);
		return activity;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger put down at (x1, y1), moved in steps to (x2, y2) and lifted. */
	static void touch(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			// Step 0 is the down, step 4 the up, steps 1 to 3 moves, each 20 ms apart.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Positions are interpolated in quarters: from x 10 to 90 the events land at 10, 30,
			// 50, 70 and 90.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		}
		idle(1000);
	}

	/** Finger moving left (right = false: to the previous page) or right across the pager. */
	static void swipe(Activity a, boolean left) {
		View pager = a.findViewById(R.id.pager);
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		// With left true the finger runs from 10 px short of the right edge to 10 px from the
		// left, w - 20 px in all, well over a quarter of the width, as CustomViewPager's edge
		// swipes require.
		touch(pager, left ? w - 10 : 10, y, left ? 10 : w - 10, y);
	}

	static float centerY(ViewGroup list, int row) {
		View v = list.getChildAt(row);
		// In the list's own coordinates, which is what touches dispatched to the list use.
		return v.getTop() + v.getHeight() / 2f;
	}

	static void tap(ViewGroup list, int row) {
		// Same start and end point, so the list sees a click, not a drag.
		touch(list, list.getWidth() / 2f, centerY(list, row), list.getWidth() / 2f, centerY(list, row));
	}

	static void dragHandle(ViewGroup list, int from, int to) {
		View handle = list.getChildAt(from).findViewById(R.id.ic_sort);
		// Centred on the row's ic_sort handle so DragNDropExpandableListView starts a drag; the
		// lift over the target row's centre reports both group positions to onDrop.
		float x = handle.getLeft() + handle.getWidth() / 2f;
		touch(list, x, centerY(list, from), x, centerY(list, to));
	}

	static String startedClass(Activity a) {
		// Consumes the intent, so a second call sees the next one.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static WebView page(Activity a, int i) {
		// Fragments in the order the manager holds them: 0 the source page, 1 the smart page.
		return (WebView) ((NotifyDetailActivity) a).getSupportFragmentManager().getFragments().get(i).getView();
	}

	@Test
	public void readingScreenSwipesToNextArticleOfItsChannelThenCloses() {
		Detail2Activity first = open(Detail2Activity.class, intent(Detail2Activity.class, article(1, 1, 300)));
		// Article 1 is the newest of channel 1; its next is 3, since 2 belongs to channel 2.
		swipe(first, true);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(Detail2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("id", 0));
		assertTrue(first.isFinishing());

		Detail2Activity last = open(Detail2Activity.class, next);
		// Detail2Activity shows the smart address in its single page.
		assertEquals("http://www.newsportal.example/smart/3.html", shadowOf(page2(last)).getLastLoadedUrl());
		swipe(last, true);
		assertEquals("Không có bản tin nào tiếp theo.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(last).getNextStartedActivity());
		// Back closes without starting another screen.
		last.findViewById(R.id.back_btn).performClick();
		assertTrue(last.isFinishing());
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	static WebView page2(NotifyDetail2Activity a) {
		return (WebView) a.getSupportFragmentManager().getFragments().get(0).getView();
	}

	@Test
	public void notificationArticleTabsShareSettingAndBack() throws Exception {
		Article a = article(1, 1, 300);
		NotifyDetailActivity screen = open(NotifyDetailActivity.class, intent(NotifyDetailActivity.class, a));
		View indicator1 = screen.findViewById(R.id.indicator1), indicator2 = screen.findViewById(R.id.indicator2);
		assertEquals(a.getUrlSource(), shadowOf(page(screen, 0)).getLastLoadedUrl());
		assertEquals(a.getSmartUrl(), shadowOf(page(screen, 1)).getLastLoadedUrl());
		screen.findViewById(R.id.btn_tab2).performClick();
		// Tab taps move the pager and swap which indicator shows.
		assertEquals(1, screen.pager.getCurrentItem());
		assertEquals(View.INVISIBLE, indicator1.getVisibility());
		assertEquals(View.VISIBLE, indicator2.getVisibility());
		screen.findViewById(R.id.btn_tab1).performClick();
		assertEquals(0, screen.pager.getCurrentItem());
		assertEquals(View.VISIBLE, indicator1.getVisibility());

		screen.findViewById(R.id.share_btn).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title and the url_247 address.
		assertEquals("Tin 1 http://www.newsportal.example/tin/1.html", share.getStringExtra(Intent.EXTRA_TEXT));

		View setting = screen.findViewById(R.id.btn_setting);
		assertEquals(View.INVISIBLE, setting.getVisibility());
		// The setting button appears only after three seconds of looper time.
		idle(3000);
		assertEquals(View.VISIBLE, setting.getVisibility());
		setting.performClick();
		assertEquals(DeliveryActivity.class.getName(), startedClass(screen));

		screen.findViewById(R.id.back_btn).performClick();
		assertEquals(MainActivity.class.getName(), startedClass(screen));
		assertTrue(screen.isFinishing());

		NotifyDetailActivity swiped = open(NotifyDetailActivity.class, intent(NotifyDetailActivity.class, a));
		// A finger moving right on the first page counts as a left-edge swipe and returns to
		// MainActivity.
		swipe(swiped, false);
		assertEquals(MainActivity.class.getName(), startedClass(swiped));
		assertTrue(swiped.isFinishing());

		// An article that a notification link fetched is stored with its address, and share sends that address.
		NotifyDetailActivity linked = open(NotifyDetailActivity.class, openLink(CheckNotifyActivity.class, "http://newsfeed.example/api/v2/detail.php?iNew=1003"));
		assertEquals("http://www.newsportal.example/tin/1003.html", dao.getNewsById(1003).getUrl247());
		linked.findViewById(R.id.share_btn).performClick();
		Intent linkedShare = shadowOf(linked).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(dao.getNewsById(1003).getTitle() + " http://www.newsportal.example/tin/1003.html", linkedShare.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notificationReaderSwipesToNextStoredArticleOrToasts() {
		NotifyDetail2Activity stored = open(NotifyDetail2Activity.class, intent(NotifyDetail2Activity.class, article(1, 1, 300)));
		// A stored article's next one opens in Detail2Activity, not in this screen.
		swipe(stored, true);
		Intent next = shadowOf(stored).getNextStartedActivity();
		assertEquals(Detail2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("Tin 3", next.getStringExtra("title"));

		// An article fetched by id but not stored, whose smart view is the detail API's HTML.
		Intent fetched = intent(NotifyDetail2Activity.class, article(9, 1, 100)).putExtra("url_smart", "<p>Tin 9</p>");
		// Id 9 has no stored neighbours; its HTML url_smart is loaded as data rather than as an
		// address, as SmartWebFragment does for values not starting with "http".
		NotifyDetail2Activity unknown = open(NotifyDetail2Activity.class, fetched);
		assertEquals("<p>Tin 9</p>", shadowOf(page2(unknown)).getLastLoadDataWithBaseURL().data);
		swipe(unknown, true);
		assertEquals("Không có bản tin nào tiếp theo.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	List<Integer> storedOrder() {
		List<Integer> ids = new ArrayList<>();
		for (CategoryItem c : dao.getActiveCategories()) {
			ids.add(c.getCatId());
		}
		return ids;
	}

	@Test
	public void channelCustomisationTogglesReordersAndAutoSorts() throws Exception {
		CustomChannelActivity screen = open(CustomChannelActivity.class, new Intent(app, CustomChannelActivity.class));
		ViewGroup list = screen.findViewById(android.R.id.list);
		// A tap on the first row deselects channel 1.
		tap(list, 0);
		assertEquals(0, dao.getActiveCategories().get(0).getSelected());
		// Dropping row 0 on row 2 moves channel 1 behind 2 and 3 and stores the new order.
		dragHandle(list, 0, 2);
		assertEquals(Arrays.asList(2, 3, 1, 4, 5, 6, 7, 8), storedOrder());
		dragHandle(list, 2, 0);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), storedOrder());

		// This drag puts channel 2 first, so the server's reply has an order to undo.
		dragHandle(list, 1, 0);
		screen.findViewById(R.id.auto_sort).performClick();
		assertFalse(list.isEnabled());
		// The server's list (its order, channel 1 selected) replaces the stored one.
		List<Integer> serverOrder = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
		waitFor(() -> storedOrder().equals(serverOrder));
		assertEquals(1, dao.getActiveCategories().get(0).getSelected());
		// The auto-sort click disabled the list, and a disabled list does not drag, so the
		// server's order stays.
		dragHandle(list, 0, 2);
		assertEquals(serverOrder, storedOrder());
	}

	@Test
	public void notificationChannelsAreSavedOnPauseAndShownAgain() throws Exception {
		ActivityController<NotifyChannelActivity> first = Robolectric.buildActivity(NotifyChannelActivity.class).setup();
		idle(0);
		ViewGroup list = first.get().findViewById(R.id.list);
		// Row 0 on, row 1 on then off, so only channel 1 is left checked.
		tap(list, 0);
		tap(list, 1);
		tap(list, 1);
		// Saving happens on pause; the full teardown matches leaving the screen.
		first.pause().stop().destroy();
		JSONArray saved = new JSONArray(new PrefsStore(app).getChannel());
		assertEquals(1, saved.length());
		assertEquals(1, saved.getJSONObject(0).getInt("id"));

		ViewGroup again = open(NotifyChannelActivity.class, new Intent(app, NotifyChannelActivity.class)).findViewById(R.id.list);
		// The reopened screen checks the saved channel again and leaves the other unchecked.
		assertTrue(((CompoundButton) again.getChildAt(0).findViewById(R.id.iconTextView)).isChecked());
		assertFalse(((CompoundButton) again.getChildAt(1).findViewById(R.id.iconTextView)).isChecked());
	}
}
