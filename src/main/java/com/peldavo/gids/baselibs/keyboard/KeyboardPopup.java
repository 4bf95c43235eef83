/*
 * Tracks soft-keyboard height changes by placing a zero-width, full-height popup over the
 * activity's content view and watching its layout. The popup uses adjust-resize, so when the
 * keyboard opens its window shrinks and a global layout callback runs updateKeyboardHeight. That
 * method compares the anchor height and the visible frame bottom with the previous pass. A nonzero
 * change is stored per orientation and passed to the listener. Callers use show once the anchor
 * has a window token, and release to drop the listener, cancel a pending show and dismiss.
 */
package com.peldavo.gids.baselibs.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.lang.reflect.Method;

public class KeyboardPopup extends PopupWindow {

    private Activity activity;
    private KeyboardListener listener;

    private View popupContentView;
    private View anchorView;
    private int portraitKeyboardHeight;
    private int landscapeKeyboardHeight;
    /**
     * Visible frame bottom and anchor height from the previous layout pass; zero means there was
     * no earlier pass, so the first pass only records them.
     */
    private int lastBottom;
    private int lastContentHeight;

    public KeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        lastContentHeight = 0;
        lastBottom = 0;
        popupContentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.popupwindow, null, false);
        setContentView(popupContentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering content, while height -1 (MATCH_PARENT) makes
        // it span the window so a keyboard resize shows up in its frame.
        setWidth(0);
        setHeight(-1);
        popupContentView.getViewTreeObserver().addOnGlobalLayoutListener(gloableLayout);
    }

    public void show() {
        // Without a window token the anchor is not attached and showing would fail, so the call is
        // skipped; posting runs the show as a later message on the anchor's thread.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            anchorView.post(showRunnable);
        }
    }

    public void release() {
        listener = null;
        // Removes a show still queued by show, so a released popup does not reappear.
        anchorView.removeCallbacks(showRunnable);
        dismiss();
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = ScreenUtils.getDisplayMetrics(context);
        // The navigation bar height is taken as the real display height from getRealMetrics,
        // called by reflection, minus the app-usable height; any failure leaves zero.
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int displayHeight = wm.getDefaultDisplay().getHeight();
            navigationBarHeight = realHeight - displayHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform dimen by name; a missing resource gives zero.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    // Derives the keyboard height change from the content height and the visible frame bottom
    private void updateKeyboardHeight() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        Rect rect = new Rect();
        popupContentView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();
        int contentHeight = anchorView.getHeight();
        int height = 0;

        int navigatinBarHeight = 0;
        // Estimates a bar height as the anchor height minus the display height, when the last
        // bottom or the popup height matches the display height; it is applied only to
        // frame-bottom changes below.
        if (contentHeight > 0 && point.y > 0 &&
                popupContentView.getHeight() > 0 && popupContentView.getHeight() < contentHeight &&
                lastBottom < contentHeight && (lastBottom == point.y || popupContentView.getHeight() == point.y)) {
            navigatinBarHeight = contentHeight - point.y;
        }
        if (contentHeight != lastContentHeight) {
            if (lastContentHeight != 0) {
                // A change in the anchor's own height counts toward the result; the first nonzero
                // height only seeds lastContentHeight.
                height = contentHeight - lastContentHeight;
            }
            lastContentHeight = contentHeight;
        }
        int offset = 0;
        if (lastBottom != rect.bottom) {
            if (lastBottom != 0) {
                // A swap of the bottom between the display height and the anchor height is treated
                // as a layout switch rather than a keyboard change, so offset stays zero.
                if (!((lastBottom == point.y && rect.bottom == anchorView.getHeight()) ||
                        (lastBottom == anchorView.getHeight() && rect.bottom == point.y))) {
                    offset = rect.bottom - lastBottom;
                }
                if (offset > 0) {
                    // The bar estimate widens the offset in the offset's own direction.
                    offset = offset + navigatinBarHeight;
                } else if (offset < 0) {
                    offset = offset - navigatinBarHeight;
                }
            }
            lastBottom = rect.bottom;
        }

        getNavigationBarHeight(activity);
        getStatusBarHeight(activity);

        // Worked example: with the anchor height unchanged and the frame bottom moving from 2000
        // to 1200, offset is -800 and realHeight is 800; closing gives -800, so the listener
        // receives a signed change, not an absolute height.
        int realHeight = height - offset;
        // Zero means nothing changed, so the listener is not called.
        if (realHeight == 0) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitKeyboardHeight = realHeight;
            notifyListener(portraitKeyboardHeight, orientation);
        } else {
            landscapeKeyboardHeight = realHeight;
            notifyListener(landscapeKeyboardHeight, orientation);
        }
    }

    private void notifyListener(int panelHeight, int orientation) {
        if (listener != null) {
            listener.onKeyboardChanged(panelHeight, orientation);
        }
    }

    /**
     * Runs on every layout pass of the popup's view tree, which includes resizes caused by the
     * keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener gloableLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (popupContentView != null) {
                updateKeyboardHeight();
            }
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Any exception from showing is swallowed, so a failed show leaves the popup
                // hidden without an error.
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            } catch (Exception e) {
            }
        }
    };

}
