/*
 * Shows a centered medal popup built from AlertDialogData, using the same builder pattern as
 * AlertDialog. show maps the title, body, image and cancel text onto a MedalDialogBuilder, create
 * makes the dialog, and onContentViewCreated fills the layout. The accept button is always shown
 * with a fixed string resource, and it only shows a toast and records a statistic. The second
 * button is shown only when cancel text exists, and it opens cancel_scheme. A click on either
 * button dismisses the dialog, and show and each handler dispatch a popup_system statistic.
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
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MedalDialog extends BaseDialog<MedalDialog.MedalDialogBuilder> {

    public MedalDialog(Context context, MedalDialogBuilder builder) {
        super(context, builder);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutResId(Context c, MedalDialogBuilder builder) {
        return R.layout.layout_medal_dialog;
    }

    @Override
    protected void onContentViewCreated(Context c, View v) {
        TextView title = v.findViewById(R.id.tv_title);
        // Title and subtitle are set without emptiness checks.
        title.setText(builder.title);

        TextView subtitle = v.findViewById(R.id.tv_subtitle);
        subtitle.setText(builder.body);

        TextView positive = v.findViewById(R.id.tv_accept);
        // The accept text and listener are set unconditionally, unlike the second button.
        positive.setText(builder.positiveText);
        positive.setOnClickListener(this);

        TextView negative = v.findViewById(R.id.tv_medal_wall);
        if (!TextUtils.isEmpty(builder.negativeText)) {
            negative.setVisibility(View.VISIBLE);
            negative.setText(builder.negativeText);
            negative.setOnClickListener(this);

            // When the second button is shown, the medal layout gains 11 dp of bottom padding.
            findViewById(R.id.medal_layout).setPadding(0, 0, 0, DensityUtils.dp2px(getContext(), 11));
        }

        SimpleDraweeView icon = v.findViewById(R.id.iv_medal);
        // The icon is loaded through loadIntoDrawee with no check on the URL.
        ImageLoader.loadIntoDrawee(icon, builder.imageUrl);
    }

    @Override
    public void onClick(View v) {
        // No builder means no handlers, so the click is ignored and the dialog stays open.
        if (null == builder) {
            return;
        }

        // There is no close icon here, so only the two buttons reach a handler; any other id just
        // dismisses.
        switch (v.getId()) {
            case R.id.tv_accept:
                onPositiveClick(v);
                break;
            case R.id.tv_medal_wall:
                onNegativeClick(v);
                break;
        }

        dismiss();
    }

    public static void show(Context c, AlertDialogData data) {
        if (data == null) {
            return;
        }

        // Requires a live Activity; otherwise nothing is shown or reported.
        if (!(c instanceof Activity) || ((Activity) c).isFinishing()) {
            return;
        }

        new MedalDialogBuilder().setTitle(data.title)
                .setBody(data.body).setImageUrl(data.img)
                .setPositiveButton(c.getString(R.string.medal_accept), v -> {
                    onAcceptClick(c, data, v);
                })
                .setNegativeButton(data.cancel_txt, v -> {
                    onCancelClick(c, data, v);
                })
                .create(c).show();

        ///  statistics
        StatDispatcher.dispatch("popup_system", new StatEntity("show", "",
                data.type, data.sign));
    }

    private static void onAcceptClick(Context c, AlertDialogData data, View v) {
        // Accept shows a tip toast and records a click labelled button1; it opens no scheme.
        ToastUtils.showToast(c, AppContext.get().getString(R.string.medal_accept_tip));

        StatDispatcher.dispatch("popup_system", new StatEntity("click", "button1",
                data.type, data.sign));
    }

    private static void onCancelClick(Context c, AlertDialogData data, View v) {
        // Cancel opens cancel_scheme, then records a click labelled button2.
        SchemeRouter.openScheme(c, data.cancel_scheme);
        StatDispatcher.dispatch("popup_system", new StatEntity("click", "button2",
                data.type, data.sign));
    }

    /**
     * Display fields for the medal layout; the button texts and handlers come from DialogParams.
     */
    public static class MedalDialogBuilder extends DialogParams<MedalDialogBuilder> {

        private String title;
        private String body;
        private String imageUrl;

        public MedalDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MedalDialogBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public MedalDialogBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public MedalDialog create(Context c) {
            // The dialog reads its fields through this builder reference.
            return new MedalDialog(c, this);
        }
    }
}
