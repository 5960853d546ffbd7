package com.talverio.vn;

/**
 * The reading screen opened from the news pages: NotifyDetail2Activity's smart page, share and
 * next-article swipe, where back simply closes it.
 */
public class Detail2Activity extends NotifyDetail2Activity {

	@Override
	public void onBackPressed() {
		finish();
	}
}
