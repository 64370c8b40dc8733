package com.ralreno.ymgame.adapter;

import android.support.v4.b.n;
import android.support.v4.b.s;
import android.support.v4.b.w;

import java.util.List;

public class FragmentListAdapter extends w {

	private List<n> fragments;

	public FragmentListAdapter(s fm, List<n> ft) {
		super(fm);
		this.fragments = ft;
	}

	@Override
	public n a(int position) {
		// For a null or empty list this returns null instead of indexing, and getCount reports 0
		// in that case.
		if (fragments == null || fragments.size() == 0)
			return null;
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages of this adapter never have titles.
		return "";
	}

	@Override
	public int getCount() {
		return (null == fragments) ? 0 : fragments.size();
	}
}
