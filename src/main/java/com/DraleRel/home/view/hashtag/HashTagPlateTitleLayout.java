/*
 * Section title bar with an icon, a text and a more button. setup needs the inflated children: it
 * fills the icon and text and forwards a tap on the more button to an outer listener. It passes
 * this title view rather than the button, so the listener can tell sections apart by this view's
 * id. hideMore removes the button for sections without one.
 */
package com.DraleRel.home.view.hashtag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;

public class HashTagPlateTitleLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Outer listener from setup; each setup call replaces it. When it is null, taps on more do
     * nothing.
     */
    private OnClickListener clickListener;

    public HashTagPlateTitleLayout(Context context) {
        super(context);
    }

    public HashTagPlateTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagPlateTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(int img, int title, OnClickListener listener) {
        ImageView iv = (ImageView) findViewById(R.id.title_img);
        // A zero resource id leaves the layout's default image or text in place.
        if (iv != null && img != 0) {
            iv.setImageResource(img);
        }
        TextView tv = (TextView) findViewById(R.id.title_name);
        if (tv != null && title != 0) {
            tv.setText(title);
        }
        View vMore = findViewById(R.id.img_more);
        if (vMore != null) {
            vMore.setOnClickListener(this);
        }
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_more) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
    }

    public void hideMore() {
        View vMore = findViewById(R.id.img_more);
        if (vMore != null) {
            // GONE rather than INVISIBLE, so the button also gives up its space in the layout.
            vMore.setVisibility(View.GONE);
        }
    }
}
