/*
 * Paints themes onto one target view and remembers the latest theme applied. A resource image is
 * set at once. A URL image first gets the colour background as a placeholder; the bitmap is then
 * loaded on a background thread and set on the UI thread only if no later applyBackground() call
 * has replaced the theme. Without an image, a gradient needs at least two colours, else the plain
 * colour is used; with neither, the background is left as it was.
 */
package com.peldavo.dralerel.themes.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.peldavo.dralerel.themes.bean.BackgroundTheme;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

/**
 * Paints a {@link BackgroundTheme} on a view: its image (a resource, or a URL fetched in the
 * background), else its gradient, else its colour. The theme's top height is kept as the view's
 * minimum height.
 */
public class BackgroundThemeBinder {

    private final View target;
    /**
     * The latest theme applied, compared by identity, so a slow image download cannot overwrite a
     * newer theme.
     */
    private BackgroundTheme current;

    public BackgroundThemeBinder(View target) {
        this.target = target;
    }

    public void applyBackground(int topViewHeight, final BackgroundTheme theme) {
        if (target == null || theme == null) {
            return;
        }
        current = theme;
        // A height of 0 or less leaves the minimum height alone.
        if (topViewHeight > 0) {
            target.setMinimumHeight(topViewHeight);
        }
        // The theme's radius is in dp: 8 on a density of 3 gives 24 px. It applies only to the
        // colour drawables, not to the images.
        float radius = theme.isRadius() ? theme.radius * target.getResources().getDisplayMetrics().density : 0;
        if (theme.ImageIsvalid() && theme.bkimg.resid != 0) {
            target.setBackgroundResource(theme.bkimg.resid);
        } else if (theme.ImageIsvalid() && !TextUtils.isEmpty(theme.bkimg.url)) {
            final String url = theme.bkimg.url;
            applyColors(theme, radius);
            BackgroundExecutor.getInstance().execute(() -> {
                final Bitmap bitmap = ImageLoader.loadBitmap(url, 10);
                if (bitmap != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        // Skips the bitmap when another theme was applied while it loaded.
                        if (current == theme) {
                            target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
                        }
                    });
                }
            });
        } else {
            applyColors(theme, radius);
        }
    }

    private void applyColors(BackgroundTheme theme, float radius) {
        if (theme.Linearcolor != null && theme.Linearcolor.size() >= 2) {
            int[] colors = new int[theme.Linearcolor.size()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = parse(theme.Linearcolor.get(i));
            }
            GradientDrawable drawable = new GradientDrawable(orientation(theme.engle), colors);
            drawable.setCornerRadius(radius);
            target.setBackground(drawable);
        } else if (!TextUtils.isEmpty(theme.bkcolor)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(parse(theme.bkcolor));
            drawable.setCornerRadius(radius);
            target.setBackground(drawable);
        }
    }

    private static GradientDrawable.Orientation orientation(int angle) {
        // Normalizes the angle to 0..359 and picks one of eight directions per 45 degrees, turning
        // counter-clockwise from left-to-right. For example, 90 gives BOTTOM_TOP, -90 becomes 270
        // and gives TOP_BOTTOM, and 100 falls in the 90 band.
        switch (((angle % 360) + 360) % 360 / 45) {
            case 1:
                return GradientDrawable.Orientation.BL_TR;
            case 2:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5:
                return GradientDrawable.Orientation.TR_BL;
            case 6:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    /**
     * An unparseable colour becomes transparent instead of throwing.
     */
    private static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
