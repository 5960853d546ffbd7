package com.talverio.vn.fragment;

/**
 * "Tin mới" page as a grid.
 */
public final class SecondGridFragment extends NewsFragment {
	public SecondGridFragment() {
		super(NEWEST, true);
	}
}
