/*
 * Batches StatEntity events in memory and posts them to Aliyun SLS using temporary credentials
 * fetched by StatTokenRequester. A background HandlerThread runs a 3-minute timer that calls
 * uploadPendingStats, and addStat also triggers an upload at 100 pending items. Each post takes at
 * most 200 items, and failed items are queued again. When the queue passes 500 items or the owner
 * shuts down, the queue is written to LogManager's local store, which the constructor reloads.
 * After a successful post or a check finds the queue empty, a task posted 30 s later notifies the
 * FlushCallback so the owner can stop.
 */
package com.DraleRel.stat;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.DraleRel.config.AppPrefsCache;
import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.peldavo.gids.baselibs.apk.PackageUtils;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class StatUploader implements LogUploadTask.UploadCallback,
        LogManager.LoadCallback, StatTokenRequester.TokenCallback {

    public interface FlushCallback {

        void onFlushed();
    }

    /**
     * Touched by the caller's thread, the handler thread and SDK callbacks. Copy-then-remove
     * sequences lock on the list itself.
     */
    private final List<StatEntity> pendingStats = Collections.synchronizedList(new ArrayList<StatEntity>());

    private ReentrantLock uploadLock;

    /**
     * Limits uploads to one per 10 s; it is 0 until the first post.
     */
    private volatile long lastUploadTime;

    private StatTokenRequester tokenHelper;
    /**
     * Null means there are no usable credentials. It is set in onTokenReceived and cleared when a
     * new token request is accepted.
     */
    private volatile StatTokenData.StatTokenBean tokenBean;
    private HashMap<String, String> commonParams;

    private HandlerThread handlerThread;

    private Handler handler;
    private TimerRunnable timerTask;
    private CallbackRunnable callbackTask;

    private volatile com.aliyun.sls.android.sdk.LOGClient aliyunClient;

    private FlushCallback callback;

    /**
     * loadStats runs last because its callback may call uploadPendingStats, which needs the
     * handler that startTimers creates.
     */
    StatUploader() {

        tokenHelper = new StatTokenRequester(this);
        tokenHelper.setToken("init");
        tokenHelper.requestToken();
        uploadLock = new ReentrantLock(true);

        initCommonParams();
        startTimers();

        LogManager.getInstance().loadStats(this);
    }

    void addStat(StatEntity statEntity) {
        pendingStats.add(statEntity);

        // Any new item cancels a pending flush notification.
        handler.removeCallbacks(callbackTask);
        // Only the first item in an empty queue restarts the 3-minute timer, so a steady trickle
        // of items does not keep postponing the upload.
        if (pendingStats.size() == 1) {
            handler.removeCallbacks(timerTask);
            handler.postDelayed(timerTask, 180000L);
        }
        LogUtils.log("StatService", "saveStat, size = " + pendingStats.size());

        // At 100 items the upload runs at once, on the caller's thread rather than the handler
        // thread.
        if (pendingStats.size() >= 100) {
            uploadPendingStats();
        }
    }

    public void shutdown() {
        // Pending items are saved locally first. After the looper quits, later posts to the
        // handler are not run.
        flushToLocal();

        if (handler != null && timerTask != null) {
            handler.removeCallbacks(timerTask);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private void startTimers() {
        timerTask = new TimerRunnable();
        callbackTask = new CallbackRunnable();
        // Timer and flush tasks run on this background-priority thread, not on the thread that
        // adds stats.
        handlerThread = new HandlerThread("StatService",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(timerTask, 180000L);
    }

    private void initCommonParams() {
        commonParams = new HashMap<>();
        // Computed once per uploader and added to every log, so later changes to values such as m2
        // are not picked up.
        commonParams.put("pkg", AppContext.get().getPackageName());
        commonParams.put("m2", NetworkManager.getInstance().getM2());
        commonParams.put("env", "release");
        commonParams.put("channel", PackageUtils.getChannel());
        commonParams.put("version", "1.6.40");
        commonParams.put("brand", Build.MANUFACTURER.toLowerCase());
        commonParams.put("model", Build.MODEL.toLowerCase());
        commonParams.put("density", NetworkManager.getInstance().getDensity());
        commonParams.put("sdk", NetworkManager.getInstance().getSdk());
        commonParams.put("platform", "google_play");
        commonParams.put("activate", String.valueOf(AppPrefsCache.getInstallTimestamp()));
    }

    private void createClient(StatTokenData.StatTokenBean statTokenBean) {
        com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider credentialProvider = new com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider(
                statTokenBean.credentials.AccessKeyId,
                statTokenBean.credentials.AccessKeySecret,
                statTokenBean.credentials.SecurityToken);

        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, so 15 s each for connecting and reading.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        conf.setCachable(false);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        SLSLog.enableLog();
        if (aliyunClient != null) {
            aliyunClient = null;
            System.gc();
        }
        aliyunClient = new com.aliyun.sls.android.sdk.LOGClient(AppContext.get(),
                statTokenBean.endpoint, credentialProvider, conf);
    }

    /**
     * Synchronized so that the timer, addStat, onLoaded and onFailure cannot run it at the same
     * time. Every exit path posts either the timer or the flush notice, so the cycle keeps going
     * until shutdown.
     */
    private synchronized void uploadPendingStats() {
        // Both tasks are cleared first so repeated calls do not stack up duplicate timers.
        handler.removeCallbacks(timerTask);
        handler.removeCallbacks(callbackTask);

        // Without credentials a new token is requested, and the items wait for the next timer
        // tick.
        if (tokenBean == null || aliyunClient == null) {
            LogUtils.log("StatService", "asyncUploadLog, token empty");
            tokenHelper.requestToken();
            handler.postDelayed(timerTask, 180000L);
            return;
        }

        // With nothing to send, the 30 s flush notice is scheduled instead of the timer.
        if (pendingStats.isEmpty()) {
            LogUtils.log("StatService", "asyncUploadLog, statEntities empty prepare stop");
            handler.postDelayed(callbackTask, 30000L);
            return;
        }

        // request a new token when the current one has expired locally
        if (tokenBean != null) {
            try {
                uploadLock.lock();
                // Expiry is judged in server time, taken as local now minus diffTime. An
                // expireTime of 0, meaning the expiration could not be parsed, skips this check.
                if (tokenBean != null
                        && tokenBean.expireTime > 0
                        && tokenBean.expireTime * 1000 < (System.currentTimeMillis() - tokenBean.diffTime)) {
                    LogUtils.log("StatService", "asyncUploadLog, token expired");

                    tokenHelper.setToken("local_expired,expiredTime=" + tokenBean.expireTime
                            + ";localTime=" + (System.currentTimeMillis() - tokenBean.diffTime));

                    // More than 500 queued items are moved to local storage while waiting for a
                    // new token. Otherwise tokenBean is cleared only if the requester accepted the
                    // request, so a refused request keeps the old token.
                    if (pendingStats.size() > 500) {
                        flushToLocal();
                    } else {
                        if (tokenHelper.requestToken()) {
                            tokenBean = null;
                        }
                    }

                    handler.postDelayed(timerTask, 180000L);
                    return;
                }
            } finally {
                uploadLock.unlock();
            }
        }

        long now = System.currentTimeMillis();
        // If the last post was at t=100,000 ms, a call before t=110,000 only re-arms the timer.
        if (now - lastUploadTime < 10000L) {
            handler.postDelayed(timerTask, 180000L);
            return;
        }

        if (tokenBean != null) {
            try {
                uploadLock.lock();
                ArrayList<StatEntity> entities;
                // The list is locked while copying and removing, so concurrent adds cannot
                // interleave. With 350 items pending, 200 are sent now and 150 stay queued.
                synchronized (pendingStats) {
                    int size = pendingStats.size();
                    if (size >= 200) {
                        entities = new ArrayList<>(pendingStats.subList(0, 200));
                    } else {
                        entities = new ArrayList<>(pendingStats.subList(0, size));
                    }
                    pendingStats.removeAll(entities);
                }
                if (tokenBean != null) {
                    LogGroup logGroup = buildLogGroup(entities);

                    // The batch has already left pendingStats; if the post fails, the task's
                    // onFailure hands it back to be queued again.
                    new LogUploadTask(tokenBean.logproject, tokenBean.logstore, logGroup, entities)
                            .setCallback(this)
                            .upload(aliyunClient);
                    // Stamped when the post is queued, not when it completes.
                    lastUploadTime = System.currentTimeMillis();
                }
            } finally {
                uploadLock.unlock();
            }
        }

        handler.postDelayed(timerTask, 180000L);
        LogUtils.log("StatService", "asyncUploadLog, post");
    }

    private LogGroup buildLogGroup(ArrayList<StatEntity> entities) {
        // createTime is shifted from the local clock to the server clock. With diffTime 500, a
        // createTime of 2,000,500 is sent as 2,000,000.
        long nowDiffer = tokenBean == null ? 0 : tokenBean.diffTime;
        LogGroup logGroup = new LogGroup();
        for (StatEntity entity : entities) {
            Log log = new Log();
            HashMap<String, String> params = entity.getParams();
            // An entity with no params produces no log at all.
            if (params == null) {
                continue;
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.equals("createTime", entry.getKey())) {
                    // A non-numeric createTime is left out of that log, while its other fields are
                    // still sent.
                    try {
                        log.PutContent("createTime", String.valueOf(Long.parseLong(entry.getValue()) - nowDiffer));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    log.PutContent(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                log.PutContent(entry.getKey(), entry.getValue());
            }
            logGroup.PutLog(log);
        }
        return logGroup;
    }

    @Override
    public void onSuccess() {
        // Only an empty queue schedules the flush notice; any remaining items wait for the timer.
        if (pendingStats.isEmpty()) {
            LogUtils.log("StatService", "onReportSuccess, statEntities empty prepare stop");
            handler.postDelayed(callbackTask, 30000L);
        }
    }

    @Override
    public void onFailure(ArrayList<StatEntity> entities, String errorCode, int responseCode) {

        // Only failures that carry both an error code and a response code are reported to Flurry.
        if (!TextUtils.isEmpty(errorCode)
                && responseCode != -1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", errorCode);
            params.put("label", String.valueOf(responseCode));
            params.put("m2", NetworkManager.getInstance().getM2());
            com.flurry.android.FlurryAgent.logEvent("aliyun_report_error", params);
        }

        // Failed items go to the end of the queue, behind any items added since they were taken.
        pendingStats.addAll(entities);
        LogUtils.log("StatService", "onFailure, size = " + pendingStats.size());

        if (pendingStats.size() > 500) {
            flushToLocal();
        }

        // An "Unauthorized" error code, or a 401 or 400 response, is treated as bad credentials
        // and triggers a token request.
        boolean tokenExpired = TextUtils.equals(errorCode, "Unauthorized")
                || responseCode == 401
                || responseCode == 400;
        if (tokenExpired) {
            String msg = "token_expired,expiredTime=" + (tokenBean != null ? tokenBean.expireTime : 0);
            tokenHelper.setToken(msg);
            if (tokenHelper.requestToken()) {
                tokenBean = null;
            }
        } else {
            tokenHelper.setToken("report_failed");
        }
        // Retries at once. If the failure arrives within 10 s of the post, the throttle re-arms
        // the timer instead of sending.
        uploadPendingStats();
    }

    @Override
    public void onLoaded(List<StatEntity> statEntityList) {
        if (statEntityList == null || statEntityList.isEmpty()) {
            return;
        }

        LogUtils.log("StatService", "onGetStat, localStats = " + statEntityList.size());

        pendingStats.addAll(statEntityList);
        // Reloaded items are uploaded at once only when there are more than 100 and a client
        // already exists; otherwise the timer picks them up.
        if (pendingStats.size() > 100 && aliyunClient != null) {
            uploadPendingStats();
        }
    }

    @Override
    public void onTokenReceived(StatTokenData.StatTokenBean statTokenBean) {
        if (statTokenBean != null) {
            this.tokenBean = statTokenBean;
            // The expiration and clock offset are converted before the client is built, so expiry
            // checks use the parsed values.
            this.tokenBean.utcToLocal();
            LogUtils.log("StatService", "onTokenResponse, expireData = " + statTokenBean.expireTime);
            createClient(statTokenBean);
        } else if (pendingStats.size() > 500) {
            flushToLocal();
        }
    }

    private void flushToLocal() {
        LogUtils.log("StatService", "saveStatToLocal");

        // While the list's lock is held no item can be added, so exactly the items handed to
        // LogManager are removed.
        synchronized (pendingStats) {
            ArrayList<StatEntity> entities = new ArrayList<>(pendingStats.size());
            entities.addAll(pendingStats);
            LogManager.getInstance().uploadStats(entities);
            pendingStats.removeAll(entities);
        }
    }

    void setCallback(FlushCallback statUpdateCallback) {
        this.callback = statUpdateCallback;
    }

    /**
     * Runs on the handler thread each time the 3-minute timer fires.
     */
    private class TimerRunnable implements Runnable {

        @Override
        public void run() {
            LogUtils.log("StatService", "on StatTimerRunnable start");
            uploadPendingStats();
        }
    }

    /**
     * Posted 30 s after the queue is found empty, and cancelled by addStat or by any upload
     * attempt.
     */
    private class CallbackRunnable implements Runnable {
        @Override
        public void run() {
            if (callback != null) {
                callback.onFlushed();
            }
        }
    }
}
