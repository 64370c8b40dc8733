/*
 * Pairs a list of fragments with a parallel list of titles for a ViewPager, so the fragment at
 * index i is labelled by the title at index i.
 */
package com.ralreno.ymgame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTitledAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<String> titles;

	public FragmentTitledAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		if (fragments == null || fragments.size() == 0)
			return null;
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title list may be shorter than the fragment list. With three pages and two titles,
		// position 2 gets an empty title.
		return (titles.size() > position) ? titles.get(position) : "";
	}

	@Override
	public int getCount() {
		return (null == fragments) ? 0 : fragments.size();
	}
}
