/*
 * Shows one news article opened from a notification, in a two-page pager. Page 0 is a
 * SourceWebFragment for the source URL, and page 1 is a SmartWebFragment for the smart URL and
 * article id. onCreate reads the intent extras, wires the buttons and the edge-swipe listener, and
 * switches to the smart page when there is no source URL. The tab buttons and page swipes both go
 * through showTab, which keeps the two indicators matched to the selected page. Back, whether from
 * the button or a left-edge swipe, may reopen a root screen before finishing, and the share and
 * settings buttons behave as in the single-page detail screen.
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

import com.td.widget.BaseActivity;
import com.td.widget.CustomViewPager;
import com.td.widget.CustomViewPager.SwipeListener;
import com.td.widget.SmartWebFragment;
import com.td.widget.SourceWebFragment;
import com.talverio.net.R;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;

public class NotifyDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	CustomViewPager pager;
	View indicator1, indicator2, backButton, tab1Button, tab2Button,
			shareButton,settingButton;
	DetailPagerAdapter adapter;
	ProgressBar progressBar;
	String title;
	/**
	 * A missing extra makes getStringExtra return null, replacing these defaults. The null case is
	 * what the source-URL check in onCreate guards against.
	 */
	String sourceUrl = "", smartUrl = "", url247 = "";
	/**
	 * Defaults to 1 when the "id" extra is absent. It is passed only to the smart page.
	 */
	int id = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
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
		settingButton=findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(this);
		// The settings button is hidden by the layout's own setting until this runs 3000 ms later,
		// and its click listener is already set.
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
		pager.setSwipeListener(new SwipeListener() {

			@Override
			public void onRightEdgeSwipe() {

			}

			@Override
			public void onLeftEdgeSwipe() {
				onBackPressed();
			}
		});
		// With no source address the source page would stay blank, so the smart page shows.
		if (sourceUrl == null || sourceUrl.length() == 0) {showSmartPage();}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showTab(position);
	}

	/**
	 * Index 0 shows indicator1 and index 1 shows indicator2. Any other value hides both, and the
	 * pager clamps or ignores it.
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

	/**
	 * onCreate runs on the UI thread, where runOnUiThread executes the task at once. Selecting
	 * page 1 fires onPageSelected, which calls showTab(1), so indicator2 follows. Exceptions are
	 * swallowed.
	 */
	public final void showSmartPage() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						pager.setCurrentItem(1);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	public void onBackPressed() {
		// If MainActivity is not in the foreground, MainActivity reopens when categories are
		// selected and SplashActivity reopens otherwise. Failures are ignored, and the activity
		// still finishes.
		if (!MainActivity.inForeground) {
			try {
				if (new NewsDao(DatabaseHelper.getHelper(NotifyDetailActivity.this)).getSelectedCategories().size() > 0) {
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
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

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
			// Two pages, matching the two indicators and tab buttons.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gets the source page, and any other position gets the smart page with the
			// article id.
			if (position == 0) {
				SourceWebFragment f = new SourceWebFragment();
				Bundle b = new Bundle();
				b.putString("url", sourceUrl);
				f.setArguments(b);
				return f;
			}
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
			// The title and url247 are joined with one space. The subject has the HTML markup in
			// the title removed.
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
