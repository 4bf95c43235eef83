/*
 * Builds and shows a three-step guide dialog over the live room's gift area. The first step points
 * at the gift icon inside one item of the bound list, and the second and third steps point at the
 * bound anchor view. bindViews has to run before show, because show reads both bound views, and
 * the listener supplies the step-three image source and hears the OK choice. show returns false
 * and builds nothing when the first step's target cannot be found, and dismiss closes whatever
 * dialog show last built.
 */
package com.dralerel.live.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.dralerel.ui.view.guide.GuideBuilder;
import com.peldavo.dralerel.ui.view.guide.GuideDialog;
import com.peldavo.dralerel.ui.view.guide.GuideViewFinder;
import com.peldavo.dralerel.ui.view.lifecycle.ViewLifecycle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;

public class GiftGuideController {

    /**
     * Step keys passed to addStep; onStepShow switches on the same literal values 1 to 3 rather
     * than on these fields.
     */
    private final int stepGift = 1;
    private final int stepGuide2 = 2;
    private final int stepGuide3 = 3;
    private final int defaultStep = stepGift;
    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private View anchorView;
    private GuideDialog guideDialog;
    private GiftGuideCallback listener;

    public GiftGuideController(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void bindViews(RecyclerView recyclerView, TextView anchorView) {
        this.recyclerView = recyclerView;
        this.anchorView = anchorView;
    }

    public void setListener(GiftGuideCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns false with no dialog built when the first target is missing, so the caller can tell
     * whether the guide appeared; otherwise it stores the dialog and wires its listener.
     */
    public boolean show() {
        GuideBuilder giftGuide = buildGiftGuide();
        if (giftGuide == null) {
            return false;
        }
        guideDialog = new GuideDialog.GuideDialogBuilder()
                .addStep(stepGift, giftGuide)
                .addStep(stepGuide2, buildGuide2())
                .addStep(stepGuide3, buildGuide3())
                .build();
        guideDialog.setListener(new GuideDialog.GuideDialogListener() {

            @Override
            public void onStepShow(int stateType, ViewLifecycle lifecycle) {
                // Steps 1 and 2 need no step-specific wiring; only step 3 gets an image and the OK
                // and reverse buttons.
                switch (stateType) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        View giftView = lifecycle.findView(R.id.iv_gift);
                        if (giftView != null && listener != null) {
                            // The string the callback returns for step 1 is used as the image
                            // source for the step-3 gift view, and nothing is loaded when no
                            // listener is set.
                            ImageLoader.load((SimpleDraweeView) giftView, listener.getStepText(stepGift));
                        }
                        lifecycle.findView(R.id.tv_ok).setOnClickListener(view -> {
                            onOkClick(lifecycle, view);
                        });
                        lifecycle.findView(R.id.reverse).setOnClickListener(view -> {
                            onReverseClick(lifecycle, view);
                        });
                        break;
                }
                // Runs for every step after the switch, so any step layout that contains these ids
                // gets the item and cancel handlers.
                View itemView = lifecycle.findView(R.id.live_gift_guide_item);
                if (itemView != null) {
                    itemView.setOnClickListener(view -> {
                        onGuideItemClick(lifecycle, view);
                    });
                }
                View giftGuideTv = lifecycle.findView(R.id.tv_cancel);
                if (giftGuideTv != null) {
                    giftGuideTv.setOnClickListener(view -> {
                        onCancelClick(lifecycle, view);
                    });
                }
            }

            @Override
            public void onFinish() {
            }

            // Calls onShow on the lifecycle first, then reports step 1 to the listener, if one is
            // set.
            private void onOkClick(ViewLifecycle lifecycle, View v) {
                lifecycle.onShow();
                if (listener != null) {
                    listener.onStepSelected(stepGift);
                }
            }

            // Passes the first step's key to onStateChanged on the lifecycle.
            private void onReverseClick(ViewLifecycle lifecycle, View v) {
                lifecycle.onStateChanged(stepGift);
            }

            private static void onGuideItemClick(ViewLifecycle lifecycle, View v) {
                lifecycle.onShow();
            }

            private static void onCancelClick(ViewLifecycle lifecycle, View v) {
                lifecycle.onHide();
            }
        });
        return true;
    }

    /**
     * Does nothing if show never built a dialog.
     */
    public void dismiss() {
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
    }

    /**
     * Returns null when the finder yields no view for index 1, for example when that row is not
     * laid out, or when the row has no iv_gift view.
     */
    private GuideBuilder buildGiftGuide() {
        View holder = GuideViewFinder.findItemView(recyclerView, 1);
        if (holder != null) {
            View anchor = holder.findViewById(R.id.iv_gift);
            if (anchor != null) {
                return new GuideBuilder(activity)
                        .setTargetView(anchor)
                        .setLayoutId(R.layout.layout_live_gift_guide);
            }
        }
        return null;
    }

    /**
     * Steps 2 and 3 share the same target and differ only in layout.
     */
    private GuideBuilder buildGuide2() {
        return new GuideBuilder(activity)
                .setTargetView(anchorView)
                .setLayoutId(R.layout.layout_live_gift_guide2);
    }

    private GuideBuilder buildGuide3() {
        return new GuideBuilder(activity)
                .setTargetView(anchorView)
                .setLayoutId(R.layout.layout_live_gift_guide3);
    }

    /**
     * Implemented by the host to supply content for the guide and to receive the user's choice.
     */
    public interface GiftGuideCallback {
        /**
         * Only called with step 1, and its result is used as an image source.
         */
        String getStepText(int step);

        /**
         * Called with step 1 when the step-3 OK button is tapped.
         */
        void onStepSelected(int step);
    }
}
