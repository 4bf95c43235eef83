package com.peldavo.gids.baselibs.UI.immersive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

/**
 * Lets an activity draw under a transparent status bar; the view tagged for it then gets the
 * status bar's height as top padding so its content stays below the bar.
 */
public class ImmersiveHelper {

    private static final int TAG_KEY_PADDING = R.id.base_immersive_padding;
    private static int statusBarHeight;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Makes the status bar transparent with the layout drawn under it. */
    public static void init(Activity activity) {
        if (activity == null || !isSupported() || activity.getWindow() == null) {
            return;
        }
        statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Adds the status bar height to the target's top padding (once). */
    public static void applyImmersive(View target) {
        if (target == null || Boolean.TRUE.equals(target.getTag(TAG_KEY_PADDING))) {
            return;
        }
        int h = statusBarHeight > 0 ? statusBarHeight : ScreenUtils.getStatusBarHeight(target.getContext());
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + h, target.getPaddingRight(), target.getPaddingBottom());
        target.setTag(TAG_KEY_PADDING, Boolean.TRUE);
    }

    /** Takes the added status bar padding off again. */
    public static void clearImmersive(View target) {
        if (target == null || !Boolean.TRUE.equals(target.getTag(TAG_KEY_PADDING))) {
            return;
        }
        int h = statusBarHeight > 0 ? statusBarHeight : ScreenUtils.getStatusBarHeight(target.getContext());
        target.setPadding(target.getPaddingLeft(), Math.max(0, target.getPaddingTop() - h), target.getPaddingRight(), target.getPaddingBottom());
        target.setTag(TAG_KEY_PADDING, Boolean.FALSE);
    }
}
