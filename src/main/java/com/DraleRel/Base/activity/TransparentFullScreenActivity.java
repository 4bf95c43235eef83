/*
 * Base activity that, once the parent's onCreate has run, paints an optional root view with a
 * color resource that subclasses may override, then calls the initViews hook so subclasses bind
 * their views after the background is applied.
 */
package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.view.View;

import com.dralerel.wegoo.funny.R;

public abstract class TransparentFullScreenActivity extends BunBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = findViewById(R.id.tz);
        if (layout != null) {
            layout.setBackgroundResource(getBackgroundColorRes());
        }
        initViews();
    }

    /** subclasses find and bind their views here, after the background is set */
    protected void initViews() {
    }

    protected int getBackgroundColorRes() {
        return R.color.ay;
    }
}
