/*
 * Full-screen bottom action sheet. addItem adds a bold, centered 40dp row and a 1dp divider to
 * pop_root and maps the row to its listener; onClick runs any mapped listener and then dismisses.
 * Taps on cancel, the content area or the filler bottom view only dismiss. showAtLocation sizes
 * the bottom view from the anchor's position before showing.
 */
package com.DraleRel.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.HashMap;

public class ActionSheetPopup extends BasePopupWindow {

    private HashMap<View, View.OnClickListener> listeners;
    /**
     * Assigned by bindView during the superclass constructor; a field initializer here would run
     * afterwards and reset it to null.
     */
    private LinearLayout rootLayout;
    private View bottomView;
    private Context context;
    public ActionSheetPopup(Context context) {
        super(context, R.layout.lemon_pop_layout);
        this.context = context;

        // Clipping is off and the height is the full display height, replacing the base size, so
        // the sheet can cover the whole screen.
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.getDisplayMetrics(context).heightPixels);

        // Created after bindView has already run; bindView must not touch this map.
        listeners = new HashMap<>();
    }

    @Override
    public void bindView(View contentRoot) {
        rootLayout = (LinearLayout) contentRoot.findViewById(R.id.pop_root);
        contentRoot.findViewById(R.id.cancel).setOnClickListener(this);
        contentRoot.findViewById(R.id.content_layout).setOnClickListener(this);
        bottomView = contentRoot.findViewById(R.id.bottom_view);
        bottomView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_view:
            case R.id.cancel:
            case R.id.content_layout:
                // These views have no map entry, so for them only dismissal happens.
                dismiss();
                break;
        }

        // Rows are looked up by view identity, so only TextViews created by addItem find a
        // listener.
        View.OnClickListener listener = listeners.get(v);
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }

    public ActionSheetPopup addItem(String title, View.OnClickListener listener) {
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(18);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        // Each row is 40dp high; dip2px converts dp to pixels for this context.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40));
        rootLayout.addView(textView, params);

        View lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#ffd8d8d8"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 1));
        lineParams.leftMargin = DensityUtils.dip2px(context, 15);
        lineParams.rightMargin = DensityUtils.dip2px(context, 15);
        rootLayout.addView(lineView, lineParams);
        textView.setOnClickListener(this);

        listeners.put(textView, listener);
        return this;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        int[] pos = new int[2];
        parent.getLocationOnScreen(pos);
        // Makes the filler fill the space from the anchor's top to the screen bottom: on a 2000px
        // screen with the anchor at y=1200, it is 800px tall.
        params.height = ScreenUtils.getDisplayMetrics(context).heightPixels - pos[1];
        bottomView.setLayoutParams(params);
        super.showAtLocation(parent, gravity, x, y);
    }
}
