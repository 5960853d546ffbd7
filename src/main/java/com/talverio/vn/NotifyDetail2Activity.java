/*
 * Shows one news article opened from a notification, in a one-page pager whose only page is a
 * SmartWebFragment built from the intent's smart URL and id. onCreate reads the intent extras,
 * wires the buttons and pager, then looks up the article and the one after it through NewsDao. A
 * right-edge swipe uses that stored successor to close this screen and open Detail2Activity. A
 * left-edge swipe and the back button both go through onBackPressed, which may reopen a root
 * screen before finishing. The share button sends the title and url247, and the settings button
 * opens DeliveryActivity once it has been revealed.
 */
package com.talverio.vn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.td.slideactivity.PreviewLauncher;
import com.td.widget.BaseActivity;
import com.td.widget.CustomViewPager;
import com.td.widget.CustomViewPager.SwipeListener;
import com.td.widget.SmartWebFragment;
import com.talverio.net.R;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.model.Article;

public class NotifyDetail2Activity extends BaseSlidingActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The swipe listener set on this pager reports swipes past the first or last page, which drive
	 * back and next-article navigation.
	 */
	CustomViewPager pager;
	View indicator1, indicator2, backButton, tab1Button, tab2Button,
			shareButton, settingButton;
	DetailPagerAdapter adapter;
	ProgressBar progressBar;
	NewsDao database;
	String title;
	/**
	 * getStringExtra returns null for a missing extra, so these empty defaults are replaced by
	 * null whenever the intent lacks the key.
	 */
	String sourceUrl = "", smartUrl = "", url247 = "";
	/**
	 * Falls back to 1 when the intent has no "id". The value is both the database lookup key and
	 * the id passed to the fragment.
	 */
	int id = 1;
	/**
	 * nextItem stays null when currentItem is not found or has no successor, and a null nextItem
	 * makes the right-edge swipe show a toast instead.
	 */
	Article currentItem,nextItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail2);
		database = new NewsDao(DatabaseHelper.getHelper(this));
		try {
			smartUrl = getIntent().getStringExtra("url_smart");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			sourceUrl = getIntent().getStringExtra("url_source");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			url247 = getIntent().getStringExtra("url_247");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			id = getIntent().getIntExtra("id", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			title = getIntent().getStringExtra("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		indicator1 = findViewById(R.id.indicator1);
		indicator2 = findViewById(R.id.indicator2);
		tab2Button = findViewById(R.id.btn_tab2);
		tab1Button = findViewById(R.id.btn_tab1);
		backButton = findViewById(R.id.back_btn);
		shareButton = findViewById(R.id.share_btn);
		settingButton = findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(this);
		// The click listener is attached before this, so the settings button responds as soon as
		// it becomes visible 3000 ms after creation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				settingButton.setVisibility(View.VISIBLE);
			}
		}, 3000);
		tab2Button.setOnClickListener(this);
		tab1Button.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		progressBar = ((ProgressBar) findViewById(R.id.progressbar));
		pager = (CustomViewPager) findViewById(R.id.pager);
		adapter = new DetailPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		// The successor is computed once here, so the right-edge swipe always opens the article
		// that followed at the time this screen was created.
		currentItem=database.getNewsById(id);
		if (currentItem!=null) {
			nextItem=database.getNextNews(currentItem);
		}
		pager.setSwipeListener(new SwipeListener() {

			@Override
			public void onRightEdgeSwipe() {
				if (nextItem!=null) {
					Intent detailIntent = new Intent(NotifyDetail2Activity.this,
							Detail2Activity.class);
					detailIntent.putExtra("url_smart", nextItem.getSmartUrl());
					detailIntent.putExtra("url_source", nextItem.getSourceUrl());
					detailIntent.putExtra("url_247", nextItem.getUrl247());
					detailIntent.putExtra("title", nextItem.getTitle());
					detailIntent.putExtra("id", nextItem.getId());
					detailIntent.putExtra("position", 1);
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					// This screen finishes before the next one is launched, so going back from the
					// next article does not return here.
					finish();
					PreviewLauncher.launch(NotifyDetail2Activity.this, detailIntent);
				} else {
					Toast.makeText(NotifyDetail2Activity.this, "Không có bản tin nào tiếp theo.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLeftEdgeSwipe() {
				onBackPressed();
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicators in step when the user swipes. showTab also calls setCurrentItem
		// with the page that is already selected.
		showTab(position);
	}

	/**
	 * Shows only the indicator whose index equals position. Any other value hides both indicators.
	 * Exceptions are logged and the tab is left unchanged.
	 */
	private void showTab(int position) {
		try {
			View[] indicatorViews = new View[2];
			indicatorViews[0] = indicator1;
			indicatorViews[1] = indicator2;
			for (int i = 0; i < indicatorViews.length; i++) {
				View v = indicatorViews[i];
				if (i == position) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.INVISIBLE);
				}
			}
			pager.setCurrentItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// MainActivity.inForeground is a static flag. When it is false, a root screen is opened
		// first: MainActivity if at least one category is selected, otherwise SplashActivity. An
		// exception here is swallowed, and finish still runs.
		if (!MainActivity.inForeground) {
			try {
				if (new NewsDao(DatabaseHelper.getHelper(NotifyDetail2Activity.this)).getSelectedCategories().size() > 0) {
					Intent i = new Intent(this, MainActivity.class);
					startActivity(i);
					overridePendingTransition(0, 0);
				} else {
					Intent i = new Intent(this, SplashActivity.class);
					startActivity(i);
					overridePendingTransition(0, 0);
				}
			} catch (Exception e) {
			}
		}
		finish();
		overridePendingTransition(R.anim.slideactivity_fade_forward,R.anim.slideactivity_slide_out_right);
	}

	/**
	 * Holds a single page, so the pager has nothing to scroll to and every swipe is an edge swipe.
	 */
	public final class DetailPagerAdapter extends FragmentPagerAdapter {

		public DetailPagerAdapter(FragmentManager m) {
			super(m);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for the position, so
			// the arguments are captured from smartUrl and id at that time.
			SmartWebFragment f = new SmartWebFragment();
			Bundle b = new Bundle();
			b.putString("url", smartUrl);
			b.putInt("id", id);
			f.setArguments(b);
			return f;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tab1:
			showTab(0);
			break;
		case R.id.btn_tab2:
			showTab(1);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.share_btn:
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			// With title "A" and url247 "u", the text is "A u". The subject uses Html.fromHtml to
			// strip markup from the title.
			share.putExtra(android.content.Intent.EXTRA_TEXT, title + " " + url247);
			share.putExtra(android.content.Intent.EXTRA_SUBJECT,"[Tin247] "+ Html.fromHtml(title).toString());
			startActivity(Intent.createChooser(share, "Lựa chọn"));
			break;
		case R.id.btn_setting:
			Intent config = new Intent(this, DeliveryActivity.class);
			startActivity(config);
			break;
		default:
			break;
		}
		
	}

}
