/*
 * Decides which ads the app may show. A lazily created singleton holds one shared interstitial
 * provider, one splash group and a per-template cache of composite native-ad sources built from
 * FeedAdUnits. initAds must run first to start the ad SDKs. The static gates then combine remote
 * config values, the install-day new-user rule and per-placement shown counts. They return either
 * a real source or provider, or an empty or no-op one.
 */
package com.DraleRel.income;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.income.audience.FbAdInitializer;
import com.DraleRel.income.ad.AdMobBannerSource;
import com.DraleRel.income.ad.AdMobNativeSource;
import com.DraleRel.income.ad.CompositeIncomeSource;
import com.DraleRel.income.ad.EmptyIncomeSource;
import com.DraleRel.income.ad.FbNativeAdSource;
import com.DraleRel.income.ad.IncomeSource;
import com.DraleRel.income.bean.LocalizedText;
import com.DraleRel.income.config.AdConfigStore;
import com.DraleRel.income.provider.AdManagerGroup;
import com.DraleRel.income.provider.AdProvider;
import com.DraleRel.income.provider.CachedAdProvider;
import com.DraleRel.income.provider.NoOpAdProvider;
import com.DraleRel.income.provider.SplashAdManager;
import com.DraleRel.navigation.RemoteConfigManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.sdk.api.AdSdk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdManager {

    private static volatile AdManager instance;

    private CachedAdProvider interstitialAd;
    private AdManagerGroup splashAd;
    private boolean initialized;
    private AdConfigStore placementOrder;

    private Map<Integer, IncomeSource> adCache;
    private String advertisingId;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private AdManager() {
        initialized = false;
        placementOrder = new AdConfigStore();
        adCache = new HashMap<>();
        interstitialAd = new CachedAdProvider();
        splashAd = new AdManagerGroup();
    }

    /**
     * The order is SDK init, advertising id, MobileAds, then the Facebook network. A failed id
     * lookup is only logged and leaves advertisingId null. getAdvertisingIdInfo blocks, so this
     * call belongs off the main thread.
     */
    public void initAds(Context context) {
        initSdk(context);
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = idInfo.getId();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        initMobileAds(context);
        initAdNetwork(context);
    }

    private void initMobileAds(Context context){
        String appId = context.getString(R.string.admob_appid);
        MobileAds.initialize(context, appId);
    }

    private void initAdNetwork(Context context) {
        // Skipped on Android 6.0 (API 23)
        if (Build.VERSION.SDK_INT == 23) {
            return;
        }
        FbAdInitializer.initialize(context);
    }

    private void initSdk(Context context){
        AdSdk.init(context,false,true);
    }

    private void addDefaultAd(CompositeIncomeSource source, String unitId) {
        if (source == null || TextUtils.isEmpty(unitId))
            return;
        source.addSource(new AdMobNativeSource(unitId, ""));
    }

    private void addAdmobAd(CompositeIncomeSource source, String unitId) {
        // This adds an FbNativeAdSource, not an AdMob one. Like initAdNetwork, it does nothing on
        // API 23, so no such source is built when that network was not initialised.
        if(Build.VERSION.SDK_INT == 23)
            return;
        if (source == null || TextUtils.isEmpty(unitId))
            return;
        source.addSource(new FbNativeAdSource(unitId));
    }

    private void addAds(CompositeIncomeSource source, Iterator<LocalizedText> itr) {

        if (source == null || itr == null) {
            return;
        }

        while (itr.hasNext()) {
            LocalizedText text = itr.next();
            if (text == null)
                continue;
            String unitId = text.getText();
            if (TextUtils.isEmpty(unitId))
                continue;
            // Kind 1 becomes a Facebook native source via addAdmobAd, and kind 2 an AdMob native
            // source via addDefaultAd. Null entries, empty ids and any other kind are skipped.
            if (text.fallbackResId == 1) {
                addAdmobAd(source, unitId);
            } else if (text.fallbackResId == 2) {
                addDefaultAd(source, unitId);
            }
        }
    }

    /**
     * Builds a composite source once per template number and returns that same object afterwards,
     * so later remote-config changes to unit ids do not reach a template already cached. Template
     * 0 draws the feed units and 1 the detail units from FeedAdUnits.
     */
    private IncomeSource getCachedAd(int tpl) {
        if (adCache == null) {
            adCache = new HashMap<>();
        }
        if (adCache.containsKey(tpl)) {
            return adCache.get(tpl);
        }
        CompositeIncomeSource ad = new CompositeIncomeSource();
        addAds(ad, FeedAdUnits.getInstance().iteratorOf(tpl));
        adCache.put(tpl, ad);
        return ad;
    }

    public int getPriority(String logId) {
        return placementOrder.getStyle(logId);
    }

    public int getPosition(String logId) {
        return placementOrder.getPosition(logId);
    }

    public IncomeSource getFeedAd() {
        // Any negative value turns feed ads off; zero and above allow them, subject to the
        // new-user rule.
        if (RemoteConfigHelper.getLong3(R.string.fbr_show_feed_ad) < 0) {
            return new EmptyIncomeSource();
        }
        if (AdManager.isNewUser())
            return new EmptyIncomeSource();
        return getCachedAd(0);
    }

    public IncomeSource getMoreAd() {
        long moreAd = RemoteConfigHelper.getLong3(R.string.fbr_more_ad);
        // Only positive values other than 10001 enable it. For example, 3 returns the cached
        // template 1 source, while 0 returns an empty source.
        if (moreAd <= 0
                || moreAd == 10001) {
            return new EmptyIncomeSource();
        }
        if (AdManager.isNewUser())
            return new EmptyIncomeSource();
        return getCachedAd(1);
    }

    /**
     * True only on the install day, and then only while the remote value is zero or more, so a
     * negative value lets new users see ads.
     */
    public static boolean isNewUser() {
        boolean isToday = AppPrefsCache.isInstalledToday();
        if (isToday){
            long long1 = RemoteConfigHelper.getLong3(R.string.fbr_ad_new_user);
            return long1 >= 0;
        }
        return false;
    }

    public static boolean isBannerEnabled() {
        long long1 = RemoteConfigHelper.getLong3(R.string.fbr_ad_banner);
        // Both 10001 and -10001 disable banners; every other value defers to the new-user rule.
        if (long1 == 10001 || long1 == -10001)
            return false;
        return !AdManager.isNewUser();
    }

    public static IncomeSource createBannerAd(AdView adView){
        if (isBannerEnabled() && adView != null){
            IncomeSource source = new AdMobBannerSource(adView);
            // Loading starts as soon as the source is created here.
            source.loadAds(1);
            return source;
        }else {
            return new EmptyIncomeSource();
        }
    }

    public static boolean isMoreAdShowable(){
        long long1 = RemoteConfigHelper.getLong3(R.string.fbr_more_ad);
        // Reads the same key as getMoreAd but with the opposite sign rule: positive values and
        // -10001 block the interstitial, so 0 or any other negative value leaves the decision to
        // the count check.
        if (long1 > 0 || long1 == -10001){
            return false;
        }
        if (AdManager.isNewUser())
            return false;

        // Per-placement cap: with a remote limit of 3, counts 0 to 2 allow another showing and a
        // count of 3 does not.
        return AppPrefsCache.getFdInterstitialAdCount() < RemoteConfigManager.getInterstitialAdCount();
    }

    public static boolean isSearchInterstitialShowable(){
        long long1 = RemoteConfigHelper.getLong3(R.string.fbr_ad_search_interstitial);
        if (long1 == 10001 || long1 == -10001){
            return false;
        }else {
            if (AdManager.isNewUser())
                return false;
            return AppPrefsCache.getSrInterstitialAdCount() < RemoteConfigManager.getInterstitialAdCount();
        }
    }

    public static boolean isDownloadInterstitialShowable(){
        long long1 = RemoteConfigHelper.getLong3(R.string.fbr_ad_download_interstitial);
        if (long1 == 10001 || long1 == -10001){
            return false;
        } else {
            if (AdManager.isNewUser())
                return false;
            return AppPrefsCache.getDlInterstitialAdCount() < RemoteConfigManager.getInterstitialAdCount();
        }
    }

    /**
     * Needs a positive remote value, a user who is not new, and a splash count below its own
     * remote cap.
     */
    private static boolean isSplashAdShowable() {
        long long1 = RemoteConfigHelper.getLong3(R.string.fbr_show_splash_ad);
        if (long1 <= 0)
            return false;
        if (AdManager.isNewUser())
            return false;
        return AppPrefsCache.getSplashAdCount() < RemoteConfigManager.getShowSplashAdCount();
    }

    public static AdProvider getMoreInterstitial(){
        // When allowed, all three interstitial getters return the one shared CachedAdProvider;
        // otherwise each call returns a new NoOpAdProvider.
        if (!isMoreAdShowable()){
            return new NoOpAdProvider();
        }
        return AdManager.getInstance().interstitialAd;
    }

    public static AdProvider getSearchInterstitial(){
        if (!isSearchInterstitialShowable()){
            return new NoOpAdProvider();
        }
        return AdManager.getInstance().interstitialAd;
    }

    public static AdProvider getDownloadInterstitial(){
        if (!isDownloadInterstitialShowable()){
            return new NoOpAdProvider();
        }
        return AdManager.getInstance().interstitialAd;
    }

    /**
     * Fully qualified because the provider package's AdManager shares this class's simple name. A
     * fresh SplashAdManager is returned when splash ads are off.
     */
    public static com.DraleRel.income.provider.AdManager getSplashAd() {
        if (!isSplashAdShowable()){
            return new SplashAdManager();
        }
        return AdManager.getInstance().splashAd;
    }
}
