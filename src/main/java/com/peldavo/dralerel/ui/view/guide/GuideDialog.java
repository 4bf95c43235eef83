/*
 * Keeps the steps in the order they were first added, with a single current GuideViewHolder. Each
 * showStep() closes the step on screen before showing the next one. A missing step, or a step
 * whose show() returns null, ends the whole guide. finish() acts once: it sets finished, closes
 * the current step and tells the listener, after which later calls, including the start posted by
 * build(), do nothing.
 */
package com.peldavo.dralerel.ui.view.guide;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.peldavo.dralerel.ui.view.lifecycle.ViewLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide in several steps, one {@link GuideBuilder} each, shown one after another. build()
 * opens it at the first step (on the next turn of the main loop, so a listener set right after
 * build() hears that step). Each step's {@link ViewLifecycle}: onShow() goes on to the next step
 * (after the last one the guide ends), onHide() ends the guide, onStateChanged(step) jumps to that
 * step; findView looks inside the step's layout.
 */
public class GuideDialog {

    public interface GuideDialogListener {
        void onStepShow(int step, ViewLifecycle lifecycle);

        void onFinish();
    }

    public static class GuideDialogBuilder {
        private final List<Integer> order = new ArrayList<>();
        private final SparseArray<GuideBuilder> steps = new SparseArray<>();

        public GuideDialogBuilder addStep(int step, GuideBuilder builder) {
            if (builder != null) {
                // Adding a step number again replaces its builder but keeps its first place in the
                // order.
                if (steps.get(step) == null) {
                    order.add(step);
                }
                steps.put(step, builder);
            }
            return this;
        }

        public GuideDialog build() {
            final GuideDialog dialog = new GuideDialog(order, steps);
            // If dismiss() comes before this posted start runs, finished stops it from showing
            // anything.
            new Handler(Looper.getMainLooper()).post(dialog::start);
            return dialog;
        }
    }

    private final List<Integer> order;
    private final SparseArray<GuideBuilder> steps;
    private GuideDialogListener listener;
    private GuideViewHolder current;
    private boolean finished;
    private boolean started;

    private GuideDialog(List<Integer> order, SparseArray<GuideBuilder> steps) {
        this.order = order;
        this.steps = steps;
    }

    public void setListener(GuideDialogListener listener) {
        this.listener = listener;
    }

    private void start() {
        if (started || finished) {
            return;
        }
        started = true;
        if (order.isEmpty()) {
            finish();
        } else {
            showStep(order.get(0));
        }
    }

    private void showStep(final int step) {
        if (finished) {
            return;
        }
        closeCurrent();
        GuideBuilder builder = steps.get(step);
        if (builder == null) {
            finish();
            return;
        }
        // A tap outside the step's layout ends the whole guide, not just this step.
        builder.setOutsideClick(this::finish);
        current = builder.show();
        if (current == null) {
            finish();
            return;
        }
        final GuideViewHolder holder = current;
        if (listener != null) {
            // The lifecycle keeps its own step, so onShow() moves on from that step even if it is
            // called after another step has taken over.
            listener.onStepShow(step, new ViewLifecycle() {
                @Override
                public void onShow() {
                    next(step);
                }

                @Override
                public void onHide() {
                    finish();
                }

                @Override
                public void onStateChanged(int state) {
                    showStep(state);
                }

                @Override
                public <T extends View> T findView(int resId) {
                    return holder.findView(resId);
                }
            });
        }
    }

    private void next(int step) {
        // Example: with order [3, 1, 5], onShow() of step 1 finds index 1 and shows 5; onShow() of
        // 5 has no successor and finishes.
        int index = order.indexOf(step);
        if (index >= 0 && index + 1 < order.size()) {
            showStep(order.get(index + 1));
        } else {
            finish();
        }
    }

    private void closeCurrent() {
        if (current != null) {
            GuideViewHolder holder = current;
            // current is cleared before dismiss(), so a callback fired by the dismissal sees no
            // step on screen.
            current = null;
            holder.dismiss();
        }
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        closeCurrent();
        if (listener != null) {
            listener.onFinish();
        }
    }

    public boolean isShowing() {
        return current != null && !finished;
    }

    public void dismiss() {
        finish();
    }
}
