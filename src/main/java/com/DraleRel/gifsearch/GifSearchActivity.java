/*
 * Hosts GifSearchFragment in R.id.content_layout of the activity_search_gif layout, with a
 * toolbar; the base activity reads these values through the overridden getters and starts its
 * state helper after setup.
 */
package com.DraleRel.gifsearch;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;

public class GifSearchActivity extends BunBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startStateHelper();
    }

    @Override
    public Fragment getInitialFragment() {
        return new GifSearchFragment();
    }

    @Override
    public int getContainerId() {
        return R.id.content_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_gif;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

}
