/*
 * Shows three tabs in a ViewPager: the two rank lists held as fields and a SquareFragment made
 * anew each time the activity is created. onCreateView inflates the layout, and onActivityCreated
 * finds the pager in it and gives it a FragmentTitledAdapter built from parallel fragment and
 * title lists, which must keep the same length and order. onSelected reaches the rank lists
 * through the fields, so it relies on them being the same instances put in the pager.
 */
package com.ralreno.ymgame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.ymgame.R;
import com.ralreno.ymgame.adapter.FragmentTitledAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行页: 魅力榜, 土豪榜 and 广场 in a titled pager.
 */
public class RankFragment2 extends Fragment {

    private RankFragment charmFragment = new RankFragment();
    private RankFragment3 richFragment = new RankFragment3();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.rank_pager);

        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(charmFragment);
        fragments.add(richFragment);
        fragments.add(new SquareFragment());
        List<String> titles = new ArrayList<String>();
        titles.add("魅力榜");
        titles.add("土豪榜");
        titles.add("广场");

        // With three pages and a limit of 2, every page stays within reach of any current page, so
        // built pages are kept alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentTitledAdapter(getChildFragmentManager(), fragments, titles));
    }

    /**
     * The two rank lists load the first time the tab is shown; the square loads by itself.
     */
    public void onSelected() {
        charmFragment.refreshIfEmpty();
        richFragment.refreshIfEmpty();
    }
}
