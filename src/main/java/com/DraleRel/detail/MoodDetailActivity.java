/*
 * Mood detail screen: the base class turns a deep link whose action matches action_mood_detail
 * into extras, and getInitialFragment passes the intent extras to a MoodDetailFragment.
 */
package com.DraleRel.detail;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.detail.feed.MoodDetailFragment;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;

public class MoodDetailActivity extends DetailActivity implements ActivityResultHandler {
    @Override
    public Fragment getInitialFragment() {
        Fragment moodDetailFragment = new MoodDetailFragment();
        moodDetailFragment.setArguments(getIntent().getExtras());
        return moodDetailFragment;
    }

    @Override
    protected String getActionName() {
        return getString(R.string.action_mood_detail);
    }
}
