/*
 * A process-wide singleton that fetches SVGA animations into an `svg` folder under the cache
 * directory, with each file named by the MD5 hex of its URL, and decodes them with `SVGAParser`
 * for callbacks stored by hash code. `load` decodes a cached file at once. Otherwise it records a
 * `PendingDownload` under the file name and starts a download, and the listener later decodes the
 * file or reports an error on the UI thread. `preload` picks the price band of the cheapest
 * uncached gift and downloads that band's uncached animations. `preloadMap` allows only one
 * preload batch to run at a time.
 */
package com.dralerel.live.room;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileDownloader;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.network.util.HexUtils;
import com.dralerel.live.contract.AnimationCallback;
import com.dralerel.live.data.bean.GiftItemBean;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SvgaLoader implements FileDownloader.DownloadListener {

    private static SvgaLoader instance = new SvgaLoader();
    /**
     * Keyed by `hashCode`. A second callback with an equal hash keeps the first one, and entries
     * stay until `removeCallback`.
     */
    private ConcurrentHashMap<Integer, AnimationCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Keyed by cache file name. A second load of the same URL before its download ends replaces
     * the earlier pending entry, so only the latest callback hears about it.
     */
    private ConcurrentHashMap<String, PendingDownload> pendingDownloads = new ConcurrentHashMap<>();
    /**
     * Maps each preloading file's absolute path to its URL. A non-empty map blocks new batches,
     * and entries leave on download success or failure.
     */
    private ConcurrentHashMap<String, String> preloadMap;

    private SvgaLoader() {
    }

    public static SvgaLoader getInstance() {
        return instance;
    }

    public void load(String url, AnimationCallback callback) {
        load(url, "", callback);
    }

    public void load(String url, String extra, AnimationCallback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        // The callback is stored first, so the later decode or error can find it by hash code.
        int hashCode = callback.hashCode();
        if (!callbacks.containsKey(hashCode)) {
            callbacks.put(hashCode, callback);
        }
        File file = getSvgaFile(url);
        // Null means the cache folder could not be created. A stat event is sent and the callback
        // is never called.
        if (file == null) {
            StatDispatcher.dispatch("live_error", new StatEntity("cache_dir"));
            return;
        }
        if (!file.exists()) {
            // Recorded before the download starts, so the success and failure handlers can find
            // the extra value and callback id.
            pendingDownloads.put(file.getName(), new PendingDownload(extra, hashCode));
            FileDownloader.getInstance().download(url, file.getAbsolutePath(), listenerFor(file));
        } else {
            playFile(file, extra, hashCode);
        }
    }

    private void playFile(File file, final String extra, final int hashCode) {
        if (file == null) return;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            // The callback is looked up when decoding finishes, so one removed in the meantime
            // receives nothing.
            SVGAParser.Companion.shareParser().decodeFromInputStream(inputStream, file.getName(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoEntity) {
                    AnimationCallback callback = callbacks.get(hashCode);
                    if (callback != null) {
                        callback.onLoaded(extra, videoEntity);
                    }
                }

                @Override
                public void onError() {
                    AnimationCallback callback = callbacks.get(hashCode);
                    if (callback != null) {
                        callback.onError(extra);
                    }
                }
            }, true);
        } catch (FileNotFoundException e) {
            // An unreadable file is only logged, and the callback gets neither `onLoaded` nor
            // `onError`.
            LogUtils.d("svg", e.getMessage());
        }
    }

    private File getSvgaFile(String url) {
        File folder = new File(AppContext.get().getCacheDir()
                .getAbsolutePath() + "/svg/");
        if (!folder.exists()) {
            try {
                boolean success = folder.mkdirs();
                if (!success) {
                    return null;
                }
            } catch (SecurityException e) {
                // A `SecurityException` is logged and the method still returns a file inside the
                // possibly missing folder.
                LogUtils.d("svg", e.getMessage());
            }
        }
        return new File(folder, md5(url));
    }

    private String md5(String url) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The URL is encoded with the platform default charset, and the 16-byte digest becomes
            // a hex file name.
            digest.update(url.getBytes());
            result = HexUtils.toHexString(digest.digest());
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public void onProgress(int current) {

    }

    @Override
    public void onDownloadSuccess(File file) {
        LogUtils.d("svg", "onDownloadSuccess " + file.getAbsolutePath());
        if (file != null) {
            // One finished file may serve both a pending load and a preload, so both records are
            // cleared.
            PendingDownload pending = pendingDownloads.get(file.getName());
            if (pending != null) {
                playFile(file, pending.extra, pending.callbackId);
                pendingDownloads.remove(file.getName());
            }
            if (preloadMap != null) {
                preloadMap.remove(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onDownloadFailed(Exception e) {
        LogUtils.d("svg", "onDownloadFailed ");
    }

    /**
     * `onDownloadFailed` receives no file, so this wrapper captures the target to clear the right
     * pending and preload entries.
     */
    private FileDownloader.DownloadListener listenerFor(final File target) {
        return new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int current) {
                SvgaLoader.this.onProgress(current);
            }

            @Override
            public void onDownloadSuccess(File file) {
                SvgaLoader.this.onDownloadSuccess(file);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                SvgaLoader.this.onDownloadFailed(e);
                // `remove` returns the entry, so the error is delivered at most once, on the UI
                // thread.
                PendingDownload pending = pendingDownloads.remove(target.getName());
                if (pending != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        AnimationCallback callback = callbacks.get(pending.callbackId);
                        if (callback != null) {
                            callback.onError(pending.extra);
                        }
                    });
                }
                if (preloadMap != null) {
                    preloadMap.remove(target.getAbsolutePath());
                }
            }
        };
    }

    private class PendingDownload {
        int callbackId;
        String extra;

        PendingDownload(String extra, int callbackId) {
            this.callbackId = callbackId;
            this.extra = extra;
        }
    }

    /**
     * Stores a callback without starting a load, using the same first-wins hash rule as `load`.
     */
    public void register(AnimationCallback callback) {
        int hashCode = callback.hashCode();
        if (!callbacks.containsKey(hashCode)) {
            callbacks.put(hashCode, callback);
        }
    }

    public void removeCallback(AnimationCallback callback) {
        int hashCode = callback.hashCode();
        callbacks.remove(hashCode);
    }

    public void preload(List<GiftItemBean> gifts) {
        if (gifts == null || gifts.size() == 0) return;

        // 99999 is a ceiling, and the loop lowers it to the price of the cheapest gift whose
        // animation is not yet cached.
        int need = 99999;
        for (GiftItemBean gift : gifts) {
            if (!TextUtils.isEmpty(gift.gift_svga)) {
                File file = getSvgaFile(gift.gift_svga);
                if (file != null && !file.exists() && gift.gift_coin < need) {
                    need = gift.gift_coin;
                }
            }
        }
        if (need == 99999) { //全部已缓存
            LogUtils.d("svg", "no more cached");
            return;
        }
        // For example, a cheapest uncached price of 60 preloads every animation priced from 50 up
        // to, but not including, 100.
        if (need < 50) {
            preloadUrls(collectUrls(gifts, 0, 50), need);
        } else if (need < 100) {
            preloadUrls(collectUrls(gifts, 50, 100), need);
        } else if (need < 500) {
            preloadUrls(collectUrls(gifts, 100, 500), need);
        } else if (need < 1000) {
            preloadUrls(collectUrls(gifts, 500, 1000), need);
        } else {
            // Gifts priced at 99999 or more fall outside every band and are never preloaded.
            preloadUrls(collectUrls(gifts, 1000, 99999), need);
        }
    }

    private void preloadUrls(List<String> subList, int need) {
        // While an earlier batch still has files in flight, the new list is dropped.
        if (preloadMap != null && preloadMap.size() > 0) {
            //正在预加载，其他列表将被丢弃。
        } else {
            if (subList == null || subList.size() == 0) return;
            boolean needWifi = false;
            // Without Wi-Fi, bands from a price of 100 upward are skipped, and cheaper ones
            // download only their first uncached file.
            if (!isWifiAvailable()) {
                needWifi = true;
                if (need >= 100) {
                    LogUtils.d("svg", "preloadAnim no wifi return " + need);
                    return;
                }
            }
            if (preloadMap == null) {
                preloadMap = new ConcurrentHashMap<>();
            }
            for (String subUrl : subList) {
                if (!TextUtils.isEmpty(subUrl)) {
                    File file = getSvgaFile(subUrl);
                    if (file != null && !file.exists()) {
                        preloadMap.put(file.getAbsolutePath(), subUrl);
                        if (needWifi) {
                            break;
                        }
                    }
                }
            }
            // All collected downloads start together. The concurrent map lets download callbacks
            // remove entries while this loop iterates.
            for (Map.Entry<String, String> pair : preloadMap.entrySet()) {
                LogUtils.d("svg", "preloadAnim " + pair.getValue() + " " + pair.getKey());
                FileDownloader.getInstance().download(pair.getValue(), pair.getKey(), listenerFor(new File(pair.getKey())));
            }
        }
    }

    /**
     * Uses a half-open price range, so a gift priced exactly 50 belongs to the band from 50 to
     * 100.
     */
    private List<String> collectUrls(List<GiftItemBean> gifts, int fromPrice, int endPrice) {
        List<String> subList = new ArrayList<>();
        for (GiftItemBean gift : gifts) {
            if (gift.gift_coin >= fromPrice && gift.gift_coin < endPrice) {
                if (!TextUtils.isEmpty(gift.gift_svga)) {
                    subList.add(gift.gift_svga);
                }
            }
        }
        LogUtils.d("svg", "getSubList " + subList.size() + " from:" + fromPrice + " to:" + endPrice);
        return subList;
    }


    private boolean isWifiAvailable() {
        return NetworkManager.isWifiConnected(true);
    }
}
