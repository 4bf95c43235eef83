/*
 * Builds a modal progress dialog entirely in code: a vertical layout with a rounded, translucent
 * black background holds a spinner and a message line that stays hidden until a non-empty message
 * is set. The Builder collects the cancelable flag and the message, and create() applies them to a
 * new dialog; build() just calls create().
 */
package com.peldavo.gids.baselibs.UI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.DensityUtils;

/**
 * A small modal progress dialog: a spinner and an optional message.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // This must run before setContentView below, because Android refuses window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = DensityUtils.dp2px(context, 20);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtils.dp2px(context, 8));
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, DensityUtils.dp2px(context, 10), 0, 0);
        messageView.setVisibility(TextView.GONE);
        root.addView(messageView);
        setContentView(root);
        // The window's own background is made transparent so only the rounded drawable shows, not
        // the default dialog frame around it.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // A null or empty message hides the line, leaving the spinner alone in the centre.
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            // The single flag drives both back-button cancel and outside-touch cancel, so with
            // false the dialog closes only when code dismisses it.
            dialog.setCanceledOnTouchOutside(cancelable);
            // The message defaults to null, so a dialog built without one shows only the spinner.
            dialog.setMessage(message);
            return dialog;
        }

        public LoadingDialog build() {
            return create();
        }
    }
}
