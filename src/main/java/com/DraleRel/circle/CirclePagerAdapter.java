/*
 * Serves the given fragment list to the pager by position and titles the first three pages from a
 * fixed array.
 */
package com.DraleRel.circle;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CirclePagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles by position; any page at index 3 or beyond gets an empty title.
     */
    private final String[] tabTitles = new String[]{"new", "chat", "activity"};
    private List<? extends Fragment> fragments;

    public CirclePagerAdapter(Context context, FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Expects a non-null list with an entry at position. getCount returns 0 for a null list,
        // so no page is requested then.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments == null || position >= tabTitles.length ? "" : tabTitles[position];
    }
}
