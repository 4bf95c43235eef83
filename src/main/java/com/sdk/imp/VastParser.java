/*
 * Turns a VAST document into an AdInfo, follows wrapper documents by fetching their tag URI, and
 * reports one outcome through a VastCallback. parseVastData either parses the input directly or
 * fetches it first. parseAd checks each level, and parseXmlDocument streams the XML with
 * XmlPullParser. Section flags stored on the AdInfo decide which handler reads each start tag, and
 * parseElement takes the tags inside Linear. The same AdInfo is carried through every wrapper
 * level, so data from all levels accumulates on it. finishParse sends the end event and posts the
 * callback, and it needs setAdData to have run first.
 */
package com.sdk.imp;

import android.text.TextUtils;

import com.sdk.api.AdSdk;
import com.sdk.api.InternalAdError;
import com.sdk.imp.internal.AdEventReporter;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.BackgroundExecutor;
import com.sdk.utils.LogUtils;
import com.sdk.utils.ThreadHelper;
import com.sdk.utils.UrlFetcher;

import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class VastParser {
    public static String brandFeedAdType = "BrandFeedItemAd";
    private AdData adData;

    /**
     * Error from the latest failed step. parseXmlDocument and parseElement set it before returning
     * null or false, so parseAd can pass it on. finishParse overwrites it on every completion.
     */
    private InternalAdError lastError;

    /**
     * Fetches the document at url and queues parseAd for it on the BackgroundExecutor, so each
     * wrapper level costs one fetch. A failed fetch ends the chain with code 301, and finishParse
     * reports a null error there as UNKNOWN_ERROR.
     */
    private void fetchVast(final AdInfo adInfo, final String url,
                           final VastCallback callback) {
        UrlFetcher.fetch(url, new UrlFetcher.UrlResponseListener() {
            @Override
            public void onResponse(int httpCode, InputStream content,
                                   String charset, int time) {
                final String xml = UrlFetcher.readString(content, charset);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        parseAd(adInfo, xml, callback);
                    }
                });
            }

            @Override
            public void onError(int httpCode, InternalAdError error) {
                finishParse(adInfo, error, 301, callback);
            }
        });
    }

    /**
     * Checks and routes one document level. Empty input gives 301, depth over 5 gives 302, a parse
     * failure gives 100, and a wrapper with a tag URI recurses through fetchVast. An inline ad
     * without a media URL gives 401; anything else succeeds with code 0.
     */
    void parseAd(AdInfo adInfo, final String xml, VastCallback callback) {
        if (TextUtils.isEmpty(xml)) {
            finishParse(adInfo, InternalAdError.XML_NO_AD_DATA_ERROR, 301, callback);
            return;
        }
        // too many nested wrappers
        if (adInfo.getWrapperDepth() > 5) {
            finishParse(adInfo, InternalAdError.WRAPPER_LIMIT_ERROR, 302, callback);
            return;
        }

        // A non-null info is filled in place and returned, so trackers and media files from outer
        // wrappers stay on the object the inner levels complete.
        AdInfo parsed = parseXmlDocument(adInfo, xml);
        if (parsed != null) {
            final String vasttag = parsed.getVastAdTagUri();
            if (parsed.isWrapper() && !TextUtils.isEmpty(vasttag)) {
                fetchVast(parsed, vasttag, callback);
            } else {
                // The ad counts as complete only when getMediaUrl, given the application context,
                // yields a non-empty URL.
                if (TextUtils.isEmpty(parsed.getMediaUrl(AdSdk.getAppContext()))) {
                    finishParse(parsed, InternalAdError.NO_MEDIA_URL_ERROR, 401, callback);
                } else {
                    finishParse(parsed, null, 0, callback);
                }
            }
        } else {
            // The AdInfo passed in, not null, reaches the callback here, together with the error
            // left in lastError.
            finishParse(adInfo, lastError, 100, callback);
        }
    }

    /**
     * Returns info after a full pass. It returns null when an exception occurs or parseElement
     * rejects a Linear element.
     */
    private AdInfo parseXmlDocument(AdInfo info, String xml) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        if (info == null) {
                            info = new AdInfo();
                        }
                        // Each document starts as a non-wrapper, and only a Wrapper element inside
                        // it sets the flag again, so the latest level decides whether parseAd
                        // fetches further.
                        info.setWrapper(false);
                        break;
                    case XmlPullParser.START_TAG:
                        if (info != null) {
                            name = parser.getName();
                            boolean success = true;
                            // The flags are tested in a fixed order. Inside Linear only
                            // parseElement sees tags, and top-level tags such as Impression are
                            // read only while no section is open.
                            if (info.isInLinear()) {
                                success = parseElement(info, parser, name);
                            } else if (info.isInCompanion()) {
                                if ("Companion".equals(name)) {
                                    List<AdInfo.AdImage> companions = info.getCompanions();
                                    if (companions == null) {
                                        companions = new ArrayList<>();
                                    }
                                    // AdImage is a non-static inner class, so an AdInfo is created
                                    // only to serve as its enclosing instance.
                                    AdInfo.AdImage image = new AdInfo().new AdImage();

                                    String width = parser.getAttributeValue(null, "width"),
                                            height = parser.getAttributeValue(null, "height"),
                                            id = parser.getAttributeValue(null, "id");
                                    // Only all-digit values are parsed. A value too large for int
                                    // makes parseInt throw, which ends the whole parse through the
                                    // catch below.
                                    if (!TextUtils.isEmpty(width) && width.matches("[0-9]+")) {
                                        image.setWidth(Integer.parseInt(width));
                                    }
                                    if (!TextUtils.isEmpty(height) && height.matches("[0-9]+")) {
                                        image.setHeight(Integer.parseInt(height));
                                    }
                                    if (!TextUtils.isEmpty(id)) {
                                        image.setId(id);
                                    }
                                    // New companions go to index 0, so the list ends up in reverse
                                    // document order, and the StaticResource and Tracking branches
                                    // below write to the latest opened Companion.
                                    companions.add(0, image);
                                    info.setCompanions(companions);
                                } else if ("StaticResource".equals(name)) {
                                    List<AdInfo.AdImage> companions = info.getCompanions();
                                    // A StaticResource that comes before any Companion is skipped.
                                    if (companions != null && companions.size() > 0) {
                                        List<String> urls = companions.get(0).getStaticResources();
                                        if (urls == null) {
                                            urls = new ArrayList<>();
                                        }
                                        String url = parser.nextText();
                                        if (!TextUtils.isEmpty(url)) {
                                            urls.add(0, url);
                                            companions.get(0).setStaticResources(urls);
                                        }
                                    }
                                } else if ("Tracking".equals(name) || "CompanionClickTracking".equals(name)) {
                                    String event = null;
                                    if ("Tracking".equals(name)) {
                                        event = parser.getAttributeValue(null, "event");
                                    } else if ("CompanionClickTracking".equals(name)) {
                                        // CompanionClickTracking has no event attribute, so the
                                        // tag name itself serves as the event name.
                                        event = name;
                                    }
                                    String url = parser.nextText();
                                    AdController.AdEvent adEvent = AdController.AdEvent.fromName(event);
                                    List<AdInfo.AdImage> companions = info.getCompanions();
                                    if (companions != null && companions.size() > 0) {
                                        // Each event's list is created and stored in the
                                        // companion's map on first use, so later URLs for the same
                                        // event append in document order.
                                        List<String> urls = companions.get(0).getCompanionTrackings()
                                                .get(adEvent);
                                        if (urls == null) {
                                            urls = new ArrayList<>();
                                            companions.get(0).getCompanionTrackings().put(adEvent, urls);
                                        }
                                        urls.add(url);
                                    }
                                }
                            } else if (info.isInExtensions()) {
                                if ("MType".equals(name)) {
                                    String mtype = parser.nextText();
                                    info.setMType(mtype);
                                } else if ("DeepLink".equals(name)) {
                                    String deepLink = parser.nextText();
                                    info.setDeepLink(deepLink);
                                } else if ("Button".equals(name)) {
                                    String slot = parser.getAttributeValue(null, "name");
                                    // Only the Button whose name attribute is orion supplies the
                                    // button text.
                                    if ("orion".equals(slot)) {
                                        info.setButtonText(parser.nextText());
                                    }
                                } else if ("Rating".equals(name)) {
                                    info.setRating(parser.nextText());
                                } else if ("DownloadNum".equals(name)) {
                                    info.setDownloadNum(parser.nextText());
                                }
                            } else if (!info.isInNonLinear()) {
                                if ("Wrapper".equals(name)) {
                                    info.setWrapper(true);
                                    // parseAd checks this count before the next fetched document
                                    // is parsed.
                                    info.setWrapperDepth(info.getWrapperDepth() + 1);
                                } else if ("VASTAdTagURI".equals(name)) {
                                    String uri = parser.nextText();
                                    if (!TextUtils.isEmpty(uri)) {
                                        info.setVastAdTagUri(uri.trim());
                                    }
                                } else if ("Ad".equals(name)) {
                                    String id = parser.getAttributeValue(null, "id");
                                    info.setAdId(id);
                                } else if ("AdTitle".equals(name)) {
                                    info.setTitle(parser.nextText());
                                } else if ("Description".equals(name)) {
                                    info.setDescription(parser.nextText());
                                } else if ("Button".equals(name)) {
                                    parser.getAttributeValue(null, "name");
                                } else if ("Error".equals(name)) {
                                    String url = parser.nextText();
                                    // Error and Impression URLs are appended under the event named
                                    // by the tag itself, with no check for empty text.
                                    addTrackingUrl(info, AdController.AdEvent.fromName(name), url);
                                } else if ("Impression".equals(name)) {
                                    String url = parser.nextText();
                                    addTrackingUrl(info, AdController.AdEvent.fromName(name), url);
                                } else if ("Linear".equals(name)) {
                                    info.setInLinear(true);
                                } else if ("CompanionAds".equals(name)) {
                                    info.setInCompanion(true);
                                } else if ("NonLinearAds".equals(name)) {
                                    info.setInNonLinear(true);
                                } else if ("Extensions".equals(name)) {
                                    info.setInExtensions(true);
                                }
                            }
                            // a rejected linear element drops the whole ad
                            if (!success) {
                                // info stays null for the rest of the loop, so later events are
                                // skipped and null is returned with the error parseElement set.
                                info = null;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (info != null) {
                            name = parser.getName();
                            // The icon check comes first, so while both flags are set the next end
                            // tag only clears inIcon and is never compared with Linear.
                            if (info.isInLinear() && info.isInIcon()) {
                                info.setInIcon(false);
                            } else if ("Linear".equals(name)) {
                                info.setInLinear(false);
                            } else if ("CompanionAds".equals(name)) {
                                info.setInCompanion(false);
                            } else if ("NonLinearAds".equals(name)) {
                                info.setInNonLinear(false);
                            } else if ("Extensions".equals(name)) {
                                info.setInExtensions(false);
                            }
                        }
                        break;
                }

                // nextText leaves the parser on the element's end tag and this call steps past it,
                // so end tags of text-read elements never reach the END_TAG case.
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtils.debug();
            // The partial result is discarded, and parseAd reports this error with code 100.
            lastError = InternalAdError.EXCEPTION_ERROR.withException(e);
            info = null;
        }

        return info;
    }

    /**
     * Reads one start tag inside Linear. It returns false only for an overlong duration, after
     * setting lastError; parser exceptions propagate to parseXmlDocument.
     */
    private boolean parseElement(AdInfo info, XmlPullParser parser, String name) throws Exception {
        if ("Icon".equals(name)) {
            // Inside an Icon only StaticResource is read, replacing the icon resource, and the
            // Linear-level tags below are skipped until inIcon is cleared.
            info.setInIcon(true);
        } else if (info.isInIcon()) {
            if ("StaticResource".equals(name)) {
                String url = parser.nextText();
                info.setStaticResource(url);
            }
        } else {
            if ("Tracking".equals(name)) {
                if (info == null) {
                    return false;
                }
                String event = parser.getAttributeValue(null, "event");
                String offset = parser.getAttributeValue(null, "offset");
                String url = parser.nextText();
                // A Tracking element is kept only with both an event and a URL. It is then stored
                // twice: as a VastTracking with its offset in trackingEvents, and as a bare URL in
                // trackingUrls.
                if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(url)) {
                    AdInfo.VastTracking tracking = new AdInfo.VastTracking();
                    tracking.setEvent(event);
                    tracking.setOffset(offset);
                    tracking.setUrl(url);
                    AdController.AdEvent eventType = AdController.AdEvent.fromName(event);
                    List<AdInfo.VastTracking> trackingList = info.getTrackingEvents()
                            .get(eventType);
                    if (trackingList == null) {
                        trackingList = new ArrayList<>();
                        info.getTrackingEvents().put(eventType, trackingList);
                    }
                    trackingList.add(tracking);
                    addTrackingUrl(info, AdController.AdEvent.fromName(event), url);
                }
            } else if ("ClickThrough".equals(name)) {
                String url = parser.nextText();
                if (!TextUtils.isEmpty(url)) {
                    info.setClickThrough(url.trim());
                }
            } else if ("ClickTracking".equals(name)) {
                String url = parser.nextText();
                addTrackingUrl(info, AdController.AdEvent.fromName(name), url);
            } else if ("MediaFile".equals(name)) {
                // setMediaFiles runs even when this file is rejected, so after any MediaFile tag
                // the list is non-null, though possibly empty.
                List<AdInfo.VastMediaFile> list = info.getMediaFiles();
                if (list == null) {
                    list = new ArrayList<>();
                }
                AdInfo.VastMediaFile mediaFile;

                String delivery = parser.getAttributeValue(null, "delivery");
                String type = parser.getAttributeValue(null, "type");
                String bitrate = parser.getAttributeValue(null, "bitrate");
                String width = parser.getAttributeValue(null, "width");
                String height = parser.getAttributeValue(null, "height");
                String id = parser.getAttributeValue(null, "id");
                String scalable = parser.getAttributeValue(null, "scalable");
                String encode = parser.getAttributeValue(null, "encode");
                String maintainAspectRatio = parser.getAttributeValue(null,
                        "maintainAspectRatio");

                // All attributes are read first because getAttributeValue works only on a start
                // tag, and nextText moves the parser to the end tag.
                String url = parser.nextText();
                mediaFile = null;
                if (!TextUtils.isEmpty(url)) {
                    // The extension is the text after the last period, or the whole URL when there
                    // is none. A path ending v.mp4 gives mp4, while v.mp4?x=1 gives mp4?x=1, which
                    // matches nothing and falls back to the type attribute.
                    String t = url.substring(url.lastIndexOf(".") + 1);
                    boolean success = false;
                    String fileType = null;
                    if (!TextUtils.isEmpty(t) || !TextUtils.isEmpty(type)) {
                        // take the file type from the url extension, else from the mime type
                        if ("mp4".equals(t.trim()) || "3gp".equals(t.trim()) || "webm".equals(t.trim())) {
                            fileType = t.trim();
                            success = true;
                        } else if (type != null && type.contains("mp4")) {
                            fileType = "mp4";
                            success = true;
                        } else if (type != null && type.contains("3gp")) {
                            fileType = "3gp";
                            success = true;
                        } else if (type != null && type.contains("webm")) {
                            fileType = "webm";
                            success = true;
                        }
                    }
                    // A file whose type resolves to none of mp4, 3gp or webm is dropped without
                    // failing the ad.
                    if (success) {
                        mediaFile = new AdInfo.VastMediaFile();
                        if (!TextUtils.isEmpty(bitrate) && bitrate.matches("[0-9]+")) {
                            mediaFile.setBitrate(Integer.parseInt(bitrate));
                        }
                        int mwidth = 0, mheight = 0;
                        if (!TextUtils.isEmpty(width) && width.matches("[0-9]+")) {
                            mwidth = Integer.parseInt(width);
                            mediaFile.setWidth(mwidth);
                        }
                        if (!TextUtils.isEmpty(height) && height.matches("[0-9]+")) {
                            mheight = Integer.parseInt(height);
                            mediaFile.setHeight(mheight);
                        }

                        // Only the exact string true sets these flags, so a missing attribute
                        // gives false.
                        mediaFile.setScalable("true".equals(scalable));
                        mediaFile.setMaintainAspectRatio("true".equals(maintainAspectRatio));
                        mediaFile.setDelivery(delivery);
                        mediaFile.setId(id);
                        mediaFile.prepare();
                        mediaFile.setType(fileType);
                        mediaFile.setUrl(url.trim());
                        mediaFile.setEncode(encode);
                        // Missing dimensions stay 0, so a file without a size is not landscape,
                        // while 1280 by 720 is.
                        mediaFile.setLandscape(mwidth > mheight);
                    }
                }
                if (mediaFile != null) {
                    list.add(mediaFile);
                }
                info.setMediaFiles(list);
            } else if ("Duration".equals(name)) {
                try {
                    String t = parser.nextText();
                    SimpleDateFormat format;
                    // Eight characters means "HH:mm:ss". Anything else must carry milliseconds
                    // after a further colon or a period. In UTC the parsed time equals the length, so
                    // "00:00:30" gives 30000 ms.
                    if (t.length() == 8) {
                        format = new SimpleDateFormat("HH:mm:ss");
                    } else {
                        format = new SimpleDateFormat("HH:mm:ss:SSS");
                    }
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Periods become colons, so 00:00:30.500 is read as 00:00:30:500, which gives
                    // 30500 ms.
                    Date date = format.parse(t.replace('.', ':'));
                    // videos longer than one minute are rejected
                    if (date.getTime() <= 1000 * 60) {
                        // The limit is inclusive: 00:01:00 gives 60000 ms and is kept, while
                        // 00:01:01 gives 61000 ms and fails the ad.
                        info.setDuration(date.getTime());
                    } else {
                        lastError = InternalAdError.MEDIA_DURATION_ERROR;
                        // Returning false makes parseXmlDocument drop the whole ad with this
                        // error.
                        return false;
                    }
                } catch (Exception e) {
                    // an unparseable duration is ignored
                }
            }
        }

        return true;
    }

    /**
     * Overwrites lastError with e. Success needs no error and a non-null info, and a failure
     * without an error is reported as UNKNOWN_ERROR. setAdData must have been called first,
     * because adData is dereferenced here.
     */
    void finishParse(final AdInfo info, final InternalAdError e, final int errorCode,
                     final VastCallback callback) {
        lastError = e;
        boolean success = (lastError == null && info != null);
        InternalAdError error = null;
        if (!success) {
            error = lastError == null ? InternalAdError.UNKNOWN_ERROR : lastError;
        }

        LogUtils.debug();

        Map<String, Object> extrasMap = new HashMap<>();
        extrasMap.put("vps", success ? "1" : "2");
        // The end event is sent on success and on failure alike, from the calling thread and
        // before the callback is posted.
        AdEventReporter.report("vast_parse_end", adData, adData.getPosid());

        final boolean fSuccess = success;
        final InternalAdError finalError = error;
        if (callback != null) {
            // The callback is handed to ThreadHelper.post instead of being called directly, and
            // exactly one of its two methods runs with errorCode unchanged.
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (fSuccess) {
                        LogUtils.debug();
                        callback.onAdParsed(info);
                    } else {
                        LogUtils.debug();
                        callback.onParseFailed(info, finalError, errorCode);
                    }
                }
            });
        }
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public void reportParseStart() {
        LogUtils.debug();

        AdData adData = this.adData;
        // Sends vast_parse_start with the same adData that finishParse reports at the end, so
        // setAdData has to run first.
        AdEventReporter.report("vast_parse_start", adData, adData.getPosid());
    }

    // the data is either a VAST document or the url to load it from
    static void parseVastData(VastParser parser, String xml, VastCallback callback) {
        AdInfo info = new AdInfo();
        // A fresh AdInfo keeps the raw input and starts the wrapper chain at whatever depth AdInfo
        // begins with.
        info.setXmlData(xml);

        // MaterialUtils.isXmlData picks the route: input it accepts is parsed here, and anything
        // else is fetched as a URL.
        boolean isXmlData = MaterialUtils.isXmlData(xml);

        LogUtils.debug();

        try {
            // Only exceptions thrown synchronously by parseAd or fetchVast are caught here. Steps
            // queued on other threads report through finishParse themselves.
            if (isXmlData) {
                parser.parseAd(info, xml, callback);
            } else {
                parser.fetchVast(info, xml, callback);
            }
        } catch (Exception e) {
            LogUtils.debug();
            parser.finishParse(info, InternalAdError.EXCEPTION_ERROR.withException(e), 100, callback);
        }
    }

    /**
     * Receives the single outcome of a parse. On success it gets the completed AdInfo. On failure
     * it gets the AdInfo being parsed, an error, and a code of 301, 302, 401 or 100.
     */
    public interface VastCallback {
        void onAdParsed(AdInfo info);

        void onParseFailed(AdInfo info, InternalAdError error, int errorCode);
    }

    /**
     * Appends url to info's list for event, creating the list on first use. Duplicates are kept,
     * so the same URL given twice is listed twice.
     */
    private static void addTrackingUrl(AdInfo info, AdController.AdEvent event, String url) {
        List<String> list = info.getTrackingUrls().get(event);
        if (list == null) {
            list = new ArrayList<>();
            info.getTrackingUrls().put(event, list);
        }
        list.add(url);
    }
    
}
