/*
 * Sets up the video engine and its background data loader, and exposes cache tasks, cached sizes,
 * the view provider and file downloads through one object. The constructor loads the config, which
 * init then uses for app info and the cache folder. Downloads need init to have run first, because
 * the downloader is only created there. When the data loader reports a key as fully cached,
 * onTaskProgress looks up the registered video through PlayingVideoHolder and queues another task
 * for it.
 */
package com.DraleRel.player.ttplayer;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.DraleRel.player.ttplayer.download.VideoDownloader;
import com.DraleRel.supplier.config.SysMediaPath;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.listener.PlayerStatReporter;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.DataLoaderListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.database.DBHelper;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TTPlayerEngine implements PlaybackReporter, DataLoaderListener {

    private TTPlayerConfig config;
    private VideoDownloader downloader;

    public TTPlayerEngine(Context context) {
        super();
        config = TTPlayerConfig.load(context, "ttplayer.config");
    }

    /**
     * Builds <external storage>/<appChannel>/LocalServerCache/ with a trailing separator, using
     * the folder name exampleapp when the config or its channel is missing, and creates the
     * directories before returning the path.
     */
    private String getCacheDir() {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String cachePath = "";
        if (config == null || TextUtils.isEmpty(config.appChannel)) {
            cachePath = sdcardPath + "exampleapp";
        } else {
            cachePath = sdcardPath + config.appChannel;
        }
        cachePath = cachePath + File.separator + "LocalServerCache" + File.separator;

        FileUtils.mkdirs(cachePath);

        return cachePath;
    }

    public static int getCacheSizeMb() {
        long extSize = ScreenUtils.getExternalStorageSize();
        // Dividing by 1024 twice turns the reported size into megabytes. Above 800 the cache is
        // capped at 400; otherwise it is half the space and at least 1, so 600 gives 300 and 1
        // gives 0, which is raised to 1.
        extSize = extSize / 1024 / 1024;
        int size;
        if (extSize > 800) {
            size = 400;
        } else {
            size = (int) (extSize / 2);
            if (size <= 0) {
                size = 1;
            }
        }
        return size;
    }

    @Override
    public boolean init(Context context, boolean enableLog, String codeId, String apiKey, String deviceId) {
        if (enableLog) {
            TTVideoEngineLog.turnOn(1, 1);
        }

        Map<String, Object> configParams = new HashMap<>();
        configParams.put("appname", config.appName);
        configParams.put("appid", config.appId);
        // The channel sent here comes from NetworkManager, not from the config's appChannel, which
        // only names the cache folder.
        configParams.put("appchannel", NetworkManager.getInstance().getChannel());
        configParams.put("appversion", NetworkManager.getInstance().getAppVersion());
        configParams.put("region", "america");
        TTVideoEngine.setAppInfo(context, configParams);

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                TTVideoEngine.initAppLog();
            }
        });

        // The cache directory and size are handed over before the data loader starts, and the
        // listener is set first so progress callbacks reach this object.
        TTVideoEngine.setStringValue(0, getCacheDir());
        TTVideoEngine.setIntValue(1, getCacheSizeMb());
        DBHelper.getInstance(context);
        TTVideoEngine.setDataLoaderListener(this);
        // A failure to start the data loader is swallowed, and init still reports success.
        try {
            TTVideoEngine.startDataLoader(context);
        } catch (Exception e) {
        }

        // The downloader is created only once, so repeated init calls keep the existing downloader
        // and its task map.
        if (downloader == null) {
            downloader = new VideoDownloader(context, deviceId, enableLog);
        }

        return true;
    }

    @Override
    public PlayerProvider getPlayerProvider() {
        return TTPlayerViewManager.getInstance();
    }

    @Override
    public boolean addTask(String name, String url, int vType) {

        TTVideoEngine.addTask(name, "", url, vType);
        return true;
    }

    @Override
    public long getCachedSize(String key) {
        return TTVideoEngine.getCacheFileSize(key);
    }

    @Override
    public void release() {

    }

    @Override
    public void registerVideo(VideoItem video) {
        PlayingVideoHolder.getInstance().setCurrentVideo(video);
    }

    @Override
    public boolean startDownload(VideoItem videoItem, String seekTime, SysMediaPath mediaPath, PlayerStatReporter callback) {
        if (downloader != null) {
            return downloader.download(videoItem, seekTime, mediaPath, callback);
        }
        return false;
    }

    @Override
    public void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo info) {
        // Acts only once the bytes cached from offset zero reach the media size.
        if (info.mCacheSizeFromZero >= info.mMediaSize) {
            VideoItem videoItem = PlayingVideoHolder.getInstance().findVideoById(info.mKey);
            // media fully cached
            if (videoItem == null) return;
            addTask(videoItem.getId(), videoItem.getVideoUrl(), 524288);
        }
    }

    @Override
    public void dataLoaderError(String key, int error, com.ss.ttvideoengine.utils.Error info) {

    }

    @Override
    public void onLogInfo(int type, String key, JSONObject jsonObj) {

    }

    @Override
    public void onNotify(int what, long arg1, long arg2, String key) {

    }

    @Override
    public String getCheckSumInfo(String key) {
        return null;
    }
}
