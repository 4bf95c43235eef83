package com.dralerel.live.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * Window and bar helpers of the live screens, which draw under a translucent status bar.
 */
public class WindowHelper {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Moves the view down by the status bar height (top margin), so it is not covered. */
    public static void fitStatusBar(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(view.getContext());
            view.setLayoutParams(lp);
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** Same as fitStatusBar, for the room's top user bar. */
    public static void adjustForStatusBar(View view) {
        fitStatusBar(view);
    }

    /** The live home's tab look: short indicator under the text, white text, brighter when selected. */
    public static void styleTabLayout(TabLayout tabLayout) {
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setTabTextColors(Color.parseColor("#99FFFFFF"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
    }
}
