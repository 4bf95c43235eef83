/*
 * Serves exactly two pre-built views to a ViewPager: position 0 gets firstView and any other
 * position secondView. instantiateItem adds the view to the container and returns that view itself
 * as the page key, so isViewFromObject matches by identity.
 */
package com.dralerel.live.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class GiftPagerAdapter extends PagerAdapter {

    private View firstView;
    private View secondView;

    public GiftPagerAdapter(View firstView, View secondView){
         this.firstView = firstView;
         this.secondView = secondView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (position == 0) {
            container.addView(firstView);
            return firstView;
        }else{
            container.addView(secondView);
            return secondView;
        }
    }

}
