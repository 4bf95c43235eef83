/*
 * Base for a button that toggles a checked flag and a count through a remote request. A click runs
 * performToggle, which hands the current checked value and a shared listener to the subclass's
 * requestState, then sends a stat event. On success, or on error code 10003, toggleState flips
 * checked and moves the count by one. Then, on the UI thread, it refreshes the view, calls the
 * OnStateChangeListener and runs applyState. Other errors show a toast. The requesting flag blocks
 * new toggles while a request is in flight.
 */
package com.DraleRel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.ui.view.DrawableTextView;

public abstract class TextStateButton extends DrawableTextView implements View.OnClickListener {
    public interface OnStateChangeListener {
        void OnStateChange(int newState, boolean isFollowed);
    }

    protected OnStateChangeListener stateListener;
    /**
     * Count that moves with the toggle: 10 becomes 11 when checked, and goes back to 10 when
     * unchecked.
     */
    protected int state;
    protected boolean checked;
    protected String reportName;
    /**
     * Read on the click path and written in the request callbacks; volatile makes each write
     * visible across threads.
     */
    private volatile boolean requesting;

    public TextStateButton(Context context) {
        super(context);
    }

    public TextStateButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TextStateButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setup(int state, boolean checked, String name, OnStateChangeListener listener) {
        this.stateListener = listener;
        setStateValues(state, checked, name);
        // Registered after the values are set, so the first click sees the new state and name.
        setOnClickListener(this);
    }

    public void setStateValues(int state, boolean checked, String name) {
        this.checked = checked;
        this.state = state;
        this.reportName = name;
        refreshView();
    }

    public void performToggle() {
        // Only onStart sets the flag, so a second click that arrives before onStart has fired is
        // not blocked.
        if (requesting) {
            return;
        }
        // checked is passed as it was before the toggle; the local state changes only in the
        // listener.
        requestState(reportName, checked, requestListener);
        // Reported on every click that gets past the guard, whether or not the request later
        // succeeds.
        reportClick();
    }

    @Override
    public void onClick(View v) {
        if (v != this) {
            return;
        }
        performToggle();
    }

    private ResultListener<LemonRemoteData> requestListener = new NoOpResultListener<LemonRemoteData>() {
        @Override
        public void onSuccess(LemonRemoteData result, RequestTracker tracker) {
            toggleState();
            requesting = false;
        }

        @Override
        public void onError(RequestTracker tracker, int code, String error) {
            // Error code 10003 is handled exactly like success and flips the state.
            if (code == 10003) {
                toggleState();
            } else {
                showErrorOnUi(error);
            }
            requesting = false;
        }

        @Override
        public void onStart(RequestTracker tracker) {
            super.onStart(tracker);
            // Set only once a request is sent; its success or error clears it.
            requesting = true;
            // onRequestDone is posted to the UI thread as soon as the request starts, not when it
            // ends.
            postFinish();
        }

    };

    private void toggleState() {
        // Example: checked false with state 10 becomes checked true with state 11.
        checked = !checked;
        if (checked) {
            state += 1;
        } else {
            state -= 1;
        }
        // View work is posted through ThreadUtils because this runs inside the request callback.
        ThreadUtils.runOnUiThread(() -> refreshAfterToggle());
    }

    private void refreshAfterToggle() {
        refreshView();
        if (stateListener != null) {
            stateListener.OnStateChange(state, checked);
        }
        // applyState runs last, after the view and the listener already see the new values.
        applyState(state, checked, reportName);
    }

    private void showErrorOnUi(String error) {
        ThreadUtils.runOnUiThread(() -> showFailure(error));
    }

    private void showFailure(String error) {
        // An empty server message falls back to the subclass text; if that is empty too, no toast
        // is shown, but the view is still refreshed.
        if (TextUtils.isEmpty(error)) {
            error = getRequestFailedText();
        }
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(getContext(), error);
        }
        refreshView();
    }

    private void postFinish() {
        ThreadUtils.runOnUiThread(() -> runRequestDone());
    }

    private void runRequestDone() {
        onRequestDone();
    }

    /**
     * Empty hook for subclasses, called on the UI thread once a request starts.
     */
    protected void onRequestDone() {

    }

    protected void reportClick() {
        String event = getReportEvent();
        String label = getReportLable();
        // Without an event name nothing is reported; a null label or extra becomes an empty
        // string.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (label == null) {
            label = "";
        }
        String extra = getReportExtra();
        if (extra == null) {
            extra = "";
        }
        // Sent with reportName, the label, an empty third field and the extra.
        StatEntity stateEntity = new StatEntity(reportName, label, "", extra);
        StatDispatcher.dispatch(event, stateEntity);
    }

    public abstract void refreshView();

    public abstract String getReportEvent();

    public abstract String getReportLable();

    public abstract String getReportExtra();

    public abstract String getRequestFailedText();

    public abstract void applyState(int state, boolean checked, String name);

    public abstract void requestState(String reortName, boolean checked, ResultListener listener);
}
