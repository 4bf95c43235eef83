package com.dralerel.live.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Background shapes the live layouts declare as binding attributes. The generated bindings pass the
 * whole attribute set in a fixed order; the leading values describe the normal-state shape:
 * shape type, solid colour, stroke colour, stroke width, dash width, dash gap, corner radius, then
 * the top-left, top-right, bottom-left and bottom-right radii (dp). Later values (other states,
 * gradients, drawables) are unset in every layout here.
 */
public class ViewStyleHelper {

    private static int intAt(Object[] a, int i) {
        return a.length > i && a[i] instanceof Number ? ((Number) a[i]).intValue() : 0;
    }

    private static float floatAt(Object[] a, int i) {
        return a.length > i && a[i] instanceof Number ? ((Number) a[i]).floatValue() : 0f;
    }

    public static void apply(View view, Object... attrs) {
        if (view == null || attrs == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setShape(intAt(attrs, 0));
        d.setColor(intAt(attrs, 1));
        float strokeWidth = floatAt(attrs, 3);
        if (strokeWidth > 0) {
            d.setStroke((int) (strokeWidth * density), intAt(attrs, 2), floatAt(attrs, 4) * density, floatAt(attrs, 5) * density);
        }
        float radius = floatAt(attrs, 6);
        float tl = floatAt(attrs, 7), tr = floatAt(attrs, 8), bl = floatAt(attrs, 9), br = floatAt(attrs, 10);
        if (tl > 0 || tr > 0 || bl > 0 || br > 0) {
            d.setCornerRadii(new float[]{tl * density, tl * density, tr * density, tr * density,
                    br * density, br * density, bl * density, bl * density});
        } else if (radius > 0) {
            d.setCornerRadius(radius * density);
        }
        view.setBackground(d);
    }

    public static void applyShapeStyle(View view, Object... attrs) {
        apply(view, attrs);
    }
}
