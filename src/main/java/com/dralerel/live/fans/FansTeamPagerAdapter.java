/*
 * Supplies pager fragments for a list of tabs, choosing the fragment class from each tab's type.
 * Each fragment is created at most once per position and kept in a SparseArray cache. Every
 * created fragment gets the same arguments Bundle that was passed to the constructor.
 */
package com.dralerel.live.fans;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peldavo.dralerel.views.tablayout.TabData;
import com.dralerel.live.fans.pages.GridTeamListFragment;
import com.dralerel.live.fans.pages.MyTeamFragment;
import com.dralerel.live.fans.views.FansTeamListLayout;

import java.util.List;

public class FansTeamPagerAdapter extends FragmentPagerAdapter {

    private List<TabData> tabs;
    private SparseArray<Fragment> fragmentCache;
    private Bundle arguments;

    public FansTeamPagerAdapter(FragmentManager fm, List<TabData> tabs, Bundle arguments) {
        // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
        // visible page reaches the resumed state.
        super(fm, 1);
        this.tabs = tabs;
        fragmentCache = new SparseArray<>();
        this.arguments = arguments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentCache.get(position);
        if (fragment != null) {
            return fragment;
        }
        // Joined-type tabs get GridTeamListFragment and created-type tabs get MyTeamFragment. Any
        // other type leaves fragment null.
        final int tabType = Integer.valueOf(tabs.get(position).getType());
        if (tabType == FansTeamListLayout.FLAG_JOINED) {
            fragment = new GridTeamListFragment();
        } else if (tabType == FansTeamListLayout.FLAG_CREATED) {
            fragment = new MyTeamFragment();
        }
        if (fragment != null) {
            fragment.setArguments(arguments);
        }
        // A null result is cached too, but the null check above treats it as a miss, so such a
        // position goes through creation again on every call.
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
