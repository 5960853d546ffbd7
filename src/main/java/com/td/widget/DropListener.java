/*
 * Receives a finished drag as the group positions it moved from and to.
 */
package com.td.widget;

public interface DropListener {
	void onDrop(int from, int to);
}
