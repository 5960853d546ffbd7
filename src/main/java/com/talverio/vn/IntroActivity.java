package com.talverio.vn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.td.util.AppSettings;
import com.td.widget.BaseActivity;
import com.talverio.net.R;

/**
 * First run: the welcome animation, then "Bắt đầu" marks the intro done and opens MainActivity.
 */
public class IntroActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		findViewById(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new AppSettings(this).setIntroDone(true);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
