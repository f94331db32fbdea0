/*
 * Supplies a pager with fragments and titles from two lists held by reference: the fragment list
 * alone sets the page count and which fragment each position returns, and the title list is read
 * at the same index.
 */
package com.draletia.ditel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages the given fragments; index i of the title list names page i.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
    private List<String> titleList;
    private List<Fragment> fragmentList;

    public MyFragmentAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException if the title list is shorter than the fragment list,
        // because getCount never looks at the titles.
        return titleList.get(position);
    }
}
