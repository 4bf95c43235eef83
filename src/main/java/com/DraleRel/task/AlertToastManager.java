/*
 * Keeps one AlertToastView per BunBaseActivity, so repeated alerts on the same activity reuse a
 * single in-window banner. A lazily created singleton registers itself with the activity tracker
 * when it is constructed. show creates or reuses the view for the given activity, a pause hides
 * it, and a stop hides it and drops its map entry, so a later show builds a fresh view.
 */
package com.DraleRel.task;

import android.app.Activity;
import android.util.ArrayMap;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.task.data.AlertDialogData;
import com.DraleRel.utils.AppActivityTracker;
import com.peldavo.gids.baselibs.stat.ActivityStatListener;

public class AlertToastManager implements ActivityStatListener {

    /**
     * Keyed by activity; entries are removed by onActivityStop or by release.
     */
    private ArrayMap<BunBaseActivity, AlertToastView> alertViews;

    private static AlertToastManager instance;

    public static AlertToastManager getInstance() {
        // Created on the first call, with a second check under the class lock.
        if (null == instance)
            synchronized (AlertToastManager.class) {
                if (null == instance)
                    instance = new AlertToastManager();
            }

        return instance;
    }

    public void release() {
        alertViews.clear();
        // After release, the next getInstance builds a new manager, which registers with the
        // tracker again.
        instance = null;
    }

    private AlertToastManager() {
        alertViews = new ArrayMap<>();
        AppActivityTracker.getInstance().registerListener(this, true);
    }

    public void show(BunBaseActivity activity, AlertDialogData data) {
        if (null == activity) {
            return;
        }

        // The first alert for an activity creates and stores its view; later alerts reuse the
        // stored view.
        if (!alertViews.containsKey(activity)) {
            AlertToastView view = new AlertToastView(activity);
            alertViews.put(activity, view);
            view.show(data);
        } else {
            AlertToastView view = alertViews.get(activity);
            if (null != view) {
                view.show(data);
            }
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
        // Only BunBaseActivity instances are ever stored as keys, so other activities are ignored.
        if (activity instanceof BunBaseActivity && alertViews.containsKey(activity)) {
            AlertToastView view = alertViews.get(activity);
            if (null != view) {
                view.hide();
            }

            alertViews.remove(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity, boolean isFinish) {
        // A pause hides the view but keeps the entry, so the same activity reuses the view when
        // shown again.
        if (activity instanceof BunBaseActivity && alertViews.containsKey(activity)) {
            AlertToastView view = alertViews.get(activity);
            if (null != view) {
                view.hide();
            }
        }
    }
}
