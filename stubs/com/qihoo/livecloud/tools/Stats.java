// Stand-in for the Qihoo LiveCloud SDK (not a public package): Stats
package com.qihoo.livecloud.tools;

import android.content.Context;

import com.qihoo.livecloud.sdk.QHVCSdk;

import java.util.ArrayList;
import java.util.List;

/** Quality statistics of the SDK; kept locally (there is no statistics server). */
public class Stats {
    private static final List<String> events = new ArrayList<>();

    public static Context getContext() {
        return QHVCSdk.getInstance().getConfig() == null ? null : QHVCSdk.getInstance().getConfig().getContext();
    }

    public static synchronized void notifyCommonStat(String sid, String eventCode, int nextCode, int errCode, String kvList) {
        events.add(sid + "|" + eventCode + "|" + nextCode + "|" + errCode + "|" + kvList);
        if (events.size() > 100) events.remove(0);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
