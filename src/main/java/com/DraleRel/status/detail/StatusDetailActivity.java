/*
 * Screen hosting the status feed: it supplies the friend status title text and a
 * StatusDetailFragment as the base activity's initial fragment.
 */
package com.DraleRel.status.detail;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.R;

public class StatusDetailActivity extends GrayImmerseActivity {
    @Override
    public String getTitleText() {
        return getString(R.string.friend_status);
    }

    @Override
    public Fragment getInitialFragment() {
        return new StatusDetailFragment();
    }
}
