/*
 * Lays out a RecyclerView as a snapping gallery: the child nearest a focal slot is full size and
 * its neighbours shrink with distance. A LinearSnapHelper is attached when the manager joins a
 * window. It settles scrolling onto one child and tells onScrollStateChanged which child is
 * selected, and the listener hears only about position changes. After each layout pass and before
 * each scroll step, the children are rescaled by comparing their leading edge against a slot
 * derived from scaleRatio and the list's width or height.
 */
package com.DraleRel.publish.newedition.template.display;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class GallaryLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Fraction of the list size used for the slot maths. It must be set before the first layout
     * completes, because scaleRange is derived from it only once.
     */
    private float scaleRatio;
    /**
     * The most a child shrinks by. It stays 0 until the first completed layout fills it in.
     */
    private float scaleRange   = 0;
    private int selectedPosition = -1;
    private LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnItemSelectedListener itemSelectedListener;

    GallaryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, View view);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Until something has been selected, attaching the first item fakes an idle scroll. This
        // reports the item the snap helper picks without any user scroll.
        if (selectedPosition == -1 && getPosition(view) == 0) {
            onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Selection is checked when scrolling settles and when a drag starts. selectedPosition
        // only advances while a listener is set.
        if (state == RecyclerView.SCROLL_STATE_IDLE || state == RecyclerView.SCROLL_STATE_DRAGGING) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                if (selectedPosition != position && itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position, snapView);
                    selectedPosition = position;
                }
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scales from the children's positions as they were before this scroll step is applied.
        scaleHorizontally();
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scaleVertically();
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (scaleRange == 0) {
            // With a ratio of 0.0667, 2 × 0.0667 / (1 − 0.2667) is about 0.18, so a child a full
            // step away drops to about 82% size.
            scaleRange = (2 * scaleRatio) / (1 - 4 * scaleRatio);
        }
        applyOrientationScale();
    }

    private void applyOrientationScale() {
        switch (getOrientation()) {
            case LinearLayoutManager.HORIZONTAL:
                scaleHorizontally();
                break;

            case LinearLayoutManager.VERTICAL:
                scaleVertically();
                break;
        }
    }

    private void scaleHorizontally() {
        // The focal slot lies two ratio-widths in, and one step is the width minus four
        // ratio-widths. For a 1080-pixel list and ratio 0.0667, middle is 144 and base is 792.
        float middle = 2 * (getWidth() * scaleRatio);
        float base = getWidth() * (1 - 4 * scaleRatio);
        applyScale(middle, base);
    }

    private void scaleVertically() {
        float middle = 2 * (getHeight() * scaleRatio);
        float base = getHeight() * (1 - 4 * scaleRatio);
        applyScale(middle, base);
    }

    // Shrinks each child according to how far its leading edge is from the centred slot.
    private void applyScale(float middle, float base) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            int offset = view.getLeft();
            if (getOrientation() == LinearLayoutManager.VERTICAL) {
                offset = view.getTop();
            }
            float numerator = (offset - middle);
            float delta     = numerator / base;
            // delta counts the steps between the leading edge and the slot, clamped to ±1, and
            // both branches shrink by |delta| × scaleRange. For example, a left edge at 540 gives
            // delta 0.5 and scale about 0.91.
            delta = Math.min(1, Math.max(-1, delta));
            if (delta > 0) {
                setChildScale(view, 1 - delta * scaleRange);
            } else {
                setChildScale(view, 1 + delta * scaleRange);
            }
        }
    }

    private void setChildScale(View child, float scale) {
        // Pivots at the centre so a child shrinks in place rather than towards its top-left
        // corner.
        child.setPivotX(child.getWidth() / 2f);
        child.setPivotY(child.getHeight() / 2f);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
