/*
 * Shows one row of the end-of-live summary: an icon, a name label and a value. Rows are created
 * with newInstance and filled with bind, while setData changes only the value. getNameWidth and
 * setNameWidth let a parent measure every name and then give all rows the same name column width.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralerel.live.R;

public class LiveEndDataItem extends RelativeLayout {
    public LiveEndDataItem(Context context) {
        super(context);
    }

    public LiveEndDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveEndDataItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates without attaching to the parent, so the caller adds the row with its own layout
     * params. The cast needs this class to be the layout's root.
     */
    public static LiveEndDataItem newInstance(Context context, ViewGroup parent) {
        return (LiveEndDataItem) LayoutInflater.from(context).inflate(R.layout.view_live_end_data_item, parent, false);
    }

    /**
     * Any of the three child views that is missing is skipped, so bind does not fail on layouts
     * that lack one.
     */
    public void bind(int iconId, int textId, String data) {
        ImageView data_item_icon = (ImageView) findViewById(R.id.data_item_icon);
        if (data_item_icon != null) {
            data_item_icon.setImageResource(iconId);
        }
        TextView data_item_name = (TextView) findViewById(R.id.data_item_name);
        if (data_item_name != null) {
            data_item_name.setText(textId);
        }
        setData(data);
    }

    public void setData(String data) {
        TextView data_item_data = (TextView) findViewById(R.id.data_item_data);
        if (data_item_data != null) {
            data_item_data.setText(data);
        }
    }

    /**
     * Returns the pixel width of the name text as its paint draws it, truncated to int. This works
     * before the row is laid out. Unlike bind, there is no null check, so the name view must
     * exist.
     */
    public int getNameWidth() {
        TextView data_item_name = (TextView) findViewById(R.id.data_item_name);
        return (int) data_item_name.getPaint().measureText(data_item_name.getText().toString());
    }

    /**
     * The width is in pixels and replaces the label's wrap-content width, so labels in different
     * rows line up.
     */
    public void setNameWidth(int width) {
        TextView data_item_name = (TextView) findViewById(R.id.data_item_name);
        ViewGroup.LayoutParams layoutParams = data_item_name.getLayoutParams();
        layoutParams.width = width;
        data_item_name.setLayoutParams(layoutParams);
    }
}
