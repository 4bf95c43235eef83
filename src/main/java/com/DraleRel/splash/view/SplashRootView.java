/*
 * Root frame layout that stores the top window inset in a static field each time insets are
 * applied, so other code can read it without holding a reference to the view.
 */
package com.DraleRel.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.peldavo.gids.baselibs.utils.WindowInsetsUtils;

public class SplashRootView extends FrameLayout {

    /**
     * Stays 0 until the first inset pass. It is shared by all instances, so it holds the value
     * from whichever instance was updated last.
     */
    public static int insetTop = 0;

    public SplashRootView(Context context) {
        super(context);
    }

    public SplashRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The value is read from the insets returned by the superclass, so it matches what this
        // view passes on.
        WindowInsets result = super.onApplyWindowInsets(insets);
        insetTop = WindowInsetsUtils.getTopInset(result);
        return result;
    }
}
