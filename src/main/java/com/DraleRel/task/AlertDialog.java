/*
 * Builds and shows a centered popup from AlertDialogData. The static show method maps the data
 * onto an AlertDialogBuilder, create turns the builder into the dialog, and onContentViewCreated
 * fills the layout from the builder's fields. The image, body, each button and the close icon are
 * made visible only when their builder value is set. Clicks route through onClick to the builder's
 * positive, negative or neutral handler, and each click dismisses the dialog. show and each
 * handler dispatch a popup_system statistic tagged with the data's type and sign.
 */
package com.DraleRel.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.task.data.AlertDialogData;
import com.DraleRel.view.BaseDialog;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

public class AlertDialog extends BaseDialog<AlertDialog.AlertDialogBuilder> {

    public AlertDialog(Context context, AlertDialogBuilder builder) {
        super(context, builder);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutResId(Context c, AlertDialogBuilder builder) {
        return R.layout.layout_alert_dialog;
    }

    @Override
    protected void onContentViewCreated(Context c, View contentView) {
        SimpleDraweeView image = contentView.findViewById(R.id.iv_center);
        // The image keeps its laid-out visibility unless a URL is present; only then is it made
        // visible and loaded.
        if (!TextUtils.isEmpty(builder.imageUrl)) {
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadIntoView(image, builder.imageUrl);
        }

        TextView head = contentView.findViewById(R.id.tv_head);
        // The head text is set without the emptiness check that the other fields get.
        head.setText(builder.title);

        TextView content = contentView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(builder.body)) {
            content.setVisibility(View.VISIBLE);
            content.setText(builder.body);
        }

        TextView positive = contentView.findViewById(R.id.tv_positive);
        // A button is made visible and clickable only when it has text. positiveText and
        // negativeText are inherited from DialogParams and filled by setPositiveButton and
        // setNegativeButton.
        if (!TextUtils.isEmpty(builder.positiveText)) {
            positive.setVisibility(View.VISIBLE);
            positive.setText(builder.positiveText);
            positive.setOnClickListener(this);
        }

        TextView negative = contentView.findViewById(R.id.tv_negative);
        if (!TextUtils.isEmpty(builder.negativeText)) {
            negative.setVisibility(View.VISIBLE);
            negative.setText(builder.negativeText);
            negative.setOnClickListener(this);
        }

        View close = contentView.findViewById(R.id.iv_close);
        // The close icon depends on the closeable flag, not on a handler being set; show always
        // passes true.
        if (builder.closeable) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a builder there are no handlers to call, so the click is ignored and the dialog
        // stays open.
        if (null == builder) {
            return;
        }

        // Maps the clicked view id to its handler, and the close icon goes to the neutral handler.
        // Any other id skips straight to dismiss.
        switch (v.getId()) {
            case R.id.tv_positive:
                onPositiveClick(v);
                break;
            case R.id.tv_negative:
                onNegativeClick(v);
                break;
            case R.id.iv_close:
                onNeutralClick(v);
                break;
        }

        // Dismiss follows the handler call, so handlers run while the dialog is still showing.
        dismiss();
    }

    public static void show(Context c, AlertDialogData data) {
        if (data == null) {
            return;
        }

        // The dialog needs a live Activity. A non-Activity context, or an Activity that is
        // finishing, shows nothing and records no show statistic.
        if (!(c instanceof Activity) || ((Activity) c).isFinishing()) {
            return;
        }

        // The lambdas capture the context and data so the static handlers can route and report. An
        // empty confirm_txt or cancel_txt leaves that button hidden, because onContentViewCreated
        // reveals buttons only when they have text.
        new AlertDialogBuilder().setTitle(data.title)
                .setBody(data.body).setImageUrl(data.img)
                .setPositiveButton(data.confirm_txt, v -> {
                    onConfirmClick(c, data, v);
                })
                .setNegativeButton(data.cancel_txt, v -> {
                    onCancelClick(c, data, v);
                })
                .setNeutralButton(v-> {
                    onCloseClick(data, v);
                })
                .setCloseable(true)
                .create(c).show();

        ///  statistics
        StatDispatcher.dispatch("popup_system", new StatEntity("show", "",
                data.type, data.sign));
    }

    /**
     * Confirm opens confirm_scheme through the router, then records a click labelled button1.
     */
    private static void onConfirmClick(Context c, AlertDialogData data, View v) {
        SchemeRouter.openScheme(c, data.confirm_scheme);

        StatDispatcher.dispatch("popup_system", new StatEntity("click", "button1",
                data.type, data.sign));
    }

    /**
     * Cancel mirrors confirm, using cancel_scheme and the label button2.
     */
    private static void onCancelClick(Context c, AlertDialogData data, View v) {
        SchemeRouter.openScheme(c, data.cancel_scheme);
        StatDispatcher.dispatch("popup_system", new StatEntity("click", "button2",
                data.type, data.sign));
    }

    /**
     * Close only records a click labelled close and opens no scheme.
     */
    private static void onCloseClick(AlertDialogData data, View v) {
        StatDispatcher.dispatch("popup_system", new StatEntity("click", "close",
                data.type, data.sign));
    }

    /**
     * Holds the dialog's display fields on top of DialogParams, which carries the button texts and
     * click handlers. Each setter returns the builder for chaining.
     */
    public static class AlertDialogBuilder extends DialogParams<AlertDialogBuilder> {

        private String title;
        private String body;
        private String imageUrl;
        /**
         * Defaults to false, which leaves the close icon in its laid-out state and without a click
         * listener.
         */
        private boolean closeable;

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public AlertDialogBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public AlertDialogBuilder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public AlertDialog create(Context c) {
            // The dialog reads its fields through the builder reference passed here.
            return new AlertDialog(c, this);
        }
    }
}
