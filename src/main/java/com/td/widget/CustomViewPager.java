package com.td.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that also reports a swipe past its first page (finger moving right) or past its last
 * page (finger moving left) by more than a quarter of its width.
 */
public class CustomViewPager extends ViewPager {

	public interface SwipeListener {
		void onLeftEdgeSwipe();

		void onRightEdgeSwipe();
	}

	private SwipeListener swipeListener;
	private float downX;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListener(SwipeListener listener) {
		swipeListener = listener;
	}

	// Every touch passes here once, whether a page or the pager itself handles it.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (dx > getWidth() / 4 && getCurrentItem() == 0) {
				swipeListener.onLeftEdgeSwipe();
			} else if (-dx > getWidth() / 4 && getCurrentItem() == getAdapter().getCount() - 1) {
				swipeListener.onRightEdgeSwipe();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
