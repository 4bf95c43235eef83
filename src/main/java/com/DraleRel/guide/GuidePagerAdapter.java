/*
 * Serves a fixed list of fragments to a ViewPager by position. The list is held rather than
 * copied, so its order sets the page order.
 */
package com.DraleRel.guide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

class GuidePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    GuidePagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm, 1);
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
