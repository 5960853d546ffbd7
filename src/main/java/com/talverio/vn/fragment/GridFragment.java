package com.talverio.vn.fragment;

/**
 * One channel's page as a grid, from the page's "url" and "id" arguments.
 */
public final class GridFragment extends NewsFragment {
	public GridFragment() {
		super(CHANNEL, true);
	}
}
