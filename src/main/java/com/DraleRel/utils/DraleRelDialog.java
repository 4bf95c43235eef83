/*
 * Builds a centred dialog through a chained Builder, whose style picks one of four layouts:
 * message by default, or alert, confirm or tip. onContentViewCreated gets the content view and
 * fills whichever of close, title, content, agreement, confirm and cancel that layout has. Each
 * view is looked up by id and skipped when missing, so one binder serves all four layouts. onClick
 * sends confirm, cancel and close to the base's positive, negative and neutral handlers, then
 * dismisses on every click.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.view.BaseDialog;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.dralerel.ui.view.DrawableTextView;

public class DraleRelDialog extends BaseDialog<DraleRelDialog.Builder> {


    public static class Builder extends BaseDialog.DialogParams<Builder> {
        /**
         * Null falls back to the message layout in getLayoutResId.
         */
        private DialogStyle style;
        private String title;
        private String message;
        private Spanned htmlMessage;
        private CharSequence agreementText;
        private boolean contentHidden;
        private boolean titleHidden;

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

        public DraleRelDialog build(Context context) {
            return new DraleRelDialog(context, this);
        }

        /**
         * Used only with the TIP style, where links in it become clickable.
         */
        public Builder setAgreementText(CharSequence agreementText) {
            this.agreementText = agreementText;
            return this;
        }

        /**
         * Applied at the end of onContentViewCreated, so it overrides the VISIBLE set when a
         * message exists.
         */
        public Builder hideContent() {
            this.contentHidden = true;
            return this;
        }
    }

    public static enum DialogStyle {
        MESSAGE,
        ALERT,
        CONFIRM,
        TIP
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private DraleRelDialog(Context context, DraleRelDialog.Builder builder) {
        super(context, builder);
    }

    @Override
    protected void onContentViewCreated(Context context, View view) {
        View close = view.findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(this);
        }

        TextView title = (TextView) view.findViewById(R.id.title);
        if (title != null) {
            if (!TextUtils.isEmpty(builder.title)) {
                title.setText(builder.title);
            } else {
                // With no title, the empty TextView stays but its top and bottom margins are
                // zeroed so it adds no gap. The cast needs the parent to supply
                // MarginLayoutParams.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                title.setLayoutParams(lp);
            }
        }

        TextView content = (TextView) view.findViewById(R.id.content);
        if (content != null) {
            // A non-empty htmlMessage wins over message. If neither is set, the plain message,
            // possibly null, is set, and the layout's own visibility is left unchanged.
            content.setText(TextUtils.isEmpty(builder.htmlMessage) ? builder.message : builder.htmlMessage);
            if (!TextUtils.isEmpty(builder.message) || !TextUtils.isEmpty(builder.htmlMessage)) {
                content.setVisibility(View.VISIBLE);
            }
            // TIP uses LinkMovementMethod so links respond to taps; other styles let long text
            // scroll.
            content.setMovementMethod(builder.style == DialogStyle.TIP ? LinkMovementMethod.getInstance() : ScrollingMovementMethod.getInstance());
        }

        if (builder.style == DialogStyle.TIP && !TextUtils.isEmpty(builder.agreementText)) {
            TextView agreement = (TextView) view.findViewById(R.id.agreement_tv);
            if (agreement != null) {
                agreement.setMovementMethod(LinkMovementMethod.getInstance());
                agreement.setText(builder.agreementText);
            }
        }

        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        if (confirm != null) {
            confirm.setText(builder.positiveText);
            confirm.setOnClickListener(this);
            if (confirm instanceof DrawableTextView) {
                // positiveTextColor is passed as a drawable resource id. A positive value puts
                // that drawable left of the text with 5 dp padding and centre-vertical gravity;
                // otherwise the text is simply centred.
                if (builder.positiveTextColor > 0) {
                    confirm.setCompoundDrawablesWithIntrinsicBounds(builder.positiveTextColor, 0, 0, 0);
                    confirm.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 5.0F));
                    confirm.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    confirm.setGravity(Gravity.CENTER);
                }
            }
        }

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setText(builder.negativeText);
            cancel.setOnClickListener(this);
        }

        // Runs after the visibility step above, so hiding wins.
        if (builder.contentHidden && content != null) {
            content.setVisibility(View.GONE);
        }
        if (builder.titleHidden && title != null) {
            title.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId(Context context, Builder builder) {
        // Both MESSAGE and a null style or builder give message_dialog_layout.
        int layId = R.layout.message_dialog_layout;
        if (builder != null && builder.style != null) {
            switch (builder.style) {
                case ALERT:
                    layId = R.layout.alert_dialog_layout;
                    break;
                case CONFIRM:
                    layId = R.layout.confirm_dialog_layout;
                    break;
                case TIP:
                    layId = R.layout.tip_dialog_layout;
                    break;
            }
        }
        return layId;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // Only confirm, cancel and close get this listener above. Each runs its handler first, and
        // the dialog is then dismissed.
        switch (v.getId()) {
            case R.id.confirm:
                onPositiveClick(v);
                break;
            case R.id.cancel:
                onNegativeClick(v);
                break;
            case R.id.close:
                onNeutralClick(v);
                break;
        }
        dismiss();
    }
}
