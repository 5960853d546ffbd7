/*
 * Shows the splash screen while it prepares data. It marks MainActivity as in the foreground,
 * deletes old news and loads the selected categories. A progress image then grows from zero width
 * to the text image's width minus 4dp over 1600 ms. When the animation reaches its end, it opens
 * MainActivity or IntroActivity exactly once and finishes.
 */
package com.talverio.vn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.td.util.AppSettings;
import com.td.widget.BaseActivity;
import com.talverio.net.R;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.model.CategoryItem;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

	ImageView splashText, splashProgress;
	Handler handler = new Handler();
	NewsDao database;
	AppSettings appSettings;
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	/**
	 * Static, so the flag is shared across instances. onCreate resets it so each new splash can
	 * launch once.
	 */
	static boolean hasLaunched = false;
	FrameLayout progressContainer;
	/**
	 * Loaded once in onCreate. The launch decision at the end of the animation uses this list, not
	 * a fresh query.
	 */
	ArrayList<CategoryItem> cachedItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.inForeground = true;
		setContentView(R.layout.activity_spalsh);
		database = new NewsDao(DatabaseHelper.getHelper(SplashActivity.this));
		database.deleteOldNews();
		appSettings = new AppSettings(SplashActivity.this);
		hasLaunched = false;
		cachedItems = database.getSelectedCategories();
		progressContainer = (FrameLayout) findViewById(R.id.progressBar);
		splashText = (ImageView) findViewById(R.id.splash_text);
		splashProgress = (ImageView) findViewById(R.id.splash_pb_id);
		// Measuring with UNSPECIFIED and laying out by hand gives the text image its natural width
		// before the first draw, which targetWidth needs.
		splashText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		splashText.layout(0, 0, splashText.getMeasuredWidth(), splashText.getMeasuredHeight());
		final View v = splashProgress;
		// The dp amount is truncated to whole pixels. For example, a 200 px image at density 2
		// gives 200 - 8 = 192.
		final float targetWidth = splashText.getWidth()	- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, SplashActivity.this.getResources().getDisplayMetrics());
		splashText.measure(MeasureSpec.makeMeasureSpec(v.getLayoutParams().width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(v.getLayoutParams().height,MeasureSpec.EXACTLY));
		// The progress image starts collapsed, so the animation grows it from nothing.
		v.getLayoutParams().width = 0;
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,Transformation t) {
				Log.e("Dev",String.valueOf((int) (targetWidth * interpolatedTime)));
				FrameLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
				// With a target of 192, time 0.5 gives 96 px. Exactly 1 switches to MATCH_PARENT,
				// filling the container.
				layoutParams.width = interpolatedTime == 1 ? LayoutParams.MATCH_PARENT: (int) (targetWidth * interpolatedTime);
				v.setLayoutParams(layoutParams);
				// applyTransformation can run more than once at time 1. hasLaunched makes sure the
				// next screen starts only once.
				if (interpolatedTime == 1&&hasLaunched==false) {
					hasLaunched=true;
					// MainActivity only opens when the intro is done and at least one
					// category is selected. Otherwise IntroActivity opens.
					if (appSettings.isIntroDone() && cachedItems != null&& cachedItems.size() > 0) {
						startActivity(new Intent(SplashActivity.this,MainActivity.class));
					} else {
						startActivity(new Intent(SplashActivity.this,IntroActivity.class));
					}
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}

			}

			@Override
			public boolean willChangeBounds() {
				// Returns true because the transformation changes the view's layout width rather
				// than only its drawing.
				return true;
			}
		};
		a.setDuration(1600);
		v.startAnimation(a);
	}

}
