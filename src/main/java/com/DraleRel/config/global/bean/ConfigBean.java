/*
 * Deserialized global configuration that implements GlobalConfig by reading its nested sections
 * with null checks. Each accessor first checks whether its section (ad, vip, live, call,
 * greenmodel) is present and returns a fixed default when it is not, so callers get a value before
 * any remote config has been applied. Entries are hidden by negative switch values. Green mode
 * uses open == 1 and a list of topic ids.
 */
package com.DraleRel.config.global.bean;

import com.DraleRel.config.global.GlobalConfig;

import java.io.Serializable;
import java.util.List;

public class ConfigBean implements GlobalConfig, Serializable {
    public AdConfig ad;                                  //投放相关信息
    public LiveConfig live;
    public CallConfig call;
    public String symbledeeplink;
    public VipConfig vip;
    public String AuthorDeeplink;
    public boolean show_wallet;                     //是否显示钱包
    public GreenModelPart greenmodel;
    public List<ActivityConfig> floating_windows;
    public PublishBannerConfig publish_activity;        //发布页面的横幅活动入口


    /**
     * Green mode is on only when open is exactly 1; any other value, including 0 from a missing
     * field, means off.
     */
    @Override
    public boolean GreenModel() {
        if (greenmodel == null)
            return false;

        return greenmodel.open == 1;
    }

    /**
     * topicId is autoboxed and looked up in the topics list; a missing section or a null or empty
     * list gives false.
     */
    @Override
    public boolean FireGreenModel(int topicId) {
        if (greenmodel == null)
            return false;

        if (greenmodel.topics == null || greenmodel.topics.isEmpty())
            return false;

        return greenmodel.topics.contains(topicId);
    }

    @Override
    public String getAuthorImgDeeplink() {
        return AuthorDeeplink == null ? "" : AuthorDeeplink;
    }

    @Override
    public boolean showWallet() {
        return show_wallet;
    }

    @Override
    public String getDefaultSymbleUri() {
        return symbledeeplink == null ? "" : symbledeeplink;
    }

    /**
     * Defaults apply only when the ad section is missing: 1 interstitial, a download threshold of
     * 2 and 4 splash ads. Once the section exists, fields it lacks read as 0 because they are
     * primitive ints.
     */
    @Override
    public int InterstitialAdCount() {
        return ad == null ? 1 : ad.interstitialAdCount;
    }

    @Override
    public int getShowDlAdThreshold() {
        return ad == null ? 2 : ad.showDlAdThreshold;
    }

    @Override
    public int getShowSplashAdCount() {
        return ad == null ? 4 : ad.splashAdCount;
    }

    @Override
    public String getVipScheme() {
        return vip != null ? vip.vip_scheme : "";
    }

    /**
     * Bonus counts as enabled when vip is absent; with vip present it depends on enable_bonus,
     * which VipConfig starts at 1.
     */
    @Override
    public boolean isEnableBonus() {
        return vip == null || vip.enable_bonus == 1;
    }

    /**
     * Can return null, either because vip is absent or because its list was never set;
     * getVipCoinList below behaves the same way.
     */
    @Override
    public List<Integer> getBonusList() {
        return vip != null ? vip.bonus_list : null;
    }

    public List<Integer> getVipCoinList() {
        return vip != null ? vip.vip_coin_list : null;
    }

    /**
     * When nothing is configured, each call returns a new all-empty AdUnitIds instead of null.
     */
    @Override
    public AdUnitIds getAdUnitIds() {
        if (ad != null && ad.adUnitIds != null)
            return ad.adUnitIds;

        return new AdUnitIds();
    }

    @Override
    public List<ActivityConfig> getActivityConfig() {
        return floating_windows;
    }

    /**
     * Live is hidden when either online or trigger is negative; zero counts as shown, so fields
     * left out of the payload keep live visible.
     */
    @Override
    public boolean HideLive() {
        if (live == null)
            return false;

        if (live.online < 0)
            return true;

        return live.trigger < 0;
    }

    @Override
    public boolean HideCall() {
        if (call == null)
            return false;

        return call.online < 0;
    }

    @Override
    public boolean HideLivePk() {
        if (live == null)
            return false;

        return live.pk_online < 0;
    }

    @Override
    public PublishBannerConfig getPublishBanner() {
        return publish_activity;
    }
}
