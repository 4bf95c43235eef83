/*
 * Collects a target view, a guide layout, a listener and a mask colour; show() turns them into an
 * overlay added on top of the activity's content view. The hole is measured once, from window
 * positions made relative to that content view, so a target that later moves, or was not yet laid
 * out, is not followed. The full-screen overlay is clickable, so it takes every tap that the guide
 * layout's own views do not; such a tap runs the outside-click action or dismisses the guide. The
 * returned GuideViewHolder removes the overlay and reports to the listener.
 */
package com.peldavo.dralerel.ui.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Shows a guide over the activity: the screen is dimmed except for the target view, and a guide
 * layout is placed at the target (its top aligned with the target's top, or its bottom with the
 * target's bottom when the target sits in the lower half). A tap outside the layout's own
 * clickable views closes the guide.
 */
public class GuideBuilder {

    public interface GuideListener {
        void onGuideShow(GuideViewHolder guideViewHolder);

        void onGuideDismiss(GuideViewHolder guideViewHolder);
    }

    private final Activity activity;
    private View targetView;
    private int layoutId;
    private GuideListener listener;
    /**
     * Black at alpha 0xB3 of 0xFF, about 70% opaque.
     */
    private int maskColor = 0xB3000000;
    private Runnable outsideClick;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder(Fragment fragment) {
        // A fragment that is not attached gives no activity, so show() then returns null.
        this.activity = fragment == null ? null : fragment.getActivity();
    }

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public GuideBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setMaskColor(int color) {
        this.maskColor = color;
        return this;
    }

    /** What a tap outside the guide's views does (default: close the guide). */
    GuideBuilder setOutsideClick(Runnable outsideClick) {
        this.outsideClick = outsideClick;
        return this;
    }

    /** Shows the guide; null when there is no live activity or no target view. */
    public GuideViewHolder show() {
        if (activity == null || activity.isFinishing() || targetView == null) {
            return null;
        }
        final ViewGroup host = activity.findViewById(android.R.id.content);
        if (host == null) {
            return null;
        }
        int[] hostPos = new int[2];
        host.getLocationInWindow(hostPos);
        int[] targetPos = new int[2];
        targetView.getLocationInWindow(targetPos);
        // Both positions are in window coordinates; subtracting the host's position puts the
        // target's rectangle in the overlay's own coordinates.
        final RectF hole = new RectF(targetPos[0] - hostPos[0], targetPos[1] - hostPos[1],
                targetPos[0] - hostPos[0] + targetView.getWidth(), targetPos[1] - hostPos[1] + targetView.getHeight());

        MaskLayout overlay = new MaskLayout(activity, hole, maskColor);
        View content = null;
        if (layoutId != 0) {
            // Inflating against the overlay without attaching lets the layout root's own width and
            // height be read, and they are copied below.
            content = LayoutInflater.from(activity).inflate(layoutId, overlay, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams given = content.getLayoutParams();
            if (given != null) {
                params.width = given.width;
                params.height = given.height;
            }
            params.leftMargin = (int) hole.left;
            // Example: in a host 2000 px high, a target spanning 1500..1600 has its centre at
            // 1550, past 1000, so the layout's bottom sits 400 px above the host's bottom, level
            // with the target's bottom. An unmeasured host of height 0 falls back to top
            // alignment.
            if (hole.centerY() > host.getHeight() / 2f && host.getHeight() > 0) {
                params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.START;
                params.bottomMargin = (int) Math.max(0, host.getHeight() - hole.bottom);
            } else {
                params.topMargin = (int) hole.top;
            }
            // A full-width layout keeps no left offset, so it spans the whole host.
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                params.leftMargin = 0;
            }
            overlay.addView(content, params);
        }
        // A one-element array lets the dismiss callback refer to the holder that is built together
        // with it.
        final GuideViewHolder[] holder = new GuideViewHolder[1];
        holder[0] = new GuideViewHolder(host, overlay, content, () -> {
            if (listener != null) {
                listener.onGuideDismiss(holder[0]);
            }
        });
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> {
            if (outsideClick != null) {
                outsideClick.run();
            } else {
                holder[0].dismiss();
            }
        });
        host.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onGuideShow(holder[0]);
        }
        return holder[0];
    }

    /** The dimmed full-screen layer with a clear hole over the target. */
    private static class MaskLayout extends FrameLayout {
        private final RectF hole;
        private final int maskColor;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskLayout(Context context, RectF hole, int maskColor) {
            super(context);
            this.hole = hole;
            this.maskColor = maskColor;
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The CLEAR paint erases pixels of this view's own software layer, so the hole shows
            // what lies beneath the overlay.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // FrameLayout skips onDraw by default; without this the mask is never drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(maskColor);
            // Corners are rounded by an eighth of the hole's shorter side: a 200 by 80 hole gets a
            // 10 px radius.
            float r = Math.min(hole.width(), hole.height()) / 8f;
            canvas.drawRoundRect(hole, r, r, clearPaint);
        }
    }
}
