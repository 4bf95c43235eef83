/*
 * RelativeLayout for one popup entry: once its children are inflated it finds the image and text
 * child views by id and keeps them in its two fields.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;

public class DetailPopupItem extends RelativeLayout {
    private ImageView icon;
    private TextView label;

    public DetailPopupItem(Context context) {
        super(context);
    }

    public DetailPopupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailPopupItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are added, so the lookups below find them; until then both
        // fields are null.
        super.onFinishInflate();
        icon = findViewById(R.id.item_image);
        label = findViewById(R.id.item_text);
    }
}
