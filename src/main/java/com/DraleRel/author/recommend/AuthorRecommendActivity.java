/*
 * Hosts RecommendFragment as a panel pinned to the bottom of the screen. The intent extras become
 * the fragment's arguments. After creation the content layout is re-anchored to the parent's
 * bottom with wrapped height, and the action bar is hidden. A tap on the root view finishes the
 * activity, and the exit plays the bottom_out animation.
 */
package com.DraleRel.author.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.TransparentImmerseActivity;
import com.DraleRel.R;

public class AuthorRecommendActivity extends TransparentImmerseActivity implements
        View.OnClickListener {

    @Override
    public Fragment getInitialFragment() {
        // When the intent has no extras, the fragment gets null arguments.
        Fragment fragment = new RecommendFragment();
        Intent intent = getIntent();
        if (intent != null) {
            fragment.setArguments(intent.getExtras());
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentLayout = findViewById(R.id.common_content_layout);
        if (contentLayout != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            // With height set to wrap, the bottom alignment added and the BELOW rule removed, the
            // content sits at the screen bottom and no longer under its former anchor.
            param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.removeRule(RelativeLayout.BELOW);
            contentLayout.setLayoutParams(param);
        }
        // set close layout click
        View rootView = findViewById(R.id.root_view);
        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
        setTitleBarVisible(false);
    }

    private void setTitleBarVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, with 0 meaning no enter animation and bottom_out for the
        // closing activity.
        overridePendingTransition(0, R.anim.bottom_out);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // The fragment's root also has its own click listener and consumes taps on the panel, so
        // only taps outside it reach this branch.
        if (id == R.id.root_view) {
            finish();
        }

    }

}
