/*
 * SLS post request that also carries the batch of StatEntity objects it was built from. upload()
 * posts itself asynchronously through the given LOGClient. It reports success, or failure together
 * with that same batch, to an optional UploadCallback so the caller can queue the batch again.
 */
package com.DraleRel.stat;

import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;

public class LogUploadTask extends com.aliyun.sls.android.sdk.request.PostLogRequest {

    /**
     * Kept so that onFailure can hand the batch back to the caller for a retry.
     */
    private ArrayList<StatEntity> entities;

    private UploadCallback callback;

    public interface UploadCallback {

        void onSuccess();

        void onFailure(ArrayList<StatEntity> entities, String errorCode, int responseCode);
    }

    public LogUploadTask(String project, String logStore, LogGroup logGroup, ArrayList<StatEntity> entities) {
        super(project, logStore, logGroup);

        this.entities = entities;
    }

    /**
     * Returns this for chaining. It must be set before upload for results to be delivered.
     */
    public LogUploadTask setCallback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void upload(com.aliyun.sls.android.sdk.LOGClient oss) {
        // A null or empty batch, or a missing client, returns without posting and without calling
        // any callback.
        if (entities == null || entities.isEmpty() || oss == null) {
            return;
        }

        try {
            oss.asyncPostLog(this, new com.aliyun.sls.android.sdk.core.callback.CompletedCallback<com.aliyun.sls.android.sdk.request.PostLogRequest, com.aliyun.sls.android.sdk.result.PostLogResult>() {

                @Override
                public void onSuccess(com.aliyun.sls.android.sdk.request.PostLogRequest request, com.aliyun.sls.android.sdk.result.PostLogResult result) {
                    LogUtils.log("StatService", "onPostSuccess");
                    if (null != callback)
                        callback.onSuccess();
                }

                @Override
                public void onFailure(com.aliyun.sls.android.sdk.request.PostLogRequest request, LogException logException) {
                    // The defaults "" and -1 remain when no exception is supplied, and receivers
                    // use them to tell that case apart from a server error.
                    String errorCode = "";
                    int responseCode = -1;
                    if (logException != null) {
                        errorCode = logException.getErrorCode();
                        String errorMsg = logException.getErrorMessage();
                        responseCode = logException.responseCode;
                        LogUtils.log("StatService",
                                "onPostFailure, errorCode = " + errorCode
                                        + " ; errMsg = " + errorMsg
                                        + " ; responseCode = " + responseCode);
                    }
                    if (null != callback)
                        callback.onFailure(entities, errorCode, responseCode);
                }
            });
        } catch (LogException logException) {
            logException.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }
}
