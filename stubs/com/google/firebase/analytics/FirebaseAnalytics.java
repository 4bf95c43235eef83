// Stand-in for Firebase Analytics (not served). Events and the user id stay in the process: each
// event is written to the log and kept in a bounded list that getLoggedEvents hands back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final int MAX_EVENTS = 500;
    private static FirebaseAnalytics instance;

    private final List<Event> events = new ArrayList<>();
    private String userId;

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setUserId(String id) {
        this.userId = id;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        Log.d(TAG, "event " + name + " " + params);
    }

    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
