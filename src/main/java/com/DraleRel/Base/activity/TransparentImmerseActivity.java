/*
 * A screen that paints its root view with an overridable colour (transparent by default) and then
 * applies the shared status bar handling. The immersive view is never tinted here, because
 * usesImmersiveBackground is overridden to false.
 */
package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.view.View;

import com.DraleRel.R;

public abstract class TransparentImmerseActivity extends BunBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = findViewById(R.id.root_view);
        if (rootView != null) {
            // The root view is optional in the layout, and the background is set before
            // startStateHelper runs.
            rootView.setBackgroundResource(getBackgroundColorRes());
        }

        startStateHelper();
    }

    @Override
    protected boolean usesImmersiveBackground() {
        // This stops startStateHelper from painting the immersive view with the main immersive
        // colour.
        return false;
    }

    protected int getBackgroundColorRes() {
        return R.color.transparent;
    }

    @Override
    public int getContainerId() {
        return R.id.common_content_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transparent_immersive;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }
}
