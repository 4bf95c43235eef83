/*
 * A small dialog anchored to the top-right corner with no dimming and a transparent background.
 * Any tap on its root view first goes to the listener set with setDialogClickListener, if there is
 * one, and then closes the dialog. The window is set up inside initView, so it is configured as
 * soon as the constructor returns.
 */
package com.DraleRel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.DraleRel.R;

public class VipButtonDialog extends Dialog implements View.OnClickListener {

    public VipButtonDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_vip_btn, null);
        setContentView(root);
        root.setOnClickListener(this);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();

        if (window != null) {
            window.setGravity(Gravity.RIGHT | Gravity.TOP);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        WindowManager.LayoutParams p = window.getAttributes();
        // A dimAmount of 0 leaves the screen behind undimmed, and the transparent background
        // removes the default dialog frame so only the inflated layout shows.
        p.dimAmount = 0;
        window.setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    private View.OnClickListener clickListener;

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing; the dialog is
        // dismissed whether or not a listener is set.
        if (clickListener != null){
            clickListener.onClick(v);
        }
        dismiss();
    }

    public void setDialogClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
