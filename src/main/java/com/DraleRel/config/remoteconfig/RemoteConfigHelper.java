/*
 * Static helpers that read FirebaseRemoteConfig values by keys stored as string resources and
 * report them as stat events. Callers pass a resource id whose string is the remote key. The 3
 * variants always initialize Firebase first, and the 2 variants do so only when stat is true.
 * logStat never initializes, so FirebaseApp must already be set up before it runs.
 */
package com.DraleRel.config.remoteconfig;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigHelper {
    /**
     * 避免重复初始化firebase
     */
    public static void initFirebase() {
        // Initializes only when no FirebaseApp exists yet, so calls after the first do nothing.
        if (FirebaseApp.getApps(AppContext.getAppContext()).size() == 0) {
            FirebaseApp.initializeApp(AppContext.getAppContext());
        }
    }

    public static long getLong3(int resKeyId){
        return  getLong2(resKeyId, true);
    }

    public static String getString3(int resKeyId){
        return getString2(resKeyId, true);
    }

    /**
     * The stat flag only decides whether initFirebase runs; no stat event is sent here.
     */
    public static long getLong2(int resKeyId, boolean stat) {
        if (stat)
            initFirebase();

        String key = AppContext.getContext().getString(resKeyId);
        // FirebaseRemoteConfig returns its default of 0 for a key it has no value for.
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public static String getString2(int resKeyId, boolean stat) {
        if (stat)
            initFirebase();

        String key = AppContext.getContext().getString(resKeyId);
        // Returns FirebaseRemoteConfig's default empty string for a key with no value.
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static void logAbTest(int resKeyId) {
        logStat("abtest", resKeyId);
    }

    public static void logStat(String eventName, int resKeyId) {
        String key = AppContext.getContext().getString(resKeyId);
        String value = FirebaseRemoteConfig.getInstance().getString(key);

        // Sends one event holding a single StatEntity that pairs the key with its value; for
        // example, logAbTest sends the event "abtest".
        StatDispatcher.dispatch(eventName, new StatEntity(key, value));
    }
}
