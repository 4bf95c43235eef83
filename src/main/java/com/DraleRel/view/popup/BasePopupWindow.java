/*
 * Base popup that is focusable, closes on outside touches, has a transparent background and shows
 * the given layout. The constructor inflates the layout and passes it to the subclass's bindView
 * before the subclass constructor body runs.
 */
package com.DraleRel.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    public BasePopupWindow(Context context, int layoutRes) {
        super(context);

        // Overridable hooks called from the constructor; -2 is the value of WRAP_CONTENT.
        setHeight(getPopupHeight());
        setWidth(getPopupWidth());

        setOutsideTouchable(true);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        View contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        setContentView(contentView);
        bindView(contentView);
    }

    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getPopupHeight() {
        return -2;
    }

    /**
     * Turns a layout size into a measure spec: WRAP_CONTENT becomes UNSPECIFIED, and any other
     * value becomes EXACTLY, so 300 becomes EXACTLY 300px.
     */
    public int toMeasureSpec(int dimension) {
        int size = View.MeasureSpec.getSize(dimension);
        int mode = dimension == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.UNSPECIFIED
                : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

    public abstract void bindView(View contentRoot);
}
