/*
 * A fixed-width guide dialog that offers to open a green-mode settings scheme. The two buttons
 * record a reason, "no" or "yes", and dismiss. Every dismiss call reports popup_green_click with
 * the last stored reason, and show reports popup_green_show. A dismiss call made without going
 * through dismissWithReason reports whatever reason is stored, which starts as "other".
 */
package com.DraleRel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class GreenModelGuideDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout root;

    public GreenModelGuideDialog(Context context) {
        this(context, R.style.publish_guide);
    }

    public GreenModelGuideDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_greenmodel_guide, null);
        if (root == null)
            return;

        // The width comes from a dimension resource so that it scales with screen density, while
        // the height wraps the content.
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_270dp);
        ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(root, parms);
        root.setOnClickListener(this);

        TextView txtNoThanks = root.findViewById(R.id.txt_nothx);
        if (txtNoThanks != null) {
            txtNoThanks.setOnClickListener(v -> onNoThanks(v));
        }

        TextView txtGotoSet = root.findViewById(R.id.txt_gotoset);
        if (txtGotoSet != null) {
            txtGotoSet.setOnClickListener(v -> onGotoSettings(v));
        }
    }

    /**
     * This is the reason sent with the next dismiss report. It is never reset, so a dialog shown
     * again keeps the previous reason until a button sets a new one.
     */
    private String reason = "other";

    private void onNoThanks(View v) {
        dismissWithReason("no");
    }

    private void onGotoSettings(View v) {
        // The scheme is built for this context and opened before the dialog is dismissed with
        // reason yes.
        String scheme = SchemeRouter.buildGreenModeUri(getContext());
        SchemeRouter.openScheme(getContext(), scheme);
        dismissWithReason("yes");
    }

    public void dismissWithReason(String reason) {
        this.reason = reason;
        dismiss();
    }

    @Override
    public void dismiss() {
        // The click event is sent after the superclass dismiss, with whatever reason was last
        // stored.
        super.dismiss();
        reportStat("popup_green_click", reason);
    }

    @Override
    public void show() {
        super.show();
        // The show event is sent with an empty reason.
        reportStat("popup_green_show", "");
    }

    private void reportStat(String behavior, String reason) {
        StatDispatcher.dispatch(behavior, new StatEntity("", reason));
    }

    @Override
    public void onClick(View v) {

    }
}
