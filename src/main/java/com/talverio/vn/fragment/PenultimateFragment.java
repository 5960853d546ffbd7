package com.talverio.vn.fragment;

/**
 * "Đã đọc": the 30 newest read articles, reloaded whenever the tab is selected.
 */
public final class PenultimateFragment extends NewsFragment {
	public PenultimateFragment() {
		super(READ, false);
	}

	@Override
	public void onTabSelected(int index) {
		adapter.setItems(stored());
	}
}
