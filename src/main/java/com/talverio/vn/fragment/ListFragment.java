package com.talverio.vn.fragment;

/**
 * "Tin hot" page as a list.
 */
public final class ListFragment extends NewsFragment {
	public ListFragment() {
		super(HOT, false);
	}
}
