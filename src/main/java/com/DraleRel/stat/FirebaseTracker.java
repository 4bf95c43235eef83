/*
 * StatHandler that forwards a wider list of events to Firebase Analytics under the same names. The
 * list covers feed actions, likes and comments, activity, purchases and retention milestones. Each
 * string param becomes a string entry in a Bundle.
 */
package com.DraleRel.stat;

import android.os.Bundle;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatHandler;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FirebaseTracker implements StatHandler {

    private final String[] allowedEvents = {
            "new_refresh",
            "new_loadmore",
            "feed_show",
            "feed_click",
            "share",
            "feed_download",

            "like",
            "feed_comment",

            "online",
            "active",
            "reward_purchase_success",
            "vip_pay_success",

            "day0_feed_show_40",
            "day1_retention",
            "day2_retention",
            "day0_launch_3",
            "day0_launch_5",
    };

    /**
     * Built once in the constructor; isEnabled does exact, case-sensitive matching against it.
     */
    private ArrayList<String> allowedEventList = new ArrayList<>(allowedEvents.length);

    public FirebaseTracker() {
        allowedEventList.addAll(Arrays.asList(allowedEvents));
    }

    @Override
    public boolean isEnabled(String event) {
        return allowedEventList.contains(event);
    }

    @Override
    public void logEvent(String event, StatEntity statEntity, HashMap<String, String> params) {
        // Passing isEnabled is not enough: an allowed event with null or empty params is never
        // sent.
        if (params == null || params.isEmpty()) {
            return;
        }

        Bundle params_b = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            params_b.putString(entry.getKey(), entry.getValue());
        }

        FirebaseAnalytics.getInstance(AppContext.get()).logEvent(event, params_b);
    }
}
