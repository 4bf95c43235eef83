/*
 * Home screen activity that hosts HomeTabsFragment as its initial fragment and passes 0 as its
 * page title resource to GreenImmerseActivity.
 */
package com.DraleRel.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GreenImmerseActivity;
import com.DraleRel.home.pager.HomeTabsFragment;

/**
 * Home Activity
 */

public class HomeFeedActivity extends GreenImmerseActivity {
    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
    }

    @Override
    public Fragment getInitialFragment() {
        return new HomeTabsFragment();
    }

    @Override
    protected int getPageTitleResId() {
        return 0;
    }
}
