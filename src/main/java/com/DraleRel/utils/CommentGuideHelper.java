/*
 * Counts the user's shares, downloads, comments and likes, and stores each counter in a
 * preferences file, to decide whether to show a guide dialog that can open the app's Play Store
 * listing. The lazily created singleton loads its state once when it is built. That state is a
 * dismissed flag, the version the dialog last showed for, and the four counters. recordAction adds
 * to one counter and writes it back. showIfNeeded runs shouldShow, checks an external threshold,
 * then posts showDialog one second later. showDialog marks CURRENT_VERSION as shown and zeroes the
 * stored counters. The static button handlers write only to preferences, so the in-memory
 * dismissed field changes only when a new instance is built.
 */
package com.DraleRel.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.view.LemonGuideDialog;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

public class CommentGuideHelper {

    public enum UPDATE_TYPE {
        TYPE_SHARE,
        TYPE_DOWNLOAD,
        TYPE_COMMENT,
        TYPE_LIKE,
    }

    private static final String SP_FILE = "guide_gp_file";
    private static final String KEY_NO_LONGER_SHOW_AGAIN = "guide_gp_no_longer_show";
    private static final String KEY_LAST_SHOW_VERSION = "guide_gp_show_version";
    private static final String KEY_SHARE_COUNT = "guide_gp_share_count";
    private static final String KEY_DOWNLOAD_COUNT = "guide_gp_download_count";
    private static final String KEY_COMMENT_COUNT = "guide_gp_comment_count";
    private static final String KEY_LIKE_COUNT = "guide_gp_like_count";
    /**
     * Compared with the stored last-shown version; once they are equal, counting and showing stop.
     */
    private static final long CURRENT_VERSION = 10640L;
    private static CommentGuideHelper instance;
    /**
     * Reflects the preference flag only as it was read in the constructor.
     */
    private boolean dismissed;
    private int shareCount;
    private int downloadCount;
    private int commentCount;
    private int likeCount;
    /**
     * Zero when the dialog has never been shown; showDialog sets it to CURRENT_VERSION.
     */
    private long showVersion;
    /**
     * Picked by shouldShow, then sent as the statistic value when the dialog appears.
     */
    private String guideText;

    /**
     * Loads state in stages. When dismissed, or already shown for CURRENT_VERSION, the counters
     * stay zero in memory. That is harmless, because recordAction and shouldShow return early on
     * those same two checks.
     */
    private CommentGuideHelper() {
        dismissed = SpUtils.getBoolean(SP_FILE, KEY_NO_LONGER_SHOW_AGAIN, false);
        if (dismissed) {
            return;
        }
        showVersion = SpUtils.getLong(SP_FILE, KEY_LAST_SHOW_VERSION, 0L);
        if (showVersion == CURRENT_VERSION) {
            return;
        }
        shareCount = SpUtils.getInt(SP_FILE, KEY_SHARE_COUNT, 0);
        downloadCount = SpUtils.getInt(SP_FILE, KEY_DOWNLOAD_COUNT, 0);
        commentCount = SpUtils.getInt(SP_FILE, KEY_COMMENT_COUNT, 0);
        likeCount = SpUtils.getInt(SP_FILE, KEY_LIKE_COUNT, 0);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static CommentGuideHelper getInstance() {
        if (instance == null) {
            synchronized (CommentGuideHelper.class) {
                if (instance == null) {
                    instance = new CommentGuideHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each branch adds one to its in-memory counter and writes the new total at once, so the next
     * instance reads it back. For example, a share with 2 stored shares stores 3.
     */
    public void recordAction(UPDATE_TYPE updateType) {
        if (dismissed) {
            return;
        }
        if (showVersion == CURRENT_VERSION) {
            return;
        }
        switch (updateType) {
            case TYPE_SHARE:
                ++shareCount;
                SpUtils.put(SP_FILE, KEY_SHARE_COUNT, Integer.valueOf(shareCount));
                break;
            case TYPE_DOWNLOAD:
                ++downloadCount;
                SpUtils.put(SP_FILE, KEY_DOWNLOAD_COUNT, Integer.valueOf(downloadCount));
                break;
            case TYPE_COMMENT:
                ++commentCount;
                SpUtils.put(SP_FILE, KEY_COMMENT_COUNT, Integer.valueOf(commentCount));
                break;
            case TYPE_LIKE:
                ++likeCount;
                SpUtils.put(SP_FILE, KEY_LIKE_COUNT, Integer.valueOf(likeCount));
                break;
        }
    }

    /**
     * Two gates must both pass: first shouldShow, then AppHelper.isCountAboveThreshold(10). The
     * dialog appears one second later, through scheduleShow.
     */
    public void showIfNeeded(Context context) {
        if (!shouldShow()) {
            return;
        }

        if (AppHelper.isCountAboveThreshold(10)) {
            scheduleShow(context);
        }
    }

    /**
     * Tests the thresholds in priority order: share >= 2, download >= 2, comment >= 6, like >= 6.
     * For example, shareCount 2 with likeCount 9 takes the share branch. The result is whether the
     * chosen text is non-empty.
     */
    private boolean shouldShow() {
        if (dismissed) {
            return false;
        }
        if (showVersion == CURRENT_VERSION) {
            return false;
        }
        if (shareCount >= 2) {
            guideText = "";
        } else if (downloadCount >= 2) {
            guideText = "";
        } else if (commentCount >= 6) {
            guideText = "";
        } else if (likeCount >= 6) {
            guideText = "";
        } else {
            guideText = "";
        }
        return !TextUtils.isEmpty(guideText);
    }

    /**
     * Zeroes only the stored counters. The in-memory fields keep their values, which has no effect
     * because showVersion now equals CURRENT_VERSION and every counting path returns early.
     */
    private void resetCounts() {
        Integer zero = 0;
        SpUtils.put(SP_FILE, KEY_SHARE_COUNT, zero);
        SpUtils.put(SP_FILE, KEY_DOWNLOAD_COUNT, zero);
        SpUtils.put(SP_FILE, KEY_COMMENT_COUNT, zero);
        SpUtils.put(SP_FILE, KEY_LIKE_COUNT, zero);
    }

    private void scheduleShow(Context context) {
        if (AndroidUtilsCompat.isContextInvalid(context)) {
            return;
        }
        // The context is checked here and again in showDialog, because it can become invalid
        // during the one-second delay.
        DelayedExecutor.getInstance().postDelayed(() -> showDialog(context), 1000L);
    }

    private void showDialog(Context context) {
        if (AndroidUtilsCompat.isContextInvalid(context)) {
            return;
        }
        // Positive opens the store and negative runs dismissForever; the neutral close button only
        // logs. Strings come from the application context, while the dialog itself uses the passed
        // context.
        LemonGuideDialog.Builder builder = new LemonGuideDialog.Builder().setIconResId(R.drawable.fav_com_icon).setContent(AppContext.getContext().getString(R.string.comment_guide_title)).setPositiveButton(AppContext.getContext().getString(R.string.comment_guide_pos), view -> openStore(context, view)).setNegativeButton(AppContext.getContext().getString(R.string.comment_guide_neg), view -> dismissForever(context, view)).setNeutralButton(view -> onCloseClicked(view)).setShowClose(true);
        builder.create(LemonGuideDialog.NewGuideDialogStyle.GUIDE_COMMENT, context).show();
        StatDispatcher.dispatch("", new StatEntity("", guideText));
        // Saving the version makes the constructor and both guards treat the guide as already
        // shown for this version on later runs.
        showVersion = CURRENT_VERSION;
        SpUtils.put(SP_FILE, KEY_LAST_SHOW_VERSION, Long.valueOf(showVersion));
        resetCounts();
    }

    /**
     * Tries the Play Store app first, by package. If no activity resolves, it falls back to a web
     * URL made by formatting googleplay_url with the package name. If that also fails to resolve,
     * it starts nothing.
     */
    private static void openStore(Context context, View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + AppContext.getContext().getPackageName()));
            if (intent.resolveActivity(AppContext.getContext().getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format(AppContext.getContext().getString(R.string.googleplay_url), AppContext.getContext().getPackageName())));
                if (intent.resolveActivity(AppContext.getContext().getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
            // Written whether or not an activity started. Only an ActivityNotFoundException from
            // startActivity skips this write and the statistic, through the empty catch.
            SpUtils.put(SP_FILE, KEY_NO_LONGER_SHOW_AGAIN, Boolean.valueOf(true));
            StatDispatcher.dispatch("", new StatEntity("", "yes"));
        } catch (ActivityNotFoundException anfe) {

        }
    }

    /**
     * Opens the feedback screen first, then logs two statistics and writes the no-longer-show
     * preference.
     */
    private static void dismissForever(Context context, View view) {
        Navigator.openFeedback(context);
        StatDispatcher.dispatch("", new StatEntity("", ""));
        StatDispatcher.dispatch("", new StatEntity("", "", ""));
        SpUtils.put(SP_FILE, KEY_NO_LONGER_SHOW_AGAIN, Boolean.valueOf(false));
    }

    /**
     * Records a close statistic and changes no preference.
     */
    private static void onCloseClicked(View view) {
        StatDispatcher.dispatch("", new StatEntity("", "close"));
    }
}
