/*
 * Hosts the comments screen for one circle activity, passing the caller's activity_info and
 * item_position extras on to a CommentsFragment.
 */
package com.DraleRel.circle.activities.comment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;

/**
 * Action comment activity
 *
 */
public class CommentsActivityActivity extends BunBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_activity;
    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_info",getIntent().getSerializableExtra("activity_info"));
        // The position defaults to -1 when absent; it travels to the comments model and is sent
        // back in the comment count broadcast so the list can update the matching row.
        bundle.putInt("item_position",getIntent().getIntExtra("item_position",-1));
       return  CommentsFragment.newInstance(bundle);
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with the bottom in and out animations.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissComments();
    }
}
