/*
 * Shows a follow prompt for an author at most once per install, six seconds after it is requested,
 * through AlertToastManager. showFollowToast returns early if a dialog is already posted, if the
 * app is in the background, if the app was installed more than two days ago, or if the stored
 * shown flag is set; otherwise it posts showFollowDialog with a 6000 ms delay. The delayed run
 * checks the background state and the stored flag again, since either can change during the wait.
 * It then shows the dialog on the top activity and stores the flag.
 */
package com.DraleRel.home;

import android.net.Uri;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.login.user.User;
import com.DraleRel.task.AlertToastManager;
import com.DraleRel.task.data.AlertDialogData;
import com.DraleRel.utils.AppActivityTracker;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

public class FollowToastHelper {
    /**
     * Set once a dialog is posted, so calls during the six-second wait do not post another; it is
     * cleared only on the path that actually shows the dialog.
     */
    private static volatile boolean toastScheduled;

    public static void showFollowToast(final String uid, final String title, final String img) {
        if (toastScheduled) {
            return;
        }

        if (AppActivityTracker.getInstance().isInBackground(false)) {
            return;
        }

        if (!AppPrefsCache.isInstalledWithinTwoDays()) {
            return;
        }

        // The stored flag is written only after a dialog has shown, so once it is true every later
        // call returns here.
        if (SpUtils.getBoolean("dralerel_config", "show_follow_toast", false)) {
            return;
        }

        DelayedExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFollowDialog(img, title, uid);
            }
        }, 6000L);

        toastScheduled = true;
    }

    private static void showFollowDialog(String img, String title, String uid) {
        if (AppActivityTracker.getInstance().isInBackground(false)) {
            return;
        }

        if (SpUtils.getBoolean("dralerel_config", "show_follow_toast", false)) {
            return;
        }

        BunBaseActivity activity = AppActivityTracker.getInstance().getTopActivity();

        AlertDialogData data = new AlertDialogData();
        data.img = img;
        data.title = title;

        String userName = "@" + User.getInstance().getName();
        // The current user's name, prefixed with @, fills the format argument of follow_toast_msg.
        data.body = String.format(AppContext.get().getString(R.string.follow_toast_msg), userName);
        data.confirm_txt = AppContext.get().getString(R.string.enter);
        // The title is URI-encoded because it becomes a query value in the confirm scheme; uid is
        // inserted as given.
        data.confirm_scheme = "wgris://com.dralerel.wegoo/authorinfo?uid=" + uid + "&name=" + Uri.encode(title);

        AlertToastManager.getInstance().show(activity, data);
        SpUtils.put("dralerel_config", "show_follow_toast", Boolean.valueOf(true));
        toastScheduled = false;
    }
}
