/*
 * Shared base for ad sources that sends their lifecycle events to the stat dispatcher under one
 * key. Each report method names an event. reportEvent adds the subclass's unit id, the adId field
 * and either the error text or, when that text is empty, the adType field.
 */
package com.DraleRel.income.ad;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseAdSource {
    private final AtomicInteger loadCount = new AtomicInteger(1);
    public String adId;
    public String adType;

    public BaseAdSource() {
        setLoadCount(1);
    }

    public void setLoadCount(int val) {
        loadCount.set(val);
    }

    protected abstract String getUnitId();

    // error 为空时上报 adType
    private void reportEvent(String eventId, String error) {
        if (TextUtils.isEmpty(error)){
            error = adType;
        }
        // For example, reportError("2 : busy") sends AdError with that text, while reportLoad()
        // sends AdLoad with adType in the error slot.
        StatDispatcher.dispatch("AdReportKey", new StatEntity(eventId, getUnitId(), error, adId));
    }

    public void reportLoad() {
        reportEvent("AdLoad", "");
    }

    public void reportLoaded() {
        reportEvent("AdLoaded", "");
    }

    public void reportClick() {
        reportEvent("AdClick", "");
    }

    public void reportError(String error) {
        reportEvent("AdError", error);
    }

    public void reportClose() {
        reportEvent("AdClose", "");
    }

    public void reportShow() {
        reportEvent("AdShow", "");
    }

    public void reportImpression() {
        reportEvent("AdImpression", "");
    }
}
