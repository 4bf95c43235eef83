/*
 * A base screen with a back button and a page title, where subclasses supply the title either as a
 * resource or as a string. The launching intent goes to a hook before the base class is created,
 * and after the views are bound the shared status bar handling runs.
 */
package com.DraleRel.Base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;

public abstract class GreenImmerseActivity extends BunBaseActivity {
    /**
     * This hook receives the launching intent before super.onCreate, so an override must not rely
     * on anything the base creation sets up.
     */
    protected void onIntentReceived(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and ahead of every view lookup in this method.
        onIntentReceived(getIntent());
        super.onCreate(savedInstanceState);

        View backView = findViewById(R.id.back);
        if (backView != null) {
            backView.setOnClickListener(v -> onBackClicked(v));
        }

        TextView pageTitleView = (TextView) findViewById(R.id.page_title);
        if (pageTitleView != null) {
            int pageTitleResId = getPageTitleResId();
            if (pageTitleResId != 0) {
                pageTitleView.setText(pageTitleResId);
            }

            // A non-empty string takes priority over the resource. For example, a resource title
            // followed by "News" ends up showing "News".
            String pageTitle = getPageTitle();
            if (!TextUtils.isEmpty(pageTitle)) {
                pageTitleView.setText(pageTitle);
            }
        }

        // This runs last, so the status bar handling sees the finished views.
        startStateHelper();
    }

    protected String getPageTitle() {
        return "";
    }

    protected abstract int getPageTitleResId();

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public int getContainerId() {
        return R.id.common_content_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_greenimmerse;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }
}
