/*
 * Collects a free-text reason from the user and posts it to the server with a feed id taken from
 * the fragment arguments. The views are looked up and wired once in onCreateView. The close button
 * finishes the host activity, while the keyboard's send, done or Enter action and the submit
 * button both lead to submitFeedback. The submit button's enabled state also marks a request in
 * flight: it is disabled when a request starts, re-enabled on error, and the host activity is
 * finished about one second after success.
 */
package com.DraleRel.share.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.feedops.FeedStatsRequester;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

public class NoInterestFragment extends Fragment {
    private View closeButton;
    private EditText contentInput;
    private View submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_feed_nointerest, container, false);
        initCloseButton(rootView);
        initContentInput(rootView);
        initSubmitButton(rootView);
        return rootView;
    }

    private void initCloseButton(final View parent) {
        closeButton = parent.findViewById(R.id.iv_close);
        if(null == closeButton) {
            return;
        }
        // A layout without the close view skips the listener, and the fragment still works without
        // it.
        closeButton.setOnClickListener((final View v)-> finishHostActivity(v));
    }

    private void finishHostActivity(final View v) {
        final Context ctx = getContext();
        // The host is finished only when the fragment's context is an Activity, so a detached
        // fragment, whose context is null, does nothing.
        if(ctx instanceof Activity) {
            ((Activity)ctx).finish();
        }
    }

    private void initContentInput(final View parent) {
        contentInput = parent.findViewById(R.id.edt_content);
        if(null == contentInput) {
            return;
        }
        contentInput.setOnEditorActionListener((final TextView v, final int actionId, final KeyEvent event)->
                onEditorSubmit(v, actionId, event)
        );
    }

    private boolean onEditorSubmit(final TextView v, final int actionId, final KeyEvent event) {
        // Three triggers count as submit: IME send, IME done, or an Enter key event with
        // ACTION_DOWN. The ACTION_UP event of the same Enter press returns false here. For
        // example, actionId IME_ACTION_NONE with an Enter ACTION_DOWN event passes this check.
        if(EditorInfo.IME_ACTION_SEND != actionId &&
           EditorInfo.IME_ACTION_DONE != actionId &&
           (null == event || KeyEvent.KEYCODE_ENTER != event.getKeyCode() || KeyEvent.ACTION_DOWN != event.getAction())) {
            return false;
        }
        // Returning true consumes the editor action when the request was sent or one is already
        // pending.
        if(null != submitButton && !submitButton.isEnabled()) {
            return true;
        }
        // Returns false for empty text, so the editor keeps its default handling of the action.
        return submitFeedback(contentInput, "key_enter");
    }

    private void initSubmitButton(final View parent) {
        submitButton = parent.findViewById(R.id.btn_submit);
        if(null == submitButton) {
            return;
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback(v, "btnclick");
            }
        });
    }

    private boolean submitFeedback(final View v, final String clickid) {
        // The text always comes from contentInput, so both triggers submit the same field; v only
        // supplies the context for the empty-text toast.
        final String content = contentInput.getText().toString();
        if(TextUtils.isEmpty(content)) {
            ToastUtils.showToast(v.getContext(), R.string.nointres_content_empty);
            return false;
        }
        // Disabling before the request blocks a second submit from the button, and onEditorSubmit
        // checks the same state for the keyboard path.
        submitButton.setEnabled(false);
        final Bundle bundle = getArguments();
        // A missing bundle, a missing key or a stored null all end as an empty feed id, so neither
        // the stat event nor the request receives null.
        String feedid = "";
        if(null != bundle) {
            feedid = bundle.getString("feedlist");
        }
        if(null == feedid) {
            feedid = "";
        }
        // The stat event is dispatched before the network call, so it is recorded even when the
        // request later fails.
        StatDispatcher.dispatch("feed_survey", new StatEntity("submit", feedid));
        new FeedStatsRequester().requestLemonData(feedid, content, new NoOpResultListener<LemonRemoteData>() {
            @Override
            public void onSuccess(final LemonRemoteData requestResultBean, final RequestTracker requestTracker) {
                super.onSuccess(requestResultBean, requestTracker);
                ToastUtils.showToast(NoInterestFragment.this.getContext(), R.string.nointres_submit_sucess);
                // Hiding the keyboard and finishing the host run on the UI thread 1000 ms after
                // the success toast is shown.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.hideSoftInputFromView(contentInput);
                        final Context ctx = NoInterestFragment.this.getContext();
                        if(ctx instanceof Activity) {
                            ((Activity)ctx).finish();
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onError(final RequestTracker requestTracker, final int responseCode, final String message) {
                super.onError(requestTracker, responseCode, message);
                ToastUtils.showToast(NoInterestFragment.this.getContext(), R.string.nointres_submit_failed);
                // Only the error path re-enables submit, which lets the user retry; after success
                // the button stays disabled until the activity closes.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.setEnabled(true);
                    }
                });
            }
        });
        // True means a request was started, not that it succeeded.
        return true;
    }
}
