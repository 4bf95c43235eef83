/*
 * Holds the app's global settings: a local RemoteGlobalConfig built at creation and, once the
 * server answers, the fetched GlobalConfig, which then takes precedence. The first getInstance
 * call starts the fetch, so every getter reads the local config until its callback succeeds. Each
 * static getter asks getActiveConfig for the current source and falls back to a fixed value if it
 * is null. It also decides whether to show the green-mode guide dialog, guarded by a flag kept
 * both in memory and in app preferences.
 */
package com.DraleRel.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.config.global.GlobalConfig;
import com.DraleRel.config.global.RemoteGlobalConfig;
import com.DraleRel.config.global.bean.AdUnitIds;
import com.DraleRel.config.global.bean.ConfigRemoteData;
import com.DraleRel.config.global.bean.PublishBannerConfig;
import com.DraleRel.dialog.GreenModelGuideDialog;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.remote.LemonRemoteApi;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.List;

public class RemoteConfigManager {
    private static volatile RemoteConfigManager instance;
    /**
     * Stays null until a load returns data with a green-mode section; getActiveConfig uses it once
     * set.
     */
    public GlobalConfig remoteConfig;
    public RemoteGlobalConfig defaultConfig;
    /**
     * Seeded from the value that setGreenModelDialog stores, so a dialog already recorded in
     * preferences is not shown again.
     */
    public boolean greenModeEnabled;

    public static RemoteConfigManager getInstance() {

        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    private RemoteConfigManager() {
        greenModeEnabled = AppPrefsCache.isGreenModelDialog();
        // The same id 1 is used for the local config and the remote load, and a successful
        // response is saved through the local config.
        defaultConfig = new RemoteGlobalConfig("1");
        new LemonRemoteApi().loadConfig("1", new NoOpResultListener<ConfigRemoteData>() {
            @Override
            public void onSuccess(ConfigRemoteData dataBean, RequestTracker tracker) {
                super.onSuccess(dataBean, tracker);
                // A response missing data or its green-mode section is ignored, leaving the
                // previous config in use.
                if (dataBean != null && dataBean.data != null && dataBean.data.greenmodel != null) {
                    remoteConfig = dataBean.data;
                    defaultConfig.saveConfig("1", dataBean);
                }
            }
        });
    }

    public static GlobalConfig getActiveConfig() {
        RemoteConfigManager manager = getInstance();
        return manager.remoteConfig == null ? manager.defaultConfig : manager.remoteConfig;
    }

    public static void maybeShowGreenModelDialog(Context context, NewsFeedItem item) {
        // 只需要弹一次
        if (getInstance().greenModeEnabled) {
            return;
        }

        if (item == null) {
            return;
        }

        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return;
        }

        // Both the global green-mode switch and the per-topic check for this item's topic_id must
        // pass.
        if (globalConfig.GreenModel() && globalConfig.FireGreenModel(item.topic_id)) {
            ThreadUtils.runOnUiThread(() -> showGreenModelDialog(context));
            // The flag and preference are set right away, while the dialog is only posted to the
            // UI thread. A second call made before the dialog appears therefore already returns
            // early.
            getInstance().greenModeEnabled = true;
            AppPrefsCache.setGreenModelDialog(true);
        }
    }

    private static void showGreenModelDialog(Context context) {
        new GreenModelGuideDialog(context).show();
    }

    public static String getAuthorImageDeeplink() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return "";
        }

        // An empty string covers both a missing config and an empty deeplink, so callers test one
        // case.
        String uri = globalConfig.getAuthorImgDeeplink();
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        return uri;
    }

    public static boolean isWalletEnabled() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return false;
        }

        return globalConfig.showWallet();
    }

    public static String getDefaultSymbolUri() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return "";
        }

        String uri = globalConfig.getDefaultSymbleUri();
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        return uri;
    }

    /**
     * Without any config, the interstitial count defaults to 1; the two thresholds below default
     * to 2 and 4.
     */
    public static int getInterstitialAdCount() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return 1;
        }

        return globalConfig.InterstitialAdCount();
    }

    public static int getShowDlAdThreshold() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return 2;
        }

        return globalConfig.getShowDlAdThreshold();
    }

    public static int getShowSplashAdCount() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return 4;
        }

        return globalConfig.getShowSplashAdCount();
    }

    public static String getVipScheme() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return "";
        }

        return globalConfig.getVipScheme();
    }

    public static boolean isBonusEnabled() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return false;
        }

        return globalConfig.isEnableBonus();
    }

    /**
     * Unlike most getters here, this one and getPublishBanner return null when there is no config,
     * so callers must check.
     */
    public static List<Integer> getBonusList() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return null;
        }

        return globalConfig.getBonusList();
    }

    public static AdUnitIds getAdUnitIds() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            // Returns an empty AdUnitIds rather than null when there is no config.
            return new AdUnitIds();
        }

        return globalConfig.getAdUnitIds();
    }

    public static boolean isLiveHidden() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return false;
        }

        return globalConfig.HideLive();
    }

    public static boolean isCallHidden() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return false;
        }

        return globalConfig.HideCall();
    }

    public static boolean isLivePkHidden() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return false;
        }

        return globalConfig.HideLivePk();
    }

    public static PublishBannerConfig getPublishBanner() {
        GlobalConfig globalConfig = getActiveConfig();
        if (globalConfig == null) {
            return null;
        }

        return globalConfig.getPublishBanner();
    }

}
