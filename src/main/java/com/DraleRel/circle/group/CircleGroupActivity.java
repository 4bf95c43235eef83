/*
 * Hosts a topic's member list: the "topic_id" extra from the launching intent is copied into a new
 * bundle for CircleGroupFragment, and the base activity is given a divider and the group-member
 * title.
 */
package com.DraleRel.circle.group;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.R;

public class CircleGroupActivity extends GrayImmerseActivity {
    @Override
    public Fragment getInitialFragment() {
        Bundle bundle = new Bundle();
        // Only topic_id is forwarded; if the intent lacks it, the fragment receives a null string.
        bundle.putString("topic_id", getIntent().getStringExtra("topic_id"));
        return CircleGroupFragment.newInstance(bundle);
    }

    @Override
    public boolean showDivider() {
        return true;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.group_member);
    }
}
