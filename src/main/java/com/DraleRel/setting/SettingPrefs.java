/*
 * Stores the settings-screen flags in SharedPrefUtils as ints rather than booleans: 0 means never
 * written, 1 means on and 2 means off. Each setter writes 1 or 2, and each getter reports true
 * only for 1. restoreDefaults turns on the auto-play, notification and status flags that are still
 * 0. canAutoPlay combines the current network state with the two auto-play flags.
 */
package com.DraleRel.setting;

import android.content.Context;

import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.AppContext;

/**
 * 设置页面相关的SharedPreferences
 */
public class SettingPrefs {

    /**
     * Only unset (0) keys are changed, so a flag the user turned off (2) survives. For example, a
     * fresh install ends with all four keys at 1. The pin push key is not touched here.
     */
    public static void restoreDefaults() {
        Context context = AppContext.getContext();
        if (SharedPrefUtils.getInstance(context).getIntOrDefault(
                "wifi_auto_play_key_int", 0) == 0) {
            setWifiAutoPlay(true);
        }

        if (SharedPrefUtils.getInstance(context).getIntOrDefault(
                "mobile_auto_play_key_int", 0) == 0) {
            setMobileAutoPlay(true);
        }

        if (SharedPrefUtils.getInstance(context).getIntOrDefault(
                "notification_key_int", 0) == 0) {
            setNotificationEnabled(true);
        }

        if (SharedPrefUtils.getInstance(context).getIntOrDefault(
                "status_sync_key_int", 0) == 0) {
            setStatusSync(true);
        }
    }

    // 只有在wifi网络下，是否自动播放
    public static boolean isWifiAutoPlay() {
        return SharedPrefUtils.getInstance(AppContext.getContext()).getIntOrDefault(
                "wifi_auto_play_key_int", 0) == 1;
    }

    public static void setWifiAutoPlay(boolean autoPlay) {
        SharedPrefUtils.getInstance(AppContext.getContext()).putInt(
                "wifi_auto_play_key_int", autoPlay ? 1 : 2);
    }

    /**
     * 移动网络下是否自动播放
     *
     */
    public static boolean isMobileAutoPlay() {
        return SharedPrefUtils.getInstance(AppContext.getContext()).getIntOrDefault(
                "mobile_auto_play_key_int", 0) == 1;
    }

    public static void setMobileAutoPlay(boolean autoPlay) {
        SharedPrefUtils.getInstance(AppContext.getContext()).putInt(
                "mobile_auto_play_key_int", autoPlay ? 1 : 2);
    }

    /**
     * 是否可以自动播放
     *
     */
    public static boolean canAutoPlay() {
        // Without an available network there is no auto-play, whatever either flag says.
        if (!NetworkManager.isNetworkAvailable(true)) {
            return false;
        }

        boolean isMobileNetwork = NetworkManager.isMobileNetwork();

        // Any network that is not mobile is governed by the wifi flag. For example, on wifi with
        // the wifi flag at 2 the check falls through to the last line, which gives false because
        // isMobileNetwork is false.
        if ( !isMobileNetwork && isWifiAutoPlay()) {
            return true;
        }

        return isMobileNetwork && isMobileAutoPlay();
    }


    // 是否开启通知栏
    public static boolean isNotificationEnabled() {
        return SharedPrefUtils.getInstance(AppContext.getContext()).getIntOrDefault(
                "notification_key_int", 0) == 1;
    }

    public static void setNotificationEnabled(boolean enabled) {
        SharedPrefUtils.getInstance(AppContext.getContext()).putInt(
                "notification_key_int", enabled ? 1 : 2);
    }

    /**
     * 是否提交状态
     *
     */
    public static boolean isStatusSync() {
        return SharedPrefUtils.getInstance(AppContext.getContext()).getIntOrDefault(
                "status_sync_key_int", 0) == 1;
    }

    public static void setStatusSync(boolean sync) {
        SharedPrefUtils.getInstance(AppContext.getContext()).putInt(
                "status_sync_key_int", sync ? 1 : 2);
    }

    public static boolean isPinPush() {
        // Unlike the other getters, the default here is 1, so an unset key reads as on.
        return SharedPrefUtils.getInstance(AppContext.getContext()).getIntOrDefault(
                "pin_push_key_int", 1) == 1;
    }

    public static void setPinPush(boolean pinPush) {
        SharedPrefUtils.getInstance(AppContext.getContext()).putInt(
                "pin_push_key_int", pinPush ? 1 : 2);
    }
}
