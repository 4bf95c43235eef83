/*
 * Shows a follow or follower list in one fragment. An intent whose action matches one of two
 * action strings is first rewritten with follow_type 1 or 2 and the current user's id. The
 * fragment then gets follow_type, defaulting to 1, and userid when it is non-empty. The title is
 * chosen from the same follow_type.
 */
package com.DraleRel.author.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.R;
import com.DraleRel.author.mine.follow.FollowListFragment;
import com.DraleRel.login.user.User;

public class FollowListActivity extends GrayImmerseActivity{

    @Override
    public Fragment getInitialFragment() {
        // Must run first, because it may add the extras read just below.
        applyFollowTypeFromAction();

        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        int type = intent.getIntExtra("follow_type", 1);
        bundle.putInt("follow_type", type);

        String userId = intent.getStringExtra("userid");
        if(!TextUtils.isEmpty(userId)){
            bundle.putString("userid", userId);
        }

        return FollowListFragment.newInstance(bundle);
    }

    private void applyFollowTypeFromAction() {
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        boolean outerRequest = false;
        if (action != null){
            if (action.equalsIgnoreCase(getString(R.string.action_activity_followlist))){
                intent.putExtra("follow_type", 1);
                outerRequest = true;
            }else if (action.equalsIgnoreCase(getString(R.string.action_activity_followerlist))){
                intent.putExtra("follow_type", 2);
                outerRequest = true;
            }
        }
        // The current user's id is filled in only for these two actions; an empty id adds nothing.
        if (outerRequest){
            String userId = User.getInstance().getId();
            if (!TextUtils.isEmpty(userId)){
                intent.putExtra("userid", userId);
            }
        }
    }

    @Override
    public String getTitleText() {
        // Type 2 gives the follower title; 1 and any other value give the follow title.
        int type = getIntent().getIntExtra("follow_type", 1);
        switch (type){
            case 1:
                return getString(R.string.follow_title);
            case 2:
                return getString(R.string.follower_title);
            default:
                return getString(R.string.follow_title);
        }
    }
}
