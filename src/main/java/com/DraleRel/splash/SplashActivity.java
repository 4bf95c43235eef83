/*
 * Runs the app's launch screen. On a fresh start it does several things: it records launch and
 * retention statistics on a background thread, resolves a deep-link scheme, refreshes preloaded
 * feeds and fetches Firebase Remote Config. Meanwhile it hosts a splash fragment, which later
 * calls back through onFinished. onFinished routes either to the resolved scheme or to the main
 * screen with the original intent, then finishes. A static first-resume flag is shared by every
 * instance in the process. It works with the per-instance push flag set in getInitialFragment to
 * decide whether a later launch that carried a handled push skips the splash and opens the main
 * screen directly.
 */
package com.DraleRel.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.PushIntentHandler;
import com.DraleRel.R;
import com.DraleRel.badge.BadgeManager;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.config.remoteconfig.AbTestCompleteListener;
import com.DraleRel.fcm.push.PushHelper;
import com.DraleRel.preload.FeedPreloader;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.splash.listener.SplashCallback;
import com.DraleRel.splash.scheme.SchemeResolver;
import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Application entry point (splash screen).
 */
public class SplashActivity extends BunBaseActivity implements SplashCallback {

    /**
     * Static, so its value outlives any single activity instance for the life of the process; it
     * turns false on the first onResume and stays false after that.
     */
    private static boolean isFirstResume = true;

    /**
     * Resolved only for ACTION_MAIN launches; it stays null otherwise, which makes onFinished fall
     * back to the main screen.
     */
    private String schemeUrl;
    /**
     * Set when getInitialFragment consumes the launch intent as a push, then read again in
     * onResume to choose between showing the splash and skipping it.
     */
    private boolean intentHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // shouldRedirectToMain is inherited from the base activity; when it is set, none of the
        // setup below runs, including stats, feed refresh and remote config.
        if (shouldRedirectToMain) {
            Navigator.openMainActivity(this);
        } else {

            initActivityState();
            swipeBackEnabled = false;

            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Only ACTION_MAIN starts, compared case-insensitively, count as an active launch;
                // any other action skips the stats and the scheme lookup.
                if (!TextUtils.isEmpty(action)
                        && action.equalsIgnoreCase(Intent.ACTION_MAIN)) {
                    StatDispatcher.dispatch("launch",
                            new StatEntity("", "active"));
                    scheduleLaunchStats();

                    schemeUrl = SchemeResolver.resolveScheme();
                }
            }

            // Feed refresh and the remote config fetch run on every non-redirect create, whatever
            // the intent action.
            FeedPreloader.getInstance().refreshFeeds();
            fetchRemoteConfig();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public int getContainerId() {
        return R.id.common_content_layout;
    }

    @Override
    public Fragment getInitialFragment() {
        // The flag is only ever set here, never cleared, so once a push is handled it stays true
        // for this instance.
        if (PushIntentHandler.handleNimPush(getIntent(), this)) {
            intentHandled = true;
        }

        // Returning null hosts no splash fragment, so no ad or timeout runs; this happens only
        // after some splash in this process has already resumed once.
        if (intentHandled && !isFirstResume) {
            return null;
        }

        return new SplashFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        BadgeManager.getInstance().hideBadgeIfShown();

        // Example: on a cold start with a push, isFirstResume is still true, so this branch runs
        // and the splash shows; a later launch with a handled push takes the else branch instead.
        if (isFirstResume || !intentHandled) {
            PushHelper.recordFirstTimeIfNeeded();
            isFirstResume = false;
        } else {
            Navigator.openMainActivity(getIntent(), this);
            // Finishing is posted to the delayed executor rather than run directly inside
            // onResume, after the main screen has been requested.
            DelayedExecutor.getInstance().post(() -> {
                        this.closeSplash();
                    }
            );
        }
    }

    @Override
    public void onBackPressed() {
        // Back press skips the rest of the splash and navigates forward exactly as the fragment's
        // completion does.
        onFinished();
    }

    private void scheduleLaunchStats() {
        // Runs on the background executor because it reads and writes preferences.
        BackgroundExecutor.getInstance().submit(SplashActivity::recordRetentionStats);
    }

    /**
     * Only the first matching install-age bucket is handled. On install day the counter is
     * incremented on each ACTION_MAIN launch, and events fire on the 3rd and 5th launches only: a
     * stored 2 gives launchCount 3 and sends day0_launch_3. On the day after install, and the day
     * after that, a stored flag makes each retention event fire at most once.
     */
    private static void recordRetentionStats() {
        if (AppPrefsCache.isInstalledToday()) {
            String name = "first_day_launch_count";
            int launchCount = 1 + SpUtils.getInt("dralerel_config", name, 0);
            if (launchCount == 3) {
                StatDispatcher.dispatch("day0_launch_3", new StatEntity());
            } else if (launchCount == 5) {
                StatDispatcher.dispatch("day0_launch_5", new StatEntity());
            }
            // Written after the checks, so each launch compares against the previous stored count
            // plus one.
            SpUtils.put("dralerel_config", name, launchCount);
        } else if (AppPrefsCache.isOneDayAfterInstall()) {
            String day1Key = "DAY1_RETENTION";
            boolean is1DayRetentionReported =
                    SpUtils.getBoolean("dralerel_config", day1Key, false);
            if (!is1DayRetentionReported) {
                StatDispatcher.dispatch("day1_retention", new StatEntity());
                SpUtils.put("dralerel_config", day1Key, true);
            }
        } else if (AppPrefsCache.isTwoDaysAfterInstall()) {
            String day2Key = "DAY2_RETENTION";
            boolean is2DayRetentionReported =
                    SpUtils.getBoolean("dralerel_config", day2Key, false);
            if (!is2DayRetentionReported) {
                StatDispatcher.dispatch("day2_retention", new StatEntity());
                SpUtils.put("dralerel_config", day2Key, true);
            }
        }
    }

    /**
     * Reached from the fragment or from back press; a resolved scheme takes priority over opening
     * the main screen.
     */
    @Override
    public void onFinished() {
        // Jump to MainActivity, and pass the intent from last activity
        if (TextUtils.isEmpty(schemeUrl)) {
            Navigator.openMainActivity(getIntent(), this);
        } else {
            SchemeRouter.openScheme(this, schemeUrl);
        }
        // Finish
        finish();
    }

    private void closeSplash() {
        finish();
    }

    /**
     * Fetch and activate remote config; the result is handled by {@link AbTestCompleteListener}.
     */
    public void fetchRemoteConfig() {

        LogUtils.d("NotificationMessageHandler", "fetchRemoteConfig");
        // Stored switch for the short test interval; it defaults to false when absent.
        boolean isTestInterval = SharedPrefUtils.getInstance(AppContext.getContext())
                .getBooleanOrDefault("remote_conf_interval", false);
        // A short fetch interval in test mode, otherwise 3 hours
        long interval = isTestInterval ? 5 : (60 * 60 * 3);
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Non-test interval is 60 * 60 * 3 = 10800 seconds; a fetch within that window is served
        // from the cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(interval).build();

        // Settings and defaults are applied asynchronously; fetchAndActivate is called without
        // waiting for either task to complete.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The completion listener runs on the background executor, so it executes off the main
        // thread.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(BackgroundExecutor.getInstance(), new AbTestCompleteListener());
    }
}
