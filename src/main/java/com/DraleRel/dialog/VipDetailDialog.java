/*
 * A small dialog anchored to the bottom-right corner with no dimming and a transparent background.
 * A tap on its root view is passed to clickListener when one is set and then closes the dialog.
 * Content and window are set up inside the constructor, so the dialog is ready to show once it
 * returns.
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

public class VipDetailDialog extends Dialog implements View.OnClickListener {
    public VipDetailDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_vip_detail, null);
        setContentView(root);
        root.setOnClickListener(this);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();

        if (window != null) {
            window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        WindowManager.LayoutParams p = window.getAttributes();
        // A dimAmount of 0 leaves the content behind undimmed, and the transparent background
        // shows only the inflated layout.
        p.dimAmount = 0;
        window.setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
    private View.OnClickListener clickListener;

    @Override
    public void onClick(View v) {
        // The listener, when present, is called before the dialog is dismissed.
        if (clickListener != null){
            clickListener.onClick(v);
        }
        dismiss();
    }
}
