package com.talverio.vn;

import android.os.Bundle;

import com.td.widget.BaseActivity;
import com.talverio.net.R;

/**
 * The settings page (LastFragment) on its own, opened from the article screens.
 */
public class DeliveryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery);
	}
}
