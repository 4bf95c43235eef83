/*
 * Holds one parsed VAST ad as a serializable bean whose fields, section flags and tracking lists
 * are filled only through setters and the two live tracking maps, then read back by playback and
 * reporting code. Choosing the video goes through getMediaFile, and getMediaUrl, getDownloadUrl,
 * isValidMedia and getCachedMediaPath are all built on it, so a change there moves every one of
 * them. The two tracking maps are created with the object and never replaced, so callers add to
 * the maps they get back. Numeric texts such as rating and type stay strings and are parsed on
 * each read, with 0 as the fallback. isExpired judges a cached model's age from the load time
 * stored under the md5 of its key.
 */
package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.imp.cache.CacheLoader;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.AdLoaderConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One parsed VAST ad (what VastParser fills in): media files, companions, tracking, texts and the
 * flags the parser uses to know which section it is in. Serialized into the SDK's cache.
 */
public class AdInfo implements Serializable {
    /**
     * Keeping the id fixed lets models cached before a field was added still deserialize, with the
     * new field at its default; changing it makes every model already in the cache unreadable.
     */
    private static final long serialVersionUID = 1L;
    /** A cached model is used for this long after it was saved. */
    private static final long CACHE_MS = 24L * 60 * 60 * 1000;

    private String xmlData;
    /**
     * Wrapper state is plain data: nothing here bounds wrapperDepth or ties it to wrapper or
     * vastAdTagUri.
     */
    private boolean wrapper;
    private int wrapperDepth;
    private String vastAdTagUri;
    /**
     * Section flags are independent booleans that are serialized with the model; nothing here
     * stops more than one from being true at once.
     */
    private boolean inLinear;
    private boolean inCompanion;
    private boolean inNonLinear;
    private boolean inExtensions;
    private boolean inIcon;
    private String adId;
    private String title;
    private String description;
    private String clickThrough;
    private String deepLink;
    private String buttonText;
    private String rating;
    private String downloadNum;
    private String mType;
    private String staticResource;
    private long duration;
    private boolean fromCache;
    private AdData adData;
    /**
     * Both lists start null and change only through their setters; getMediaFile and
     * getCoverImageUrl check for null, but the plain getters hand back null as it is.
     */
    private List<AdImage> companions;
    private List<VastMediaFile> mediaFiles;
    /**
     * Final and created inline, so neither map is ever null, not even after deserialization;
     * trackingUrls holds the plain urls that AdController fires, while trackingEvents keeps whole
     * Tracking elements with their offsets.
     */
    private final HashMap<AdController.AdEvent, List<VastTracking>> trackingEvents = new HashMap<>();
    private final HashMap<AdController.AdEvent, List<String>> trackingUrls = new HashMap<>();

    /** A companion (end card) image of the ad. */
    public class AdImage implements Serializable {
        /**
         * AdImage is an inner, non-static class, so each instance holds its enclosing AdInfo, can
         * only be created through an AdInfo instance, and writes that AdInfo too when it is
         * serialized on its own.
         */
        private int width;
        private int height;
        private String id;
        private List<String> staticResources;
        /**
         * These are the urls that AdController.reportEvent fires alongside the ad's own when this
         * image is the selected one; the map is never null.
         */
        private final HashMap<AdController.AdEvent, List<String>> companionTrackings = new HashMap<>();

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<String> getStaticResources() {
            return staticResources;
        }

        public void setStaticResources(List<String> staticResources) {
            this.staticResources = staticResources;
        }

        /**
         * getImageUrls and getUrls return the very list getStaticResources returns, not a copy, so
         * a change made through one shows in all three.
         */
        public List<String> getImageUrls() {
            return staticResources;
        }

        public List<String> getUrls() {
            return staticResources;
        }

        public Map<AdController.AdEvent, List<String>> getCompanionTrackings() {
            return companionTrackings;
        }
    }

    /** One MediaFile of the Linear creative. */
    public static class VastMediaFile implements Serializable {
        private int bitrate;
        private int width;
        private int height;
        private boolean scalable;
        private boolean maintainAspectRatio;
        private String delivery;
        private String id;
        private String type;
        private String url;
        private String encode;
        /**
         * Set only through its setter; nothing here derives it from width and height.
         */
        private boolean landscape;

        /** Resets the optional values before the attributes are applied. */
        public void prepare() {
            // Resets only these three values; width, height, url, type and the rest keep whatever
            // an earlier use of the same instance left in them.
            bitrate = 0;
            scalable = false;
            maintainAspectRatio = false;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        /**
         * Reads the value that setWidth stores; the getter and setter names differ.
         */
        public int getVideoWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getVideoHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isScalable() {
            return scalable;
        }

        public void setScalable(boolean scalable) {
            this.scalable = scalable;
        }

        public boolean isMaintainAspectRatio() {
            return maintainAspectRatio;
        }

        public void setMaintainAspectRatio(boolean maintainAspectRatio) {
            this.maintainAspectRatio = maintainAspectRatio;
        }

        public String getDelivery() {
            return delivery;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getEncode() {
            return encode;
        }

        public void setEncode(String encode) {
            this.encode = encode;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }
    }

    /** A Tracking element of the Linear creative. */
    public static class VastTracking implements Serializable {
        private String event;
        /**
         * Offset is kept as raw text; nothing in this class parses it.
         */
        private String offset;
        private String url;

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** True when the model cached under key was saved longer ago than the cache period. */
    public static boolean isExpired(String key) {
        // The key is hashed with md5 before the lookup, so callers pass the raw key. A stored time
        // of 0 or less, meaning nothing was saved, counts as expired. CACHE_MS is 24*60*60*1000 =
        // 86,400,000, with the 24L keeping the product in long. Example: saved 1,000, now
        // 86,401,001 gives a difference of 86,400,001, which is expired; exactly 86,400,000 still
        // counts as fresh.
        long saved = AdLoaderConfig.getLoadTime(IntentHelper.md5(key));
        return saved <= 0 || System.currentTimeMillis() - saved > CACHE_MS;
    }

    /**
     * The media file to play: the first mp4, else the first file; null when there is none.
     */
    public VastMediaFile getMediaFile(Context context) {
        // Null or empty list gives null; the body never reads context, so isValidMedia and
        // getCachedMediaPath can pass null.
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            return null;
        }
        for (VastMediaFile f : mediaFiles) {
            // Type must equal "mp4" ignoring case, so types [video/webm, MP4] pick the second
            // file, while [video/mp4] matches nothing and falls through to the first file.
            if ("mp4".equalsIgnoreCase(f.getType())) {
                return f;
            }
        }
        // The fallback is the first entry even when its url is empty.
        return mediaFiles.get(0);
    }

    public String getMediaUrl(Context context) {
        VastMediaFile f = getMediaFile(context);
        return f == null ? null : f.getUrl();
    }

    /** The url of the material to download before showing: the video. */
    public String getDownloadUrl(Context context) {
        // Only the video is named for download; companion images are not part of it.
        return getMediaUrl(context);
    }

    public boolean isValidMedia() {
        // True only when the chosen file has a url, so files [mp4 with no url, webm with url]
        // count as invalid, because the mp4 entry is the one chosen.
        return !TextUtils.isEmpty(getMediaUrl(null));
    }

    /** The first companion image url, for the end card. */
    public String getCoverImageUrl(Context context) {
        // Companions whose resource list is null or empty are skipped; the first url of the first
        // non-empty one wins, and context is not read.
        List<AdImage> images = getImages();
        if (images != null) {
            for (AdImage image : images) {
                if (image.getUrls() != null && !image.getUrls().isEmpty()) {
                    return image.getUrls().get(0);
                }
            }
        }
        return null;
    }

    /** Local path of the downloaded video, or null when it is not cached. */
    public String getCachedMediaPath() {
        // A path comes back only when the file exists at call time, so a cache entry whose file
        // was deleted gives null.
        File f = CacheLoader.getCachedFile(getMediaUrl(null));
        return f != null && f.exists() ? f.getAbsolutePath() : null;
    }

    /**
     * getAdImages, getImages and getCompanions all return the same companions list.
     */
    public List<AdImage> getAdImages() {
        return companions;
    }

    public List<AdImage> getImages() {
        return companions;
    }

    public List<AdImage> getCompanions() {
        return companions;
    }

    public void setCompanions(List<AdImage> companions) {
        this.companions = companions;
    }

    public List<VastMediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<VastMediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public Map<AdController.AdEvent, List<VastTracking>> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * The live map; AdController fetches from it without a null check, which holds because the
     * field is final and never null.
     */
    public Map<AdController.AdEvent, List<String>> getTrackingUrls() {
        return trackingUrls;
    }

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    public boolean isWrapper() {
        return wrapper;
    }

    public void setWrapper(boolean wrapper) {
        this.wrapper = wrapper;
    }

    public int getWrapperDepth() {
        return wrapperDepth;
    }

    public void setWrapperDepth(int wrapperDepth) {
        this.wrapperDepth = wrapperDepth;
    }

    public String getVastAdTagUri() {
        return vastAdTagUri;
    }

    public void setVastAdTagUri(String vastAdTagUri) {
        this.vastAdTagUri = vastAdTagUri;
    }

    public boolean isInLinear() {
        return inLinear;
    }

    public void setInLinear(boolean inLinear) {
        this.inLinear = inLinear;
    }

    public boolean isInCompanion() {
        return inCompanion;
    }

    public void setInCompanion(boolean inCompanion) {
        this.inCompanion = inCompanion;
    }

    public boolean isInNonLinear() {
        return inNonLinear;
    }

    public void setInNonLinear(boolean inNonLinear) {
        this.inNonLinear = inNonLinear;
    }

    public boolean isInExtensions() {
        return inExtensions;
    }

    public void setInExtensions(boolean inExtensions) {
        this.inExtensions = inExtensions;
    }

    public boolean isInIcon() {
        return inIcon;
    }

    public void setInIcon(boolean inIcon) {
        this.inIcon = inIcon;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Returns the field that setButtonText stores; VastVideoView falls back to "Learn more" when
     * it is empty.
     */
    public String getButtonTxt() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /** The app rating shown on the end card; 0 when missing or not a number. */
    public double getRating() {
        // Trimmed before parsing: " 4.5 " gives 4.5, while "4.5 stars" throws and gives 0, as do
        // null and "".
        try {
            return TextUtils.isEmpty(rating) ? 0 : Double.parseDouble(rating.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    /** 1 = the ad promotes an app (skipped when it is installed). */
    public int getMtType() {
        // Integer parse after trim: " 1 " gives 1, "1.0" or "app" throw and give 0, and null or ""
        // give 0.
        try {
            return TextUtils.isEmpty(mType) ? 0 : Integer.parseInt(mType.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    /**
     * Returns the staticResource value set through setStaticResource.
     */
    public String getIconUrl() {
        return staticResource;
    }

    public void setStaticResource(String staticResource) {
        this.staticResource = staticResource;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * A plain flag; it is neither set nor read anywhere in this class.
     */
    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * May be null; AdController.reportError checks for that before it reads the posid.
     */
    public AdData getAdData() {
        return adData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }
}
