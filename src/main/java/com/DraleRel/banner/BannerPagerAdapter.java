/*
 * Adapts a fixed list of prebuilt page Views to a ViewPager. A page's View is added to the
 * container when instantiated and removed when destroyed, and that View doubles as the page key.
 */
package com.DraleRel.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public BannerPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are reused, not inflated, so a View must have no other parent when the pager asks
        // for it, or addView throws.
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
