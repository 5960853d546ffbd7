/*
 * Supplies one fragment per tab to a pager, choosing the fragment class from the tab's position
 * and a layout mode string. The last two positions get fixed fragment types. Earlier positions get
 * list or grid variants. Each new fragment receives its tab's url, id and position as arguments.
 */
package com.talverio.vn.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talverio.vn.fragment.FirstGridFragment;
import com.talverio.vn.fragment.GridFragment;
import com.talverio.vn.fragment.LastFragment;
import com.talverio.vn.fragment.ListFragment;
import com.talverio.vn.fragment.OtherListFragment;
import com.talverio.vn.fragment.PenultimateFragment;
import com.talverio.vn.fragment.SecondGridFragment;
import com.talverio.vn.fragment.SecondListFragment;

import java.util.ArrayList;

public final class ArticlePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Filled by copying the caller's tabs in the constructor, so later changes to the caller's
	 * list do not alter the page count or titles.
	 */
	private ArrayList<TabInfo>	items			= new ArrayList<TabInfo>();
	public static String[]		colors			= { "#ffe74c3c", "#ff3498db", "#ff2ecc71", "#fff39c12",
			"#ff9b59b6" };
	/**
	 * Only the exact value "list" selects list fragments; any other value gives the grid variants.
	 */
	private String layoutMode = "grid";

	public ArticlePagerAdapter(FragmentManager fm, ArrayList<TabInfo> items, String layoutMode) {
		super(fm);
		this.items.clear();
		this.items.addAll(items);
		this.layoutMode = layoutMode;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).getTitle();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		// End positions are checked first. With 5 tabs: 4 is Last, 3 is Penultimate, 0 is first, 1
		// is second, 2 is other. With 2 tabs, position 0 becomes Penultimate.
		if (position == items.size() - 1) {
			fragment = new LastFragment();
		} else if (position == items.size() - 2) {
			fragment = new PenultimateFragment();
		} else {

			if (position == 0) {
				if (layoutMode.equals("list")) {
					fragment = new ListFragment();
				} else {
					fragment = new FirstGridFragment();
				}
			} else if (position == 1) {
				if (layoutMode.equals("list")) {
					fragment = new SecondListFragment();
				} else {
					fragment = new SecondGridFragment();
				}
			} else {
				if (layoutMode.equals("list")) {
					fragment = new OtherListFragment();
				} else {
					fragment = new GridFragment();
				}
			}
		}

		Bundle args = new Bundle();
		args.putString("url", items.get(position).getUrl());
		args.putInt("id", items.get(position).getId());
		args.putInt("position", position);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// pages are intentionally never destroyed
	}
	
	/**
	 * Reads the copied list directly, so a position outside 0 to getCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public TabInfo getEntry(int position){
		return items.get(position);
	}
}
