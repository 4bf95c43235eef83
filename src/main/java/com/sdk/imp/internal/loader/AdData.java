package com.sdk.imp.internal.loader;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad as the ad server lists it: where it shows (posid), what it shows (html = VAST tag url or
 * markup, image, title), the app it promotes (pkg) and its delivery limits. Times are in seconds.
 */
public class AdData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String posid;
    private String title;
    private String html;
    private String pkg;
    private String pkgUrl;
    private String linkUrl;
    private String extension;
    private String clickTrackingUrl;
    private String impressionUrl;
    private String imageUrl;
    private String appId;
    private int pcache;
    private int adType;
    private int appShowType;
    private int width;
    private int height;
    private int mtType;
    private int networkType;
    private int sourceType;
    private int dailyLimit;
    private int frequencyLimit = -1;
    private long startTime;
    private long endTime;
    private int type;
    private boolean needPrepareView;

    /** An ad that only names an app package (a market link), as banner clicks build it. */
    public static AdData fromPkg(String pkg) {
        AdData data = new Ad();
        data.pkg = pkg;
        return data;
    }

    public static AdData fromJson(JSONObject obj, String posid) {
        // Every item is built as an Ad, so the native ad views can read its texts too.
        AdData data = new Ad();
        data.readJson(obj, posid);
        return data;
    }

    /** Fills the fields from the ad server's JSON item; subclasses read their extra fields too. */
    protected void readJson(JSONObject obj, String posid) {
        AdData data = this;
        data.posid = obj.optString("posid", posid);
        data.title = obj.optString("title", "");
        data.html = obj.optString("html", "");
        data.pkg = obj.optString("pkg", "");
        data.pkgUrl = obj.optString("pkg_url", "");
        data.linkUrl = obj.optString("link_url", "");
        data.extension = obj.optString("extension", "");
        data.clickTrackingUrl = obj.optString("click_tracking_url", "");
        data.impressionUrl = obj.optString("impression_url", "");
        data.imageUrl = obj.optString("image_url", "");
        data.appId = obj.optString("app_id", "");
        data.pcache = obj.optInt("pcache", 0);
        data.adType = obj.optInt("ad_type", 0);
        data.appShowType = obj.optInt("app_show_type", 0);
        data.width = obj.optInt("width", 0);
        data.height = obj.optInt("height", 0);
        data.mtType = obj.optInt("mt_type", 0);
        data.networkType = obj.optInt("network_type", 0);
        data.sourceType = obj.optInt("source_type", 0);
        data.dailyLimit = obj.optInt("daily_limit", 0);
        data.frequencyLimit = obj.optInt("frequency_limit", -1);
        data.startTime = obj.optLong("start_time", 0L);
        data.endTime = obj.optLong("end_time", 0L);
        data.type = obj.optInt("type", 0);
    }

    /** Inside its delivery window (no window means always). */
    public boolean isEffective() {
        long now = System.currentTimeMillis() / 1000L;
        if (startTime > 0 && now < startTime) {
            return false;
        }
        return endTime <= 0 || now <= endTime;
    }

    /** An app-install ad (material type 1): dropped once the app is installed. */
    public boolean isInstallAd() {
        return mtType == 1;
    }

    /** A download-app ad (extension "2"): its package url downloads the app. */
    public boolean isDownloadAd() {
        return "2".equals(extension);
    }

    public String getPosid() {
        return posid;
    }

    public String getTitle() {
        return title;
    }

    public String getHtml() {
        return html;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppId() {
        return appId;
    }

    public int getPcache() {
        return pcache;
    }

    public int getAdType() {
        return adType;
    }

    public int getAppShowType() {
        return appShowType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMtType() {
        return mtType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getFrequencyLimit() {
        return frequencyLimit;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public void setPkgUrl(String pkgUrl) {
        this.pkgUrl = pkgUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNeedPrepareView() {
        return needPrepareView;
    }

    public void setNeedPrepareView(boolean needPrepareView) {
        this.needPrepareView = needPrepareView;
    }
}
