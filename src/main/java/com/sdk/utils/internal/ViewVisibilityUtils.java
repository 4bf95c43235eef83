/*
 * Decides whether an ad view counts as visible on screen. isViewVisible checks attachment,
 * visibility, size and alpha. It then asks isCoveredBySibling whether a view drawn after it covers
 * it, measures how much of its full and clipped bounds lies on screen, and finally checks that the
 * screen is on. Covering is found by walking later siblings up the hierarchy, descending into each
 * with isCoveredByChild, and testing each candidate in isCoveredByView for overlap and an opaque
 * background. Percentage thresholds are applied to pixel areas from intersectionArea, and any
 * exception yields false.
 */
package com.sdk.utils.internal;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.utils.LogUtils;

public final class ViewVisibilityUtils {
    // visiblePercent is the share of the view, in percent, that has to be visible on screen.
    public static boolean isViewVisible(Context context, View view, int visiblePercent) {
        try {
            if (view == null) {
                LogUtils.verbose();
                return false;
            } else if (view.getParent() == null) {
                LogUtils.verbose();
                return false;
            } else if (view.getWindowVisibility() != View.VISIBLE) {
                LogUtils.verbose();
                return false;
            } else if (view.getVisibility() != View.VISIBLE) {
                LogUtils.verbose();
                return false;
            } else if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
                new StringBuilder("adView has invisible dimensions (w=").append(view.getMeasuredWidth()).append(", h=")
                        .append(view.getMeasuredHeight());
                LogUtils.verbose();
                return false;
            } else {
                // getAlpha exists from API 11; below 0.9, such as 0.85, the view counts as hidden.
                if (Build.VERSION.SDK_INT >= 11) {
                    if (view.getAlpha() < 0.9f) {
                        LogUtils.verbose();
                        return false;
                    }
                }
                Rect rect = new Rect();
                // rect receives the part of the view left after clipping by its ancestors; it
                // feeds the cover test and the second area test.
                view.getGlobalVisibleRect(rect);
                // visiblePercent doubles as the cover threshold: with 50 and a fully shown 300x250
                // ad, a view covers only if at most 37500 px² of the ad lies outside it and its
                // background is opaque.
                if (isCoveredBySibling(rect, view, visiblePercent)) {
                    LogUtils.verbose();
                    return false;
                }
                int width = view.getWidth();
                int height = view.getHeight();
                int[] location = new int[2];
                try {
                    view.getLocationOnScreen(location);
                } catch (Exception e) {
                    LogUtils.verbose();
                    return false;
                }
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                Rect screenRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
                // viewBounds holds the view's full, unclipped bounds on screen.
                Rect viewBounds = new Rect(location[0], location[1], location[0] + width, location[1] + height);
                // Leaves early when the view lies wholly left of, above, right of or below the
                // screen; this also guarantees both spans overlap, which intersectionArea needs.
                if (location[0] + width <= 0 || location[1] + height <= 0 || 
                        screenRect.right <= location[0] || screenRect.bottom <= location[1]) {
                    return false;
                }
                // Example: a 300x250 view with visiblePercent = 50 needs 37500 px² inside the screen.
                double minVisibleArea = (double) (height * width) * visiblePercent / 100.0;
                if (intersectionArea(screenRect, viewBounds) < minVisibleArea) {
                    return false;
                } else {
                    // Repeats the area test on the clipped rect, so a view whose bounds are on
                    // screen still fails if a parent clips it below the required share.
                    if ((rect.left >= screenRect.right || rect.right <= screenRect.left || 
                            rect.top >= screenRect.bottom || rect.bottom <= screenRect.top) 
                            || intersectionArea(screenRect, rect) < minVisibleArea) {
                        LogUtils.verbose();
                        return false;
                    }
                    // Passing every geometric test still gives false while the screen is off.
                    return isScreenOn(context);
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * At each level, checks the views after mAdView in its parent's child order, which draw on top
     * of it, then repeats with the parent as the view; returns false once the parent is not a
     * ViewGroup.
     */
    private static boolean isCoveredBySibling(Rect mAdArea, View mAdView, int coverageThreshold) {
        if (mAdArea == null || mAdView == null || mAdView.getParent() == null || !(mAdView.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parentViewGroup = (ViewGroup) mAdView.getParent();
        for (int childIndex = parentViewGroup.indexOfChild(mAdView) + 1; childIndex < parentViewGroup.getChildCount(); childIndex++) {
            if (isCoveredByChild(mAdArea, parentViewGroup.getChildAt(childIndex), coverageThreshold)) {
                return true;
            }
        }
        return isCoveredBySibling(mAdArea, parentViewGroup, coverageThreshold);
    }

    private static boolean isCoveredByChild(Rect mAdArea, View view, int mCoverageThreshold) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped.
        if (mAdArea == null || view == null || !view.isShown()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            // A fully transparent view is skipped together with all its children.
            if (view.getAlpha() <= 0.0f) {
                return false;
            }
        }
        if (view.getVisibility() == View.VISIBLE && isCoveredByView(mAdArea, view, mCoverageThreshold)) {
            return true;
        }
        // A view that does not cover on its own may still hold a child that does, so groups are
        // searched depth-first.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        int i = 0;
        while (i < ((ViewGroup) view).getChildCount()) {
            if (isCoveredByChild(mAdArea, ((ViewGroup) view).getChildAt(i), mCoverageThreshold)) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Both branches test overlap with the clipped rect, then with the unclipped on-screen bounds,
     * then the uncovered share, then background opacity; a ViewGroup without a background is
     * rejected first, other views last.
     */
    private static boolean isCoveredByView(Rect rect, View view, int coverageThreshold) {
        if (rect == null || view == null) {
            return false;
        }
        Rect viewArea;
        int[] viewLocation;
        int viewWidth;
        int viewHeight;
        if (view instanceof ViewGroup) {
            if (view.getBackground() == null) {
                return false;
            }
            viewArea = new Rect();
            view.getGlobalVisibleRect(viewArea);
            if (rect.left >= viewArea.right || rect.right <= viewArea.left || rect.top >= viewArea.bottom || rect.bottom <= viewArea.top) {
                return false;
            }
            viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
            if (viewLocation[0] + viewWidth <= 0 || viewLocation[1] + viewHeight <= 0 || rect.right <= viewLocation[0] || rect.bottom <= viewLocation[1]) {
                return false;
            }
            // A true result here means more than coverageThreshold percent of the ad area lies outside this view,
            // so the view does not count as covering it.
            if (isCoveredByArea(viewArea, rect, coverageThreshold)) {
                return false;
            }
            // A background that is at most 90% opaque does not hide what lies beneath it.
            if ((Build.VERSION.SDK_INT > 19 && ((float) view.getBackground().getAlpha()) <= 229.5f)
                    || (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 19 && (view.getBackground() instanceof ColorDrawable) && ((float) (
                    ((ColorDrawable) view.getBackground()).getColor() >>> 24)) <= 229.5f)) {
                return false;
            }
            return true;
        }
        viewArea = new Rect();
        view.getGlobalVisibleRect(viewArea);
        if (rect.left >= viewArea.right || rect.right <= viewArea.left || rect.top >= viewArea.bottom || rect.bottom <= viewArea.top) {
            return false;
        }
        viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        if (viewLocation[0] + viewWidth <= 0 || viewLocation[1] + viewHeight <= 0 || rect.right <= viewLocation[0] || rect.bottom <= viewLocation[1]) {
            return false;
        }
        if (isCoveredByArea(viewArea, rect, coverageThreshold)) {
            return false;
        }
        // Opacity is read from Drawable.getAlpha above API 19, and on API 11 to 19 only from a
        // ColorDrawable's color alpha byte; other drawables there, and all below API 11, count as
        // opaque. 229.5 is 90% of 255, so alpha 230 covers and 229 does not.
        if (view.getBackground() == null
                || (Build.VERSION.SDK_INT > 19 && ((float) view.getBackground().getAlpha()) <= 229.5f)
                || (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 19 && (view.getBackground() instanceof ColorDrawable) && ((float) (
                ((ColorDrawable) view.getBackground()).getColor() >>> 24)) <= 229.5f)) {
            return false;
        }
        return true;
    }

    private static boolean isCoveredByArea(Rect rect, Rect coverage, int threshold) {
        int commonArea = intersectionArea(rect, coverage);
        // Example: coverage 100x100 = 10000 px², common area 6000, threshold 50: the uncovered
        // 4000 is not above 5000, so this returns false and the caller may treat the view as
        // covering.
        return (coverage.width() * coverage.height()) - commonArea > ((int) (((double) (coverage.width() * coverage.height())) * threshold / 100.0));
    }

    private static int intersectionArea(Rect a, Rect b) {
        // The vertical extent goes through abs and the horizontal does not, so the product is the
        // overlap area only when the rectangles overlap in both directions, which every caller
        // checks first.
        return Math.abs(Math.max(a.top, b.top) - Math.min(a.bottom, b.bottom)) * (Math.min(a.right, b.right) - Math.max(a.left, b.left));
    }

    public static boolean isScreenOn(Context context) {
        try {
            // Any exception is treated as screen off.
            if (((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            new StringBuilder("adView exception:").append(e.getMessage());
            LogUtils.verbose();
            e.printStackTrace();
            return false;
        }
    }
}
