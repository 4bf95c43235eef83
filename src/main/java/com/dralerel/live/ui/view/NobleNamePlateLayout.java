/*
 * A LinearLayout nameplate whose icon, title and background are chosen from a noble level. Level 1
 * uses one set of resources and any higher level uses the other.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralerel.live.R;

public class NobleNamePlateLayout extends LinearLayout {

    public NobleNamePlateLayout(Context context) {
        super(context);
    }

    public NobleNamePlateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NobleNamePlateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNobleLevel(int level) {
        // Levels of 0 or below leave the plate exactly as it was.
        if (level <= 0) { return; }
        // Each child is looked up by id and skipped if the inflated layout lacks it, but the
        // background is always set for a positive level.
        ImageView noble_icon = findViewById(R.id.noble_icon);
        if (noble_icon != null) {
            noble_icon.setImageResource(level == 1 ? R.drawable.icon_noble_qishi_nameplate : R.drawable.icon_nameplate_zijue);
        }
        TextView noble_name = findViewById(R.id.noble_name);
        if (noble_name != null) {
            noble_name.setText(level == 1 ? R.string.nobel_qishi : R.string.nobel_zijue);
        }
        this.setBackgroundResource(level == 1 ? R.drawable.bk_nameplate_qishi : R.drawable.bk_nameplate_zijue);
    }

}
