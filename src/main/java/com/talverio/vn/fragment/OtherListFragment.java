package com.talverio.vn.fragment;

/**
 * One channel's page as a list, from the page's "url" and "id" arguments.
 */
public final class OtherListFragment extends NewsFragment {
	public OtherListFragment() {
		super(CHANNEL, false);
	}
}
