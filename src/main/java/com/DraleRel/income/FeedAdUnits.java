/*
 * Resolves ad unit ids for each numbered placement template. The singleton builds two ordered
 * lists once, feed and detail, each with a Facebook entry followed by an AdMob entry, and
 * iteratorOf hands them to AdManager for templates 0 and 1. Interstitial, banner and splash ids
 * are looked up on every call instead. Each lookup takes the remote id when present and otherwise
 * the bundled string resource.
 */
package com.DraleRel.income;

import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.config.global.bean.AdUnitIds;
import com.DraleRel.income.bean.LocalizedText;
import com.DraleRel.navigation.RemoteConfigManager;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedAdUnits {
    public List<LocalizedText> detailUnits;
    public List<LocalizedText> feedUnits;

    private static FeedAdUnits instance;
    /**
     * Creation synchronizes on AdManager.class, the same monitor that AdManager.getInstance locks.
     */
    public static FeedAdUnits getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new FeedAdUnits();
                }
            }
        }
        return instance;
    }

    private FeedAdUnits() {
        // Remote ids are read once here, so the feed and detail lists keep the values present when
        // the singleton was first created.
        AdUnitIds ids = RemoteConfigManager.getAdUnitIds();

        feedUnits = new ArrayList<>();
        // In each list the Facebook entry goes before the AdMob one, which is the order in which
        // addAds adds their sources to the composite.
        addFbUnit(feedUnits,R.string.fbad_feed_unit_id,ids.fb_feed_list);
        addAdmobUnit(feedUnits, R.string.admob_feed_adunit_id3,ids.gp_feed_list);

        detailUnits = new ArrayList<>();
        addFbUnit(detailUnits,R.string.fbad_feed_detail_unit_id,ids.fb_feed_detail);
        addAdmobUnit(detailUnits,R.string.admob_feed_detail_adunit_id3,ids.gp_feed_detail);
    }

    private void addFbUnit(List<LocalizedText> texts, int fallback, String defText) {
        if (texts == null || fallback == 0)
            return;
        // The 1 here equals the kind that AdManager.addAds turns into an FbNativeAdSource; a zero
        // resource id adds nothing.
        LocalizedText text = new LocalizedText(fallback, 1);
        // An empty remote id leaves the entry with no text set, only its resource id.
        if (!TextUtils.isEmpty(defText))
            text.setText(defText);
        texts.add(text);
    }

    private void addAdmobUnit(List<LocalizedText> texts, int fallback, String defText) {
        if (texts == null
                || fallback == 0
                )
            return;
        // The 2 here equals the kind that addAds turns into an AdMobNativeSource.
        LocalizedText text = new LocalizedText(fallback, 2);
        if (!TextUtils.isEmpty(defText))
            text.setText(defText);
        texts.add(text);
    }

    private String getInterstitialAdId(int businessTpl){
        String unitId = "";
        int res = 0;
        AdUnitIds ids = RemoteConfigManager.getAdUnitIds();
        // Only 2, 3 and 4 are handled here. Any other number leaves both values empty and returns
        // an empty string; for example, passing 5 gives "".
        switch (businessTpl) {
            case 2:
                unitId = ids.gp_dl_interstitial;
                res = R.string.admob_id_dl_interstitial;
                break;
            case 3:
                unitId = ids.gp_fd_interstitial;
                res = R.string.admob_id_fd_interstitial;
                break;
            case 4:
                unitId = ids.gp_sr_interstitial;
                res = R.string.admob_id_sr_interstitial;
                break;
        }
        // Remote id wins, the bundled string resource is the fallback
        if (!TextUtils.isEmpty(unitId))
            return unitId;
        else if (res != 0)
            return AppContext.get().getString(res);
        else
            return "";
    }

    private String getBannerAdId(int businessTpl){
        String unitId = "";
        int res = 0;
        AdUnitIds ids = RemoteConfigManager.getAdUnitIds();
        // Templates 5 to 8 map to banners. For 7, with an empty remote gp_search_match_banner1,
        // the result is the admob_id_sr_banner_matching_1 resource string.
        switch (businessTpl) {
            case 5:
                unitId = ids.gp_find_banner;
                res = R.string.admob_id_find_banner;
                break;
            case 6:
                unitId = ids.gp_search_rec_banner;
                res = R.string.admob_id_sr_banner;
                break;
            case 7:
                unitId = ids.gp_search_match_banner1;
                res = R.string.admob_id_sr_banner_matching_1;
                break;
            case 8:
                unitId = ids.gp_search_match_banner2;
                res = R.string.admob_id_sr_banner_matching_2;
                break;
        }
        if (!TextUtils.isEmpty(unitId))
            return unitId;
        else if (res != 0)
            return AppContext.get().getString(res);
        else
            return "";
    }

    private String getSplashAdId(int businessTpl){
        String unitId = "";
        int res = 0;
        AdUnitIds ids = RemoteConfigManager.getAdUnitIds();
        // Handles templates 9 and 10 only; any other value falls through to an empty string.
        switch (businessTpl) {
            case 9:
                unitId = ids.adx_splash_video;
                res = R.string.adx_splash_video_id;
                break;
            case 10:
                unitId = ids.zk_splash;
                res = R.string.zk_splash_id;
                break;
        }
        if (!TextUtils.isEmpty(unitId))
            return unitId;
        else if (res != 0)
            return AppContext.get().getString(res);
        else
            return "";
    }

    /**
     * Returns an iterator over the shared list itself, not a copy, so a caller must not remove
     * from it. Any template other than 0 or 1 gets an empty iterator.
     */
    public Iterator<LocalizedText> iteratorOf(int businessTpl) {
        switch (businessTpl) {
            case 0:
                return feedUnits.iterator();
            case 1:
                return detailUnits.iterator();
        }
        return new ArrayList<LocalizedText>().iterator();
    }
    /**
     * The public getters fix the template numbers, which never overlap across kinds: 2 to 4 are
     * interstitials, 5 to 8 banners, and 9 and 10 splash.
     */
    public String getDownloadInterstitialId(){
        return getInterstitialAdId(2);
    }
    public String getFdInterstitialId(){
        return getInterstitialAdId(3);
    }
    public String getSrInterstitialId(){
        return getInterstitialAdId(4);
    }
    public String getFindBannerId(){
        return getBannerAdId(5);
    }
    public String getSearchRecBannerId(){
        return getBannerAdId(6);
    }
    public String getSearchMatchBanner1Id(){
        return getBannerAdId(7);
    }
    public String getSearchMatchBanner2Id(){
        return getBannerAdId(8);
    }
    public String getAdxSplashVideoId(){
        return getSplashAdId(9);
    }
    public String getZkSplashId(){
        return getSplashAdId(10);
    }
}
