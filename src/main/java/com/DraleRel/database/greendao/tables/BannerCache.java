/*
 * Stores one banner as a persistable row. The bean-taking constructor serializes a
 * BannerData.BannerBean to JSON with Gson and keeps it as single-line Base64 text, together with
 * an id and the creation time in milliseconds. The three-argument and empty constructors and the
 * setters rebuild a row from stored values. getBanner reverses the encoding and returns null
 * whenever nothing usable is stored.
 */
package com.DraleRel.database.greendao.tables;

import android.text.TextUtils;
import android.util.Base64;

import com.DraleRel.banner.request.BannerData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BannerCache {
    private String id;
    private String cache;
    private long tm;

    /**
     * A null bean or empty JSON returns early and leaves id, cache and tm at null, null and 0, so
     * getBanner on such an object returns null.
     */
    public BannerCache(String id, BannerData.BannerBean bannerBean) {
        if (bannerBean == null) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(bannerBean);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        this.cache = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        this.id = id;
        this.tm = System.currentTimeMillis();
    }

    public BannerCache(String id, String cache, long tm) {
        this.id = id;
        this.cache = cache;
        this.tm = tm;
    }

    public BannerCache() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String feedCache) {
        this.cache = feedCache;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public BannerData.BannerBean getBanner() {
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        String json = new String(Base64.decode(cache.getBytes(), Base64.NO_WRAP));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        BannerData.BannerBean banner = null;
        // Malformed JSON raises JsonSyntaxException, which is swallowed so the method returns
        // null.
        try {
            banner = gson.fromJson(json, BannerData.BannerBean.class);
        } catch (JsonSyntaxException e) {

        }
        return banner;
    }


}
