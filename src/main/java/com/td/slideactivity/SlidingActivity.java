package com.td.slideactivity;

import com.td.widget.BaseActivity;
import com.talverio.net.R;

/**
 * A screen that slides in over the one before (see PreviewLauncher) and slides out when it closes.
 */
public class SlidingActivity extends BaseActivity {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slideactivity_fade_forward, R.anim.slideactivity_slide_out_right);
	}
}
