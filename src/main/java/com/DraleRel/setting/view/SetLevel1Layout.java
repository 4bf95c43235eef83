/*
 * A clickable settings row that shows a title and a status and, when tapped, opens its scheme
 * through SchemeRouter. onFinishInflate finds the two text views and registers the row as its own
 * click listener. bindItem or bindResources then fills those views and records the scheme, and
 * setStatus later changes only the status text and the bound item.
 */
package com.DraleRel.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.setting.model.SettingItem;

public class SetLevel1Layout extends RelativeLayout implements View.OnClickListener {

    private TextView statusView;
    private TextView titleView;
    private SettingItem item;
    private String scheme;

    public SetLevel1Layout(Context context) {
        super(context);
    }

    public SetLevel1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetLevel1Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SetLevel1Layout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusView = findViewById(R.id.status);
        titleView = findViewById(R.id.title);
        setOnClickListener(this);
    }

    /**
     * Must run after inflation, because the text views are only found in onFinishInflate. A null
     * item is stored and nothing else changes, so the scheme from an earlier bind stays active for
     * clicks.
     */
    public void bindItem(SettingItem item) {
        this.item = item;
        if (item == null) {
            return;
        }
        scheme = item.scheme;
        // An unset tag falls back to this view's hash code
        if (this.item.tag == -1) {
            // This writes into the passed item itself, so the caller's object sees the new tag.
            this.item.tag = this.hashCode();
        }
        if (statusView != null) {
            statusView.setText(this.item.status);
        }
        if (titleView != null) {
            titleView.setText(this.item.title);
        }
    }

    /**
     * Resolves both strings from resources and binds them as a new item; a tag of -1 is replaced
     * as in bindItem.
     */
    public void bindResources(int titleRes, int statusRes, int tag, String scheme) {
        String title = getResources().getString(titleRes);
        String status = getResources().getString(statusRes);
        SettingItem item = new SettingItem(title, status, tag, scheme);
        bindItem(item);
    }

    public void setStatus(int status) {
        String text = getResources().getString(status);
        if (statusView != null) {
            statusView.setText(text);
        }
        if (item != null) {
            item.status = text;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only clicks on the row itself navigate, and only when a scheme is set; a row bound with
        // an empty scheme ignores taps.
        if (view == this && !TextUtils.isEmpty(scheme)) {
            SchemeRouter.openScheme(view.getContext(), scheme);
        }
    }
}
