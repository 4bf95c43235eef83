/*
 * Builds a centered message dialog whose layout is picked by a style enum and whose title, message
 * and two buttons are filled from a Builder. Builder.create passes the builder to the private
 * constructor, which through BaseDialog inflates the layout and calls initViews. Every view lookup
 * there is null-checked, so one initViews serves layouts that lack some of the ids. A click on
 * close, confirm or cancel runs the matching builder listener and then dismisses the dialog.
 */
package com.dralerel.live.ui.dialog;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dralerel.live.R;

public class DraleRelDialog extends BaseDialog<DraleRelDialog.Builder> {


    private DraleRelDialog(Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    protected void initViews(Context context, View contentView) {
        View closeView = contentView.findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        TextView customTitleText = contentView.findViewById(R.id.title);
        if (customTitleText != null) {
            customTitleText.setText(builder.title);
        }
        TextView customContentText = contentView.findViewById(R.id.content);
        if (customContentText != null) {
            // A non-empty spanned message takes precedence over the plain message string.
            customContentText.setText(TextUtils.isEmpty(builder.spannedMessage) ? builder.message : builder.spannedMessage);
            // The content view is forced visible only when some text exists; otherwise it keeps
            // the visibility declared in the layout.
            if (!TextUtils.isEmpty(builder.message) || !TextUtils.isEmpty(builder.spannedMessage)) {
                customContentText.setVisibility(View.VISIBLE);
            }
            // TIP uses LinkMovementMethod so clickable spans in rich text respond to taps; every
            // other style only lets long text scroll.
            customContentText.setMovementMethod(builder.style == DialogStyle.TIP ?
                    LinkMovementMethod.getInstance() : ScrollingMovementMethod.getInstance());
        }
        TextView customOkText = contentView.findViewById(R.id.confirm);
        if (customOkText != null) {
            customOkText.setText(builder.confirmText);
            customOkText.setOnClickListener(this);
        }
        TextView customCancelText = contentView.findViewById(R.id.cancel);
        if (customCancelText != null) {
            customCancelText.setText(builder.cancelText);
            customCancelText.setOnClickListener(this);
            // cancelHidden removes the cancel button from layout entirely with GONE rather than
            // leaving an empty gap.
            customCancelText.setVisibility(builder.cancelHidden ? View.GONE : View.VISIBLE);
        }
        // Applied after the text is set, so hideContent wins even when a message is present.
        if (builder.hideContent && customContentText != null) {
            customContentText.setVisibility(View.GONE);
        }
        if (builder.hideTitle && customTitleText != null) {
            customTitleText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId(Context context, Builder builder) {
        // TIP, a null style and a null builder all fall through to the confirm layout.
        if (builder != null && builder.style != null) {
            switch (builder.style) {
                case MESSAGE:
                    return R.layout.message_dialog_layout;
                case CONFIRM:
                    return R.layout.live_dialog_layout;
                case FOLLOW:
                    return R.layout.live_dialog_follow_layout;
            }
        }
        return R.layout.live_dialog_layout;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            onCloseClick(v);
        } else if (v.getId() == R.id.confirm) {
            onConfirmClick(v);
        } else if (v.getId() == R.id.cancel) {
            onCancelClick(v);
        }
        // Runs for every click this listener receives, after the builder callback, so callbacks
        // run while the dialog is still showing.
        dismiss();
    }

    public enum DialogStyle {
        MESSAGE, // 纯文本提示信息
        FOLLOW, // 关注信息
        CONFIRM,
        TIP // 富文本提示信息
    }

    public static class Builder extends BaseDialog.BaseBuilder<Builder> {

        private DialogStyle style;

        private String title;

        private String message;

        private Spanned spannedMessage;

        private boolean hideContent;

        private boolean hideTitle;


        public Builder setStyle(DialogStyle style) {
            this.style = style;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * The only way to build this dialog, since the constructor is private; the builder is used
         * as-is, not copied.
         */
        public DraleRelDialog create(Context context) {
            return new DraleRelDialog(context, this);
        }

        public Builder hideContent() {
            hideContent = true;
            return this;
        }

        public Builder hideTitle() {
            hideTitle = true;
            return this;
        }
    }
}
