/*
 * Lets a user report a circle activity by reusing the feedback screen. onCreate reads the activity
 * id and type from the launching intent. When a reason is picked through selectTab, the typed
 * description and contact are sent with that reason id as a report. On success it records a
 * "feedback" stat, hides the loading indicator, shows a success toast and closes. On error it
 * hides the indicator and shows the tip passed to onError.
 */
package com.DraleRel.circle.activities.report;

import android.os.Bundle;

import com.DraleRel.R;
import com.DraleRel.author.mine.FeedbackActivity;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionFail;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionReject;

public class CircleActivityReportActivity extends FeedbackActivity {
    private int activityId;
    private String activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the intent has no "activity_id"; that value is still sent with the
        // report.
        activityId = getIntent().getIntExtra("activity_id", -1);
        activityType = getIntent().getStringExtra("activity_type");
    }

    @Override
    protected void selectTab(String id) {
        // The id of the chosen tab is the report reason. The content and email fields are trimmed
        // and passed in the constructor's order: description, then contact.
        new SubmitReportRequest(contentEdit.getText().toString().trim(), emailEdit.getText().toString().trim(), id,
                activityId, activityType)
                .send(new NoOpResultListener<LemonRemoteData>() {
                    @Override
                    public void onSuccess(LemonRemoteData data, RequestTracker tag) {
                        StatDispatcher.dispatch("feedback", new StatEntity(String.valueOf(activityId), activityType));
                        hideLoadingIndicator();
                        ToastUtils.show(CircleActivityReportActivity.this, getResources().getString(R.string.feedback_submit_success), 1);
                        // The screen closes only on success, so after an error the user can edit
                        // and resubmit.
                        finish();
                    }

                    @Override
                    public void onError(RequestTracker tag, int failReason, String failTip) {
                        super.onError(tag, failReason, failTip);
                        hideLoadingIndicator();
                        // The toast shows the failTip string as received, without a fallback text.
                        ToastUtils.show(CircleActivityReportActivity.this, failTip, 1);
                    }
                });
    }

    /**
     * Both a failed and a rejected permission request with code 100 route to the parent's handler.
     */
    @Override
    @PermissionFail(requestCode = 100)
    @PermissionReject(requestCode = 100)
    protected void onBasicPermissionFailed() {
        super.onBasicPermissionFailed();
    }
}
