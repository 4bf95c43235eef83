/*
 * Serves GlobalConfig values from a ConfigRemoteData payload that AppPrefsCache stores under a key
 * as Base64 of its Gson JSON. saveConfig writes that cache. The constructor starts a thread that
 * reads and decodes it into configData, and only then do the loaded values replace the defaults.
 * Until that finishes, or if the cache is empty or fails to parse, the getters return fixed
 * defaults. saveConfig does not update configData, so saved values show only after another
 * loadConfigAsync.
 */
package com.DraleRel.config.global;

import android.text.TextUtils;
import android.util.Base64;

import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.config.global.bean.ActivityConfig;
import com.DraleRel.config.global.bean.AdUnitIds;
import com.DraleRel.config.global.bean.ConfigRemoteData;
import com.DraleRel.config.global.bean.PublishBannerConfig;
import com.google.gson.Gson;

import java.util.List;

public class RemoteGlobalConfig implements GlobalConfig {
    /**
     * Null until the loader thread parses the cache; each getter falls back to its default while
     * it is null.
     */
    private GlobalConfig configData;

    /**
     * Returns before the cache is read, so getters called right after construction see defaults.
     */
    public RemoteGlobalConfig(String remoteConfig){
        loadConfigAsync(remoteConfig);
    }

    /**
     * remoteConfig is the prefs key. data is serialized with Gson, then Base64 with NO_WRAP so the
     * stored value is a single line that loadConfig decodes with the same flag.
     */
    public void saveConfig(String remoteConfig, ConfigRemoteData data){
        String value = new Gson().toJson(data);
        if (TextUtils.isEmpty(value))
            return;

        String encode = android.util.Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
        AppPrefsCache.setRemoteConfigCache(remoteConfig, encode);
    }

    public void loadConfigAsync(String remoteConfig){
        new Thread(()->loadConfig(remoteConfig)).start();
    }

    private void loadConfig(String remoteConfig){
        String valuebase64 = AppPrefsCache.getRemoteConfigCache(remoteConfig);
        if (!TextUtils.isEmpty(valuebase64)){
            // Reverses saveConfig: Base64 back to JSON, then the data field of ConfigRemoteData
            // becomes configData.
            String decode = new String(android.util.Base64.decode(valuebase64.getBytes(), Base64.NO_WRAP));
            try {
                // Any exception while parsing leaves configData unchanged, so the defaults keep
                // applying.
                configData = new Gson().fromJson(decode, ConfigRemoteData.class).data;
            }catch (Exception e){

            }
        }
    }

    @Override
    public boolean GreenModel() {
        return configData != null ? configData.GreenModel() : false;
    }

    @Override
    public boolean FireGreenModel(int type) {
        // Unlike the other flags, this one defaults to true when nothing is loaded.
        return configData != null ? configData.FireGreenModel(type) : true;
    }

    @Override
    public String getAuthorImgDeeplink() {
        return configData != null ? configData.getAuthorImgDeeplink() : "";
    }

    @Override
    public boolean showWallet() {
        return configData != null ? configData.showWallet() : false;
    }

    @Override
    public String getDefaultSymbleUri() {
        return configData != null ? configData.getDefaultSymbleUri() : "";
    }

    @Override
    public int InterstitialAdCount() {
        // Floored at 1: a stored 0 or -3 gives 1, and 5 gives 5. With no config the result is also
        // 1.
        if (configData != null){
            int count = configData.InterstitialAdCount();
            if (count < 1)
                return 1;
            else
                return count;
        }else {
            return 1;
        }
    }

    @Override
    public int getShowDlAdThreshold() {
        if (configData == null)
            return 2;
        int count = configData.getShowDlAdThreshold();
        // Floored at 2: a stored 1 gives 2, and 3 gives 3. With no config the result is 2.
        return count < 2 ? 2 : count;
    }

    @Override
    public int getShowSplashAdCount() {
        // No floor here: a loaded value such as 0 is returned as is. The 4 applies only when
        // nothing is loaded.
        return configData == null ? 4 : configData.getShowSplashAdCount();
    }

    @Override
    public AdUnitIds getAdUnitIds() {
        // Builds a new AdUnitIds on each call when nothing is loaded, so callers always get a
        // non-null object.
        return configData != null ? configData.getAdUnitIds() : new AdUnitIds();
    }

    @Override
    public List<ActivityConfig> getActivityConfig() {
        // Null when nothing is loaded, so callers must handle null; the same holds for
        // getPublishBanner.
        return configData != null ? configData.getActivityConfig() : null;
    }

    @Override
    public boolean HideLive() {
        return configData != null ? configData.HideLive() : false;
    }

    @Override
    public boolean HideCall() {
        return configData != null ? configData.HideCall() : false;
    }

    @Override
    public boolean HideLivePk() {
        return configData != null ? configData.HideLivePk() : false;
    }

    @Override
    public PublishBannerConfig getPublishBanner() {
        return configData != null ? configData.getPublishBanner() : null;
    }

    @Override
    public List<Integer> getBonusList() {
        return null;
    }

    @Override
    public String getVipScheme() {
        return "";
    }

    @Override
    public boolean isEnableBonus() {
        return true;
    }
}
