package com.td.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.talverio.net.R;

/**
 * ExpandableListView whose groups can be dragged by their ic_sort handle; releasing over another
 * group reports both group positions to the DropListener. A disabled list does not drag.
 */
public class DragNDropExpandableListView extends ExpandableListView {

	private DropListener dropListener;
	private View dragView;
	private int dragFrom;
	private float downY;

	public DragNDropExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				Rect handle = new Rect();
				row.findViewById(R.id.ic_sort).getHitRect(handle);
				handle.offset(row.getLeft(), row.getTop());
				if (handle.contains(x, y)) {
					dragView = row;
					dragFrom = position;
					downY = y;
					return true;
				}
			}
		}
		if (dragView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationY(y - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The row goes back first, so that it does not hide the row it was dropped on.
			dragView.setTranslationY(0);
			dragView = null;
			int to = pointToPosition(x, y);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != INVALID_POSITION) {
				dropListener.onDrop(getPackedPositionGroup(getExpandableListPosition(dragFrom)),
						getPackedPositionGroup(getExpandableListPosition(to)));
			}
			break;
		}
		return true;
	}
}
