/*
 * Hosts the no-interest feedback form by wrapping a NoInterestFragment, handing it the launching
 * intent's extras as arguments, and sliding out toward the bottom when it closes.
 */
package com.DraleRel.share.feedback;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.TransparentImmerseActivity;
import com.DraleRel.R;

public class FeedbackNoInterstActivity extends TransparentImmerseActivity {

    @Override
    public Fragment getInitialFragment() {
        final Intent intent = getIntent();
        // A null intent leaves the fragment with null arguments, which the fragment treats as an
        // empty feed id.
        final Bundle bundle = (null != intent)?intent.getExtras():null;
        final Fragment fragment = new NoInterestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero means no enter animation, so only the exit animation plays.
        overridePendingTransition(0, R.anim.bottom_out);
    }
}
