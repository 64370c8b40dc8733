/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentPagerAdapter. The page count
 * comes from the list size, and every page title is empty.
 */
package com.ralreno.ymgame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A null or empty list returns no fragment, and getCount reports zero in the same case.
		if (fragments == null || fragments.size() == 0)
			return null;
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public int getCount() {
		return (null == fragments) ? 0 : fragments.size();
	}
}
