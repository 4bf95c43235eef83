/*
 * A message-centre screen that hosts MessageCenterFragment in its container and shows a title
 * above it. onCreate binds the back button, sets the divider's visibility and the title text, and
 * then applies the shared status bar handling. selectTab lets hosted code replace the title text
 * later.
 */
package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterFragment;

public class GrayImmerseActivity extends BunBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private View divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the back and divider views, because both are used without a null
        // check.
        findViewById(R.id.back).setOnClickListener(this);

        titleView = findViewById(R.id.title_view);
        divider = findViewById(R.id.divider);
        divider.setVisibility(showDivider() ? View.VISIBLE : View.GONE);
        if (null != titleView) {
            titleView.setText(getTitleText());
        }

        // This runs after the views are bound, so the immersive view colouring is applied to the
        // finished layout.
        startStateHelper();
    }

    @Override
    public Fragment getInitialFragment() {
        // A null argument is passed on every time, so the fragment starts with no arguments from
        // this screen.
        return MessageCenterFragment.newInstance(null);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back) {
            finish();
        }
    }

    public String getTitleText() {
        return getString(R.string.notification_center_title);
    }

    /**
     * This only replaces the title text; nothing else about the tab changes here.
     */
    public void selectTab(String titleText) {
        if (null != titleView) {
            titleView.setText(titleText);
        }
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    public boolean showDivider() {
        return false;
    }
}
