package com.talverio.vn.fragment;

/**
 * "Tin mới" page as a list.
 */
public final class SecondListFragment extends NewsFragment {
	public SecondListFragment() {
		super(NEWEST, false);
	}
}
