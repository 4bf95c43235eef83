/*
 * Shows one of two screens, chosen by the int extra under actPageKey. A value of 0, or no intent
 * or extra, gives FriendsHomeFragment, and any other value takes the second title and stat event.
 * Only 1 yields MyTopicsFragment; other non-zero values yield no fragment. The same lookup picks
 * the title, the fragment and the stat event reported on every resume. The intent's extras are
 * handed on as the fragment's arguments.
 */
package com.DraleRel.friends;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.WhiteImmerseActivity;
import com.DraleRel.friends.fragment.MyTopicsFragment;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.dralerel.wegoo.funny.R;

public class FriendsActivity extends WhiteImmerseActivity {

    public static String selectTabKey = "KEY.SELECT.TAB";
    public static String actPageKey = "KEY.ACT.PAGE";

    @Override
    protected int getTitleRes() {
        int selectedTab = getSelectedTab();

        if (selectedTab == 0) {
            return R.string.ih;
        } else {
            return R.string.ip;
        }
    }

    @Override
    public Fragment createFragment() {
        Intent intent = this.getIntent();
        Bundle bundle;
        if (intent != null) {
            bundle = intent.getExtras();
        } else {
            bundle = null;
        }

        int selectedTab = getSelectedTab();
        Fragment fragment = null;

        if (selectedTab == 0) {
            fragment = new FriendsHomeFragment();
        } else if (selectedTab == 1) {
            fragment = new MyTopicsFragment();
        }

        // Arguments are attached only when there are extras and a fragment was made.
        if (bundle != null && fragment != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Falls back to 0 both when there is no intent and when the extra is absent, so the home
     * screen is the default.
     */
    private int getSelectedTab() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(FriendsActivity.actPageKey, 0);
    }

    /**
     * Runs on every return to the screen, so each resume reports one show event.
     */
    protected void onResume() {
        super.onResume();
        if (this.getSelectedTab() == 0) {
            StatReporter.report("explore_findfriend_show", new StatEntity());
        } else {
            StatReporter.report("explore_mytopic_show", new StatEntity());
        }
    }
}
