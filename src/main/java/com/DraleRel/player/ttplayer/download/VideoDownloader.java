/*
 * Starts file downloads for videos and tracks the ones in flight, keyed by download id, so a
 * second request for the same video is not queued twice. Construction sets global downloader
 * options and a default save folder under public Movies, then initializes the downloader. Each
 * download builds a timestamped file name and a listener that drops the task from the map on
 * completion or failure.
 */
package com.DraleRel.player.ttplayer.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.DraleRel.supplier.config.SysMediaPath;
import com.DraleRel.supplier.impl.PlayerCallbackAdapter;
import com.DraleRel.supplier.player.listener.PlayerStatReporter;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.ss.ttvideodownloader.base.DownloaderException;
import com.ss.ttvideodownloader.CacheLoadListener;
import com.ss.ttvideodownloader.DownloadConfig;
import com.ss.ttvideodownloader.TTVideoDownloader;
import com.ss.ttvideodownloader.task.BasicDownloadTask;

import java.io.File;
import java.util.Map;

public class VideoDownloader {

    /**
     * Set to the device id and used as the subfolder under each request's media path.
     */
    private String saveDir;
    private Map<String, BasicDownloadTask> tasks;
    private boolean downloadReady = false;

    public VideoDownloader(Context context, String deviceId, boolean isDebug) {
        configureDownloader(deviceId, isDebug);
        initDownloader(context);
        tasks = new ArrayMap<>();
        saveDir = deviceId;
    }


    private String getMoviesDir(String deviceId) {
        String cachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .getAbsolutePath() + File.separator + deviceId;
        FileUtils.mkdirs(cachePath);
        return cachePath;
    }

    private String buildFileName(String downloadUrl, String deviceId) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return "";
        }

        // A null prefix becomes empty, giving names like _1000.mp4.
        if (deviceId == null) {
            deviceId = "";
        }

        Uri uri = Uri.parse(downloadUrl);
        // The name is the prefix, an underscore, the current time in milliseconds and the
        // extension after the last dot of the URL's last path segment, or .mp4 when there is none.
        // For example, prefix 12 and .../clip.v2.webm at time 1000 give 12_1000.webm.
        String fName = deviceId + "_" + System.currentTimeMillis();
        String lastPart = uri.getLastPathSegment();
        String suffix = ".mp4";
        if (!TextUtils.isEmpty(lastPart)) {
            int index = lastPart.lastIndexOf(".");
            if (index != -1) {
                suffix = lastPart.substring(index);
            }
        }
        fName += suffix;
        return fName;
    }

    private void configureDownloader(String deviceId, boolean debug) {
        // Downloads get no retries and do not resume at start; the default save path is
        // Movies/<deviceId>, created if absent.
        DownloadConfig.setRetryCount(0);
        DownloadConfig.setResumeOnStart(false);

        String cacheFile = getMoviesDir(deviceId);
        DownloadConfig.setDefaultSavePath(cacheFile);
        DownloadConfig.setDebug(debug);
    }

    private boolean isDownloading(VideoItem videoItem) {
        if (videoItem == null) return false;

        String downladId = videoItem.getdlId();
        // Items without a download id are never treated as in flight, so each such request starts
        // a new download.
        if (TextUtils.isEmpty(downladId)) return false;

        if (tasks.containsKey(downladId)) {
            return true;
        }

        return false;
    }

    private boolean removeTask(String dlId) {
        if (tasks.containsKey(dlId)) {
            tasks.remove(dlId);
        }

        return true;
    }

    private void initDownloader(Context context) {
        TTVideoDownloader.init(context, new CacheLoadListener() {
            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoadSuccess() {
                downloadReady = true;
            }
        });
    }

    private BasicDownloadTask createTask(String url, String fileName, String path, com.ss.ttvideodownloader.DownloadListener listen) {
        return new BasicDownloadTask.Builder()
                .setMainURL(url)
                .setFileName(fileName)
                .setSavePath(path)
                .setListener(listen)
                .build();
    }

    public boolean download(VideoItem videoItem, String seekPos, SysMediaPath mediaPath, PlayerStatReporter callback) {

        if (videoItem == null) return false;

        String url = videoItem.getDownLoadUrl();
        if (TextUtils.isEmpty(url)) return false;

        // An item already tracked counts as a success without queuing anything new.
        if (isDownloading(videoItem)) return true;

        // seekPos serves as the file-name prefix here.
        String fileName = buildFileName(url, seekPos);
        // The wrapper removes the entry keyed by the listener's video id, which is the same dlId
        // used as the map key, once the download completes or fails.
        DownloadListener listen = new DownloadListener(videoItem.getdlId(), new PlayerCallbackAdapter(callback) {
            @Override
            public void onEventWithValue(String id, String filePath) {
                super.onEventWithValue(id, filePath);
                removeTask(id);
            }

            @Override
            public void onEventWithCode(String id, int errorCode, String error) {
                super.onEventWithCode(id, errorCode, error);
                removeTask(id);
            }
        });
        // The file is saved under the request's media path plus saveDir, not the default path set
        // in configureDownloader.
        BasicDownloadTask task = createTask(url, fileName, mediaPath.getMediaPath() + File.separator + saveDir, listen);

        try {
            TTVideoDownloader.addTask(task);
            // The task is tracked only after addTask succeeds, so a rejected task returns false
            // and leaves no entry behind.
            tasks.put(videoItem.getdlId(), task);
            return true;
        } catch (DownloaderException e) {
            return false;
        }
    }

}
