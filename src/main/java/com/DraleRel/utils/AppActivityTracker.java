/*
 * Tracks every activity's lifecycle for the app. It keeps a creation-ordered list of live
 * BunBaseActivity instances and counts started activities to decide when the app has gone to the
 * background. It forwards start, stop and destroy events to registered ActivityStatListener
 * objects. Changes in the started count also update the NIM message service's chatting account
 * and, on leaving the foreground, schedule a shortcut badge check. Callers read the results
 * through getTopActivity and isInBackground, which only reflect real events once the singleton is
 * registered as the Application's lifecycle callbacks.
 */
package com.DraleRel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.badge.ShortcutBadgeManager;
import com.peldavo.gids.baselibs.stat.ActivityStatListener;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static AppActivityTracker instance = null;
    private final int EVENT_STARTED = 1;
    private final int EVENT_STOPPED = 2;
    private final int EVENT_DESTROYED = 3;

    /**
     * Static, though filled only through the singleton: holds BunBaseActivity instances in
     * creation order, added on create and removed on destroy, so the last element is the most
     * recently created one still alive.
     */
    private static List<BunBaseActivity> activities;
    private List<ActivityStatListener> listeners = new ArrayList<>();
    /**
     * Number of activities currently between onStart and onStop. Example: A starts (1), B starts
     * over it (2), A stops (1), B stops (0); only the step down to 0 counts as leaving the app.
     */
    private int startedCount;
    private boolean inBackground;

    public static AppActivityTracker getInstance() {
        if (instance == null) {
            synchronized (AppActivityTracker.class) {
                if (instance == null) {
                    instance = new AppActivityTracker();
                }
            }
        }
        return instance;
    }

    private AppActivityTracker() {
        activities = new LinkedList<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BunBaseActivity) {
            addActivity((BunBaseActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Listeners see the start event with the flag already cleared, before the count is
        // incremented.
        inBackground = false;
        dispatchEvent(activity, EVENT_STARTED, inBackground);
        startedCount++;
        // Only the first started activity, taking the count from 0 to 1, marks the return to the
        // foreground by setting the NIM chatting account to "all".
        if (startedCount == 1) {
            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        inBackground = false;
        startedCount--;
        // Reaching 0 means no activity is started any more; a stop coming from an activity whose
        // simple class name is SplashActivity is excluded, so leaving the splash screen does not
        // count as going to the background.
        if (startedCount == 0 && !TextUtils.equals(activity.getClass().getSimpleName(), "SplashActivity")) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
            ShortcutBadgeManager.getInstance().scheduleShortcutCheck();
            inBackground = true;
        }
        // Listeners receive the stop together with the background flag, which is true only when
        // this stop emptied the count.
        dispatchEvent(activity, EVENT_STOPPED, inBackground);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activities != null && activity instanceof BunBaseActivity) {
            // Removal matches this exact instance; activities of any other type were never added.
            activities.remove(activity);
        }
        //when activity is destroyed
        dispatchEvent(activity, EVENT_DESTROYED, false);
    }

    private void addActivity(BunBaseActivity activity) {
        if (activities != null) {
            activities.add(activity);
        }
    }

    /**
     * Returns the most recently created BunBaseActivity not yet destroyed, or null when none
     * exist; this follows creation order and need not be the activity on screen.
     */
    public BunBaseActivity getTopActivity() {
        BunBaseActivity activty = null;
        if (activities != null) {
            int size = activities.size();
            if (size != 0) {
                activty = activities.get(size - 1);
            }
        }
        return activty;
    }

    /**
     * With recheck true, a background flag is confirmed only if the system's top running task
     * belongs to another package; with false, the flag left by the last stop is returned as is.
     */
    public boolean isInBackground(boolean recheck) {
        if (recheck) {
            return inBackground && isTopActivityOutsideApp();
        }
        return inBackground;
    }

    /**
     * Registering the same listener twice keeps one entry; unregistering an absent one does
     * nothing. Shares its lock with dispatchEvent, so other threads cannot change the list during
     * a dispatch.
     */
    public synchronized void registerListener(ActivityStatListener listener, boolean reg) {
        if (reg) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * Maps started to onActivityStart, stopped to onActivityPause with the background flag, and
     * destroyed to onActivityStop, calling listeners in registration order.
     */
    private synchronized void dispatchEvent(Activity activity, int eventId, boolean inBackground) {
        switch (eventId) {
            case EVENT_STARTED:
                for (ActivityStatListener listener : listeners) {
                    listener.onActivityStart(activity);
                }
                break;
            case EVENT_STOPPED:
                for (ActivityStatListener listener : listeners) {
                    listener.onActivityPause(activity, inBackground);
                }
                break;
            case EVENT_DESTROYED:
                for (ActivityStatListener listener : listeners) {
                    listener.onActivityStop(activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the top task's package differs from the app's, and also whenever the task
     * list cannot be read or is empty, so failures count as outside the app.
     */
    private boolean isTopActivityOutsideApp() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = null;
        try {
            tasks = am.getRunningTasks(1);
        } catch (SecurityException e) {
            // no access to running tasks; treated as outside the app
        }
        if (tasks != null && !tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topTask = tasks.get(0);
            if (topTask != null && topTask.topActivity != null) {
                return !topTask.topActivity.getPackageName().equals(AppContext.getContext().getPackageName());
            }
        }
        return true;
    }
}
