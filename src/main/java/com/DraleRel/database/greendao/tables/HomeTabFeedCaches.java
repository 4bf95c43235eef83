/*
 * Keeps one tab's feed list as a persistable row keyed by an integer tab id. The HomeNewFeeds
 * constructor serializes the feeds with Gson and stores the JSON as single-line Base64 text,
 * stamped with the current time in milliseconds. The other constructors and setters rebuild a row
 * from stored columns. getHomeNewFeeds decodes the Base64 and parses the JSON back, giving null
 * when the cache is empty or unreadable.
 */
package com.DraleRel.database.greendao.tables;

import android.text.TextUtils;
import android.util.Base64;

import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.supplier.NoProguard;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class HomeTabFeedCaches implements NoProguard {
    private int tabId;
    private String tabCache;
    private long tm;

    /**
     * Null feeds or empty JSON return early, so tabId stays 0, tabCache stays null and tm stays 0.
     */
    public HomeTabFeedCaches(int tabId, HomeNewFeeds newFeeds) {
        if (newFeeds == null) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(newFeeds);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        this.tabCache = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        this.tabId = tabId;
        this.tm = System.currentTimeMillis();
    }

    public HomeTabFeedCaches(int tabId, String feedCache, long tm) {
        this.tabId = tabId;
        this.tabCache = feedCache;
        this.tm = tm;
    }

    public HomeTabFeedCaches() {

    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabCache() {
        return tabCache;
    }

    public void setTabCache(String tabCache) {
        this.tabCache = tabCache;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public HomeNewFeeds getHomeNewFeeds() {
        if (TextUtils.isEmpty(tabCache)) {
            return null;
        }
        String json = new String(Base64.decode(tabCache.getBytes(), Base64.NO_WRAP));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        HomeNewFeeds feeds = null;
        // Only JsonSyntaxException is caught here, and it leaves feeds null as the result.
        try {
            feeds = gson.fromJson(json, HomeNewFeeds.class);
        } catch (JsonSyntaxException e) {

        }
        return feeds;
    }


}
