/*
 * Clickable text span that paints its range in a color resource with no underline and forwards
 * taps to an optional listener; the two-argument constructor supplies a default color resource.
 */
package com.DraleRel.view.expand;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.DraleRel.R;

public class ClickSpan extends ClickableSpan {

    View.OnClickListener listener ;
    private int colorRes;

    private Context context ;

    public ClickSpan(Context context, View.OnClickListener listener) {
        this(context, listener, R.color.color_0070C5);
    }

    public ClickSpan(Context context, View.OnClickListener listener, int colorRes) {
        this.listener = listener;
        this.context = context;
        this.colorRes = colorRes;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The color is looked up from resources on every redraw, so colorRes must be a color
        // resource id, not a packed ARGB value.
        ds.setColor(context.getResources().getColor(colorRes));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        if(listener != null) {
            listener.onClick(widget);
        }
    }
}
