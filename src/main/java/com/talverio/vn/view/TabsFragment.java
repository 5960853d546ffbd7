package com.talverio.vn.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.talverio.net.R;

import java.util.ArrayList;

/**
 * The tab strip above the main pager: one TabFragment per page, the current one in the selected
 * style and scrolled into view.
 */
public final class TabsFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private HorizontalScrollView scrollView;
	private ViewPager pager;
	private ArticlePagerAdapter adapter;
	private ArrayList<TabFragment> tabs = new ArrayList<TabFragment>();
	private int current;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		scrollView = (HorizontalScrollView) inflater.inflate(R.layout.fragment_tabs, container, false);
		return scrollView;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		adapter = (ArticlePagerAdapter) pager.getAdapter();
		current = pager.getCurrentItem();
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Tabs restored with a saved state give way to the new set.
		for (Fragment restored : getChildFragmentManager().getFragments()) {ft.remove(restored);}
		for (int i = 0; i < adapter.getCount(); i++) {
			TabInfo info = adapter.getEntry(i);
			TabFragment tab = TabFragment.newInstance(i, info.getTitle(), info.getColor());
			tabs.add(tab);
			ft.add(R.id.tabs_layout, tab);
		}
		ft.commitNow();
		pager.addOnPageChangeListener(this);
	}

	/**
	 * The tabs' views are created with this fragment's activity, so the styles are applied here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		for (int i = 0; i < tabs.size(); i++) {
			if (i == current) {
				tabs.get(i).applySelectedStyle();
			} else {
				tabs.get(i).applyUnselectedStyle();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		int previous = current;
		current = position;
		tabs.get(previous).applyUnselectedStyle();
		tabs.get(position).applySelectedStyle();
		View tab = tabs.get(position).getView();
		// Centres the tab in the strip; the scroll view clamps at both ends.
		scrollView.smoothScrollTo(tab.getLeft() - (scrollView.getWidth() - tab.getWidth()) / 2, 0);
		((TabSelectionListener) adapter.instantiateItem(pager, previous)).onTabUnselected(previous);
		((TabSelectionListener) adapter.instantiateItem(pager, position)).onTabSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
