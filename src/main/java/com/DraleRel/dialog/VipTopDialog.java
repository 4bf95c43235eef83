/*
 * A full-width, 116dp tall dialog placed at the top of the screen at a vertical position derived
 * from topOffset, with no dimming and a transparent background. Only its title label is clickable:
 * a tap goes to the listener from setDialogClickListener, if there is one, and then closes the
 * dialog. The window size and the label width are set from the default display's pixel width.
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
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class VipTopDialog extends Dialog implements View.OnClickListener {
    private View titleView;
    private int topOffset = 0;

    /**
     * topOffset is in pixels and is stored before initView, because initWindow reads it to place
     * the window.
     */
    public VipTopDialog(Context context,int topOffset) {
        super(context);
        this.topOffset = topOffset;
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_vip_top, null);
        setContentView(root);
        titleView = root.findViewById(R.id.dialog_tv);
        titleView.setOnClickListener(this);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();

        if (window != null) {
            window.setGravity(Gravity.TOP);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics((metrics));
        }

        WindowManager.LayoutParams p = window.getAttributes();
        p.width = metrics.widthPixels;
        p.height = DensityUtils.dp2px(116);
        p.dimAmount = 0;
        // With top gravity, y moves the window down from the top edge, placed 80dp above
        // topOffset; for example, topOffset 300 px with dp2px(80) returning 160 gives y = 140 px.
        p.y = topOffset - DensityUtils.dp2px(80);
        p.x = 0;
        window.setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // limit the label to three quarters of the screen width
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // Integer math is used here; for example, a display 1080 px wide gives a label 810 px
        // wide.
        layoutParams.width = metrics.widthPixels * 3 / 4;
    }

    private View.OnClickListener clickListener;

    @Override
    public void onClick(View v) {
        // The listener receives the title view and runs before the dialog is dismissed.
        if (clickListener != null){
            clickListener.onClick(v);
        }
        dismiss();
    }

    public void setDialogClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
