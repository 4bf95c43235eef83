/*
 * Hosts MatchFragment in the match_layout container of activity_match, with a toolbar. The base
 * activity builds the screen from these hooks.
 */
package com.DraleRel.vip;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;

public class MatchActivity extends BunBaseActivity {

    @Override
    public Fragment getInitialFragment() {
        return new MatchFragment();
    }

    @Override
    public int getContainerId() {
        return R.id.match_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_match;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }
}
