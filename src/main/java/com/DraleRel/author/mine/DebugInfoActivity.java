/*
 * Hosts a share fragment when the boolean "default_page" intent extra is true, and otherwise the
 * debug info fragment, since a missing extra reads as false; the title comes from the Debug
 * string.
 */
package com.DraleRel.author.mine;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.R;

public class DebugInfoActivity extends GrayImmerseActivity {

    @Override
    public Fragment getInitialFragment() {
        boolean openDefPage = getIntent().getBooleanExtra("default_page", false);
        if (openDefPage) {
            return new FansShareFragment();
        } else {
            return new DebugInfoFragment();
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.Debug);
    }
}
