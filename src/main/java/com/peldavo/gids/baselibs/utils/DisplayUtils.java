/*
 * Groups screen and input helpers. Size and dp calls pass through to ScreenUtils and DensityUtils,
 * and formatCount turns counts into short K/M labels. The keyboard methods decide from a touch
 * whether the focused edit text was left, then hide or show the soft keyboard through the app-wide
 * input method service.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Locale;

/**
 * Screen size, dp conversion, count texts and soft-keyboard helpers.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    /** 999 → "999", 1234 → "1.2K", 2500000 → "2.5M". */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(Math.max(0, count));
        }
        // Below 999950 the value stays in K: 999949 gives 999.949, printed as "999.9K". From
        // 999950 on, "%.1f" would print 1000.0K, so those counts switch to M, where 999950 shows
        // as "1M". Locale.US keeps the decimal point a dot.
        if (count < 999950) {
            return trim(String.format(Locale.US, "%.1f", count / 1000f)) + "K";
        }
        return trim(String.format(Locale.US, "%.1f", count / 1000000f)) + "M";
    }

    private static String trim(String number) {
        // Drops a trailing ".0" so 2000 reads "2K", not "2.0K".
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }

    /** Whether the event's screen point falls inside the (shown) view. */
    public static boolean isTouchInView(View view, MotionEvent event) {
        if (view == null || event == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Raw event coordinates and getLocationOnScreen are both in screen space. Edges count as
        // inside, so a 50x40 view at (100, 200) accepts x from 100 to 150.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /** True when the event touches outside the focused edit text (so the keyboard should go). */
    public static boolean shouldHideKeyboard(View view, MotionEvent event) {
        // Any view other than an EditText yields false, so the keyboard stays.
        if (view instanceof EditText) {
            return !isTouchInView(view, event);
        }
        return false;
    }

    private static InputMethodManager imm() {
        return (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(IBinder token) {
        InputMethodManager imm = imm();
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            hideKeyboard(view.getWindowToken());
        }
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = imm();
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void toggleSoftInput() {
        InputMethodManager imm = imm();
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
