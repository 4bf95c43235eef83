/*
 * A full-width dialog at the bottom of the screen that shows a guide tip and a repeatedly bobbing
 * image. Tapping the root view closes it. Tapping the center tab closes it and then forwards a
 * click to the view given to setTargetView. The constructor inflates the views and starts the
 * animation, then sizes the window to the display width. dismiss cancels the animation before
 * closing.
 */
package com.DraleRel.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class PublishGuideDialog extends Dialog implements View.OnClickListener {
    private View root;
    private ImageView bkImage;
    private ImageView tabCenter;
    private DisplayMetrics metrics;

    public PublishGuideDialog(Context context) {
        this(context, R.style.publish_guide);
    }

    public PublishGuideDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
        initWindow();
    }

    private View targetView;

    /**
     * Returns this so the call can be chained after the constructor; the target gets a click only
     * when the center tab is tapped.
     */
    public PublishGuideDialog setTargetView(View target) {
        this.targetView = target;
        return this;
    }

    private void initViews(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.layout_publish_guide, null);
        if (root == null)
            return;

        metrics = ScreenUtils.getDisplayMetrics(context);
        ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(root, parms);
        root.setOnClickListener(this);

        bkImage = root.findViewById(R.id.bk_image);
        if (bkImage != null) {
            bkImage.setOnClickListener(this);
        }

        tabCenter = root.findViewById(R.id.tab_center);
        if (tabCenter != null) {
            tabCenter.setOnClickListener(this);
        }

        // The tip carries the app name, as PublishGuide formats the same string.
        TextView tip = root.findViewById(R.id.guide_tip);
        tip.setText(String.format(context.getString(R.string.publish_guide_tip), context.getString(R.string.app_name)));

        View viewAnim = root.findViewById(R.id.iv_layout);
        if (viewAnim != null) {
            int space = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
            float originY = viewAnim.getTranslationY();
            // The keyframes move the view up by 20dp and back, for example 0 to -space to 0, so
            // each cycle ends where it started.
            animator = ObjectAnimator.ofFloat(viewAnim, "translationY", originY, originY - space, originY);
            animator.setDuration(500);
            // A repeat count of 10 gives 11 runs of 500 ms, about 5.5 seconds of motion after the
            // one-second delay.
            animator.setRepeatCount(10);
            animator.setStartDelay(1000);
            animator.start();
        }
    }

    private ObjectAnimator animator;

    @Override
    public void dismiss() {
        // Cancelling here stops the animator from running on after the dialog closes.
        if (animator != null) {
            animator.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;

        // Taps on bkImage also reach this method but match neither branch, so they are consumed
        // without closing the dialog.
        if (v == root) {
            dismiss();
        } else if (v == tabCenter) {
            // Dismissing before calling the target means the target's click action runs with the
            // guide already closing.
            dismiss();
            if (targetView != null) {
                targetView.callOnClick();
            }
        }
    }

    private void initWindow() {
        Window window = getWindow();

        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottom_in_dialog_style);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // The width below is taken from the default display's metrics, read through the
            // application context's WindowManager.
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        WindowManager.LayoutParams p = window.getAttributes();

        // Matching the display width makes the bottom-gravity window span the whole screen width.
        p.width = metrics.widthPixels;

        window.setAttributes(p);
    }
}
