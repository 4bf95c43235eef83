/*
 * Feeds the search result pages to a ViewPager from a caller-supplied list, mapping each position
 * straight to a list index. The empty destroyItem override keeps pages attached once created.
 */
package com.DraleRel.search.result;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager适配器
 */
public class SearchResultPagerAdapter  extends FragmentPagerAdapter {
    /**
     * Kept by reference, so later changes to the caller's list show up in getCount.
     */
    private ArrayList<Fragment> fragments ;

    public SearchResultPagerAdapter( FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws an IndexOutOfBoundsException.
        return fragments.get(position);
    }

    // 不销毁页面, fragment 保持存活
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
