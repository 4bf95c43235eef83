/*
 * Serves a fixed list of fragments that are already built to a ViewPager, indexed by position.
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed and its
 * neighbours stay started.
 */
package com.DraleRel.publish.newedition.template;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TemplatePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TemplatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
