/*
 * Shows a fans-team nameplate: a team name, a team icon and an optional edit icon. setEditable
 * either wires the edit icon to open a NameplateEditDialog or hides it. The dialog's confirm view
 * must carry the new name as a String tag under R.id.tag_name, which is then written back through
 * setName. setPlateSize scales padding, icon and text together, so callers size the whole plate in
 * one call.
 */
package com.dralerel.live.fans.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralerel.live.R;
import com.dralerel.live.fans.dialog.NameplateEditDialog;

public class FansNamePlateLayout extends RelativeLayout implements View.OnClickListener {

    public FansNamePlateLayout(Context context) {
        super(context);
    }

    public FansNamePlateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansNamePlateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditable(boolean enable) {
        // Enabling only attaches the listener and never changes visibility, so a call with false
        // followed by true leaves the icon GONE.
        ImageView editor = (ImageView) findViewById(R.id.nameplate_editor);
        if (editor != null) {
            if (enable) {
                editor.setOnClickListener(this);
            } else {
                editor.setVisibility(GONE);
            }
        }
    }

    public void setName(String name) {
        TextView nameView = (TextView) findViewById(R.id.fansteam_name);
        // Unlike the other lookups there is no null check here, so the layout must contain
        // fansteam_name.
        nameView.setText(name);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.nameplate_editor) {
            showEditor(view);
        }
    }

    private void showEditor(View view) {
        NameplateEditDialog.NameplateEditArgs nameplateEditArgs = new NameplateEditDialog.NameplateEditArgs();
        nameplateEditArgs.setConfirmText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNameEdited(v);
            }
        });
        NameplateEditDialog dialog = new NameplateEditDialog(view.getContext(), nameplateEditArgs);
        dialog.show();
    }

    private void onNameEdited(View view) {
        // The new name comes from the clicked confirm view's tag; if the dialog set none, the name
        // text becomes null.
        setName((String) view.getTag(R.id.tag_name));
    }

    public void setPlateSize(int iconHeight, int textSize, int horizontalPadding) {
        // Only horizontal padding is applied; vertical padding is forced to 0.
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        View icon = findViewById(R.id.img_fansteam_icon);
        if (icon != null) {
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.height = iconHeight;
            // Width keeps a 29:16 ratio to the height using integer division; a 30 px height gives
            // 30 * 29 / 16 = 870 / 16 = 54 px.
            layoutParams.width = iconHeight * 29 / 16;
            icon.setLayoutParams(layoutParams);
        }

        TextView tvName = (TextView) findViewById(R.id.fansteam_name);
        if (tvName != null) {
            // The int is widened to the float overload, which uses sp, so the 8 passed by
            // FansTeamItemHolder means 8sp.
            tvName.setTextSize(textSize);
        }
    }
}
