/*
 * Shows the live room list full screen by putting the list fragment into a FrameLayout built in
 * code.
 */
package com.dralerel.live.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dralerel.live.ui.fragment.HomeLiveFragment;

/**
 * The live room list on its own screen (ActivityLauncher.startLiveList): the home list fragment
 * full screen.
 */
public class LiveListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container has no layout file, so it needs a generated id for the fragment
        // transaction to target.
        container.setId(View.generateViewId());
        setContentView(container);
        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // had instead of getting a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), new HomeLiveFragment(), HomeLiveFragment.class.getSimpleName())
                    .commit();
        }
    }
}
