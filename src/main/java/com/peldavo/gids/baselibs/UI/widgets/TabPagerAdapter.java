package com.peldavo.gids.baselibs.UI.widgets;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter over the pages a ViewPager already holds as child views (declared inside it in
 * the layout): page i is the pager's i-th page child, titled titles[i]. A missing page is shown
 * as an empty frame. With removeOnDestroy the views of pages out of range are dropped.
 */
public class TabPagerAdapter extends PagerAdapter {

    private final int count;
    private final boolean removeOnDestroy;
    private final String[] titles;
    private final SparseArray<View> pages = new SparseArray<>();

    public TabPagerAdapter(int count, boolean removeOnDestroy, String[] titles) {
        this.count = count;
        this.removeOnDestroy = removeOnDestroy;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pages.size() == 0) {
            // the pager's own children, in layout order, are the pages
            for (int i = 0; i < container.getChildCount(); i++) {
                pages.put(i, container.getChildAt(i));
            }
        }
        View page = pages.get(position);
        if (page != null && page.getParent() == container) {
            return page;
        }
        if (page == null || page.getParent() != null) {
            page = new FrameLayout(container.getContext());
        }
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (removeOnDestroy && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position >= 0 && position < titles.length ? titles[position] : null;
    }
}
