/*
 * Hosts MoodPublishFragment for writing a mood entry. On create it copies a "from" query parameter
 * from a matching deep-link intent into the report_from extra, then reports a publish_show stat
 * that carries it. Keyboard height changes go to the fragment, and media-picker launches and
 * activity results are handed to a MediaPickerHandler.
 */
package com.DraleRel.moodnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GeneralWhiteActivity;
import com.DraleRel.R;
import com.DraleRel.feedops.MediaPickerHandler;
import com.peldavo.gids.baselibs.keyboard.KeyboardListener;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;

public class MoodPublishActivity extends GeneralWhiteActivity implements ActivityResultHandler {
    /**
     * Set in getInitialFragment and kept so keyboard events can reach the fragment.
     */
    private Fragment publishFragment;

    /**
     * Created at the end of onCreate; until then the handler methods do nothing and
     * handleActivityResult returns false.
     */
    private ActivityResultHandler publishPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startStateHelper();
        // Must run before the stat call so that a report_from taken from a deep link is included
        // in it.
        handleLaunchIntent();
        StatDispatcher.dispatch("publish_show", new StatEntity("", "", "mood",
                "", getIntent().getStringExtra("report_from")));
        publishPresenter = new MediaPickerHandler();
    }

    @Override
    public Fragment getInitialFragment() {
        publishFragment = new MoodPublishFragment();
        // The launch extras go straight through as the fragment's arguments; this is null when the
        // intent has no extras.
        Bundle argus = getIntent().getExtras();
        publishFragment.setArguments(argus);
        return publishFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard listener is attached again on every resume.
        attachKeyboardListener(this);
    }

    @Override
    public void onKeyboardChanged(int height, int deadY) {
        if (publishFragment instanceof KeyboardListener) {
            ((KeyboardListener) publishFragment).onKeyboardChanged(height, deadY);
        }
    }

    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        String intentFilterAction = getString(R.string.action_mood_publish);
        // Only an action equal to the action_mood_publish string, ignoring case, is read as a
        // link. For example, a data URI with from=home sets report_from to home; other actions
        // leave the intent as it is.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(intentFilterAction)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }

            String startFromValue = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(startFromValue)) {
                getIntent().putExtra("report_from", startFromValue);
            }
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.moodnote_title;
    }

    @Override
    public void launchActivity(Activity act, int mediaType, int multiVideo, MediaPickCallback callback) {
        if (publishPresenter != null) {
            // Passes this activity rather than act, so the picker is always launched from here.
            publishPresenter.launchActivity(this, mediaType, multiVideo, callback);
        }
    }

    @Override
    public boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (publishPresenter != null) {
            return publishPresenter.handleActivityResult(context, requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void launchActivity(Activity act, int requestType, int cameraDirection, int maxCount, int minCount, MediaPickCallback callback) {
        if (publishPresenter != null) {
            publishPresenter.launchActivity(this, requestType, cameraDirection, maxCount, minCount, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the handler claims stop here; the rest go to the superclass.
        if (handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
