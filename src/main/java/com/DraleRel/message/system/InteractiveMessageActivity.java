package com.DraleRel.message.system;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;

/**
 * Title-bar screen for one list of interactive messages (type "comment", "like", "share") or the
 * assistant messages (type "assistant"); the title and type come from the intent.
 */
public class InteractiveMessageActivity extends GrayImmerseActivity {

    @Override
    public Fragment getInitialFragment() {
        // The intent extras (title, type) become the fragment's arguments.
        return InteractiveFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public String getTitleText() {
        String title = getIntent().getStringExtra("title");
        return TextUtils.isEmpty(title) ? super.getTitleText() : title;
    }
}
