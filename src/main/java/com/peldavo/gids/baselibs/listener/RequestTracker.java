/*
 * Carries per-request context (load position, insert mode, lifecycle owner, context and award
 * task) and reports request statistics. reportRequest sends a "request" event and starts the
 * timer. reportResult then sends the outcome with the elapsed time, and reportNoMoreData marks the
 * end of paging. Each event is dispatched under the tag that matches the load position and is
 * skipped when that tag is empty.
 */
package com.peldavo.gids.baselibs.listener;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class RequestTracker {

    public HttpLoader.HttpLoadPos loadPos;
    public HttpLoader.ItemInsertMode insertMode ;
    /**
     * Set by reportRequest, so reportResult must come after it for costTime to be the request's
     * duration.
     */
    private long startTime;

    /**
     * All tags start empty, which turns off reporting for their load position until a tag is set.
     */
    private String refreshTag;
    private String loadMoreTag;
    private String defaultTag;
    private String pageTag;

    private LifecycleOwner lifecycleOwner;
    private Context context;
    private Runnable awardTask;

    public RequestTracker(Context context){
        // Chains to the no-arg constructor first so the position, mode and tags are initialised
        // before the context is stored.
        this();
        this.context = context;
    }
    public RequestTracker() {
        this(HttpLoader.HttpLoadPos.LOAD_POSTION_NONE, HttpLoader.ItemInsertMode.INSERT_MODE);
    }

    public RequestTracker(HttpLoader.HttpLoadPos loadPos) {
        this(loadPos, HttpLoader.ItemInsertMode.INSERT_MODE);
    }

    public RequestTracker(HttpLoader.HttpLoadPos loadPos, HttpLoader.ItemInsertMode insertMode) {
        this.insertMode = insertMode;
        this.loadPos = loadPos;
        // Empty rather than null; the setters' null guards keep them non-null afterwards.
        refreshTag = "";
        loadMoreTag = "";
        defaultTag = "";
        pageTag = "";
    }

    /**
     * A null argument keeps the current value, so a caller can set only one of the two tags.
     */
    public RequestTracker setTags(String refreshTag, String loadMoreTag){
        if(refreshTag != null){
            this.refreshTag = refreshTag;
        }
        if(loadMoreTag != null){
            this.loadMoreTag = loadMoreTag;
        }
        return this;
    }

    public RequestTracker setDefaultTag(String defaultTag){
        if(defaultTag != null){
            this.defaultTag = defaultTag;
        }
        return this;
    }

    public RequestTracker setPageTag(String pageTag) {
        if(pageTag != null){
            this.pageTag = pageTag;
        }
        return this;
    }

    public void reportRequest() {
        sendStat("request", "", "", "");
        // The timer starts after the event is sent, so the dispatch time is not counted in
        // costTime.
        startTime = System.currentTimeMillis();
    }

    public void reportResult(boolean success, int errCode, String msg) {
        String status = success ? "sucess" : "failed";
        String costTime = String.valueOf(System.currentTimeMillis() - startTime);
        // Joined with no separator, e.g. errCode 404 and msg "Not Found" give "404Not Found".
        String result = errCode + msg;
        sendStat("result", status, costTime, result);
    }

    public void reportNoMoreData() {
        sendStat("nomoredata", "", "", "");
    }

    private void sendStat(String action, String status, String costTime, String result) {

        String operateType = "";

        // Any other load position leaves operateType empty, and nothing is sent.
        if (loadPos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            operateType = refreshTag;
        } else if (loadPos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE) {
            operateType = loadMoreTag;
        } else if(loadPos == HttpLoader.HttpLoadPos.LOAD_POSTION_NONE){
            operateType = defaultTag;
        }
        if (TextUtils.isEmpty(operateType)) {
            return;
        }
        StatDispatcher.dispatch(operateType, new StatEntity(action, status, pageTag, costTime, result));
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * NetWorkObserver reads this to observe lifecycle events and sets it back to null when it
     * unregisters.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public Context getContext() {
        return context;
    }

    /**
     * NetWorkObserver passes this, together with getContext, to IRemoteData.doTaskAward.
     */
    public Runnable getAwardTask() {
        return awardTask;
    }
}
