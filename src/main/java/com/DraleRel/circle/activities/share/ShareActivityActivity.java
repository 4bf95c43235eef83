/*
 * Full-screen host for ShareFragment, which picks the teams to share an activity with.
 * getInitialFragment copies the "activity_info" item and the "item_position" from the launching
 * intent into the fragment's arguments. The cancel button, like any other close, goes through
 * finish, which plays the bottom slide animation.
 */
package com.DraleRel.circle.activities.share;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.circle.activities.data.CircleActivityItem;

public class ShareActivityActivity extends BunBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startStateHelper();
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public Fragment getInitialFragment() {
        // If the intent lacks "activity_info", the value is null. The presenter's hasActivity
        // check later stops send in that case.
        CircleActivityItem activityItem = (CircleActivityItem) getIntent().getSerializableExtra("activity_info");
        Bundle args = new Bundle();
        args.putSerializable("activity_info", activityItem);
        // Defaults to -1 when the launcher gave no position. It travels on to the share-count
        // broadcast.
        args.putInt("item_position", getIntent().getIntExtra("item_position", -1));
        return ShareFragment.newInstance(args);
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_activity;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the bottom in/out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }
}
