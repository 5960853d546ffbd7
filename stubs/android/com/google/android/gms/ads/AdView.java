// Stand-in for Google Mobile Ads (not served here): no ad network is reached. loadAd shows a plain
// placeholder banner naming the ad unit and reports it loaded, or reports a failure when no unit is
// set; the report comes after loadAd returns, as the real view's does.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private String adUnitId = "";
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		final boolean loaded = adUnitId != null && adUnitId.length() > 0;
		if (loaded) {
			TextView banner = new TextView(getContext());
			banner.setText("Quảng cáo · " + adUnitId);
			banner.setTextColor(Color.WHITE);
			banner.setBackgroundColor(Color.DKGRAY);
			banner.setGravity(Gravity.CENTER);
			int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
			removeAllViews();
			addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener == null) {return;}
				if (loaded) {adListener.onAdLoaded();} else {adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);}
			}
		});
	}
}
