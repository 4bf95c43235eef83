/*
 * Root container that hides a popup menu when a touch lands outside both the menu and its toggle
 * icon. On each ACTION_DOWN it compares the raw screen coordinates with the on-screen bounds of
 * the registered icon and menu views, and hides the menu if the touch is in neither. The event is
 * then dispatched as usual, so the touched child still receives it.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * Root layout for showing circle detail page
 *
 */
public class CircleRootLayout extends RelativeLayout {

    private View menuIconView;
    private View menuLayoutView;

    public CircleRootLayout(Context context) {
        super(context);
    }

    public CircleRootLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until both the icon and the menu layout are set, touches pass through without any dismiss
     * check.
     */
    public void setMenuIcon(View iconView) {
        menuIconView = iconView;
    }

    public void setMenuLayout(View menuLayout) {
        menuLayoutView = menuLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getRawX();
            float y = ev.getRawY();

            if (menuIconView != null && menuLayoutView != null && menuLayoutView.getVisibility() == VISIBLE) {
                if (!isInsideMenuIcon(x, y) && !isInsideMenuLayout(x, y)) {
                    menuLayoutView.setVisibility(GONE);
                }
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every edge is inclusive, and raw coordinates are compared with getLocationOnScreen. For
     * example, a 40x40 icon at (100,200) contains x from 100 to 140 and y from 200 to 240.
     */
    private boolean isInsideMenuIcon(float x, float y) {
        int[] location = new int[2];
        menuIconView.getLocationOnScreen(location);

        int width = menuIconView.getWidth();
        int height = menuIconView.getHeight();

        return x >= location[0] && x <= location[0] + width && y >= location[1] && y <= location[1] + height;
    }

    private boolean isInsideMenuLayout(float x, float y) {
        int[] location = new int[2];
        menuLayoutView.getLocationOnScreen(location);

        int width = menuLayoutView.getWidth();
        int height = menuLayoutView.getHeight();

        return x >= location[0] && x <= location[0] + width && y >= location[1] && y <= location[1] + height;
    }
}
