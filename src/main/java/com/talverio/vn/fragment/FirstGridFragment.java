package com.talverio.vn.fragment;

/**
 * "Tin hot" page as a grid.
 */
public final class FirstGridFragment extends NewsFragment {
	public FirstGridFragment() {
		super(HOT, true);
	}
}
