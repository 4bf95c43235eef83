/*
 * Contract for global switches: GreenModel flags, wallet and live, call or PK visibility, ad
 * counts and unit ids, activity and publish banners, and bonus and VIP settings.
 * RemoteGlobalConfig implements it by delegating to a decoded cached copy, with defaults when none
 * is loaded.
 */
package com.DraleRel.config.global;

import com.DraleRel.config.global.bean.ActivityConfig;
import com.DraleRel.config.global.bean.AdUnitIds;
import com.DraleRel.config.global.bean.PublishBannerConfig;

import java.util.List;

public interface GlobalConfig {
    boolean GreenModel();
    boolean FireGreenModel(int type);

    String getAuthorImgDeeplink();

    boolean showWallet();

    String getDefaultSymbleUri();

    int InterstitialAdCount();

    int getShowDlAdThreshold();

    int getShowSplashAdCount();

    AdUnitIds getAdUnitIds();

    List<ActivityConfig> getActivityConfig();

    boolean HideLive();

    boolean HideCall();

    boolean HideLivePk();

    PublishBannerConfig getPublishBanner();

    List<Integer> getBonusList();

    String getVipScheme();

    boolean isEnableBonus();

}
