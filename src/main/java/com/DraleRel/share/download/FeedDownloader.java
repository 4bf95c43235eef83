/*
 * Saves a feed's video, music, GIF or picture content to shared storage and reports each stage to
 * a DownloadProgressListener and to stats. download picks a path by item type: media goes through
 * the player's downloader with its callbacks, while GIFs and pictures are copied or encoded on a
 * background executor, with listener calls posted to the UI thread. The source given to download
 * is kept in a field and read later by the asynchronous result reports. Static helpers handle
 * post-download work (server feedback, media scan, toast), one-off image saving and building file
 * paths under the app's pictures folder.
 */
package com.DraleRel.share.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.home.FeedDlFeedBack;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.GifResouce;
import com.DraleRel.home.bean.resource.PicsResouce;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.feedops.FeedStatsRequester;
import com.DraleRel.supplier.config.SysMediaPath;
import com.DraleRel.supplier.impl.MediaDownloadCallback;
import com.DraleRel.supplier.impl.PlayerCallbackAdapter;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.supplier.player.listener.PlayerStatReporter;
import com.DraleRel.supplier.video.VideoItem;
import com.DraleRel.utils.CommentGuideHelper;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.BitmapUtils;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedDownloader {

    /**
     * Set by each download call and read when asynchronous results are reported, so a report uses
     * the value from the latest download call at that moment; it stays null if downloadMedia is
     * called directly first.
     */
    private String source;

    /**
     * Only an Activity context is checked; any other context returns true with no permission or
     * network check. Permission is checked first, so while storage access is still missing no
     * network toast is shown.
     */
    public boolean canShare(Context context) {
        if (context instanceof Activity) {
            // A true result means the storage permissions are still needed, so sharing is refused
            // this time.
            boolean needsPermission = PermissionUtils.requestPermissionsIfNeeded(
                    (Activity) context, PermissionUtils.getReadWriteStoragePermissions());
            if (needsPermission) {
                return false;
            }
            if (!NetworkManager.isNetworkAvailable(true)) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.share_no_network_tip));
                return false;
            }
        }
        return true;
    }

    /**
     * A null item is ignored and no stat is sent. A type other than video, music, GIF or pictures
     * starts nothing but still logs a start event.
     */
    public void download(NewsFeedItem feedItem, DownloadProgressListener listener, String source) {
        if (feedItem == null) {
            return;
        }
        this.source = source;
        HomeItemType itemType = feedItem.getItemType();
        if (itemType == HomeItemType.TYPE_VIDEO || itemType == HomeItemType.TYPE_MUSIC) {
            downloadMedia(feedItem, listener);
        } else if (itemType == HomeItemType.TYPE_GIF) {
            downloadGif(feedItem, listener);
        } else if (HomeItemType.IsPicsType(itemType)) {
            downloadPics(feedItem, listener);
        }
        // Runs after the type-specific call returns, so for GIFs and pictures the background work
        // may already be running; it is reached even when that call returned early for missing
        // data.
        reportStart(feedItem, source);
    }

    /**
     * Music items are wrapped in a LemonVideoItem built from music_topic.downloadUrl and feed_id
     * and saved to the music folder; every other item is converted by DetailRouter and saved to
     * movies. Without a player nothing happens and the listener hears nothing.
     */
    public void downloadMedia(NewsFeedItem feedItem, DownloadProgressListener listener) {
        VideoItem videoItem;
        SysMediaPath dlPath = SysMediaPath.SYS_PATH_MOVIES;
        if (feedItem.getItemType() == HomeItemType.TYPE_MUSIC) {
            LemonVideoItem musicItem = new LemonVideoItem("music_download");
            musicItem.videourl = feedItem.music_topic.downloadUrl;
            musicItem.videoid = feedItem.feed_id;
            videoItem = musicItem;
            dlPath = SysMediaPath.SYS_PATH_MUSICS;
        } else {
            videoItem = DetailRouter.toVideoItem(feedItem);
        }

        PlaybackReporter player = PlayerManager.getInstance().getPlayer();
        if (player == null) {
            return;
        }
        // The player reports through this callback. Its start hook only calls super, so the
        // listener's onDownloadStart is sent below instead, and only when download returned true,
        // using the VideoItem's own getdlId value.
        boolean isDlSuccess = player.download(videoItem, AppHelper.getAppName(), dlPath, new MediaDownloadCallback() {
            @Override
            public void onDownloadComplete(String videoId, String filePath) {
                // A success result is reported only when a listener exists, while the failure
                // result below is reported either way.
                if (listener != null) {
                    //onDownload success
                    List<String> dlPaths = new ArrayList<>();
                    dlPaths.add(filePath);
                    listener.OnDownLoaded(feedItem, dlPaths);
                    reportResult(feedItem, source, true);
                }
            }

            @Override
            public void onDownloadStart(String dlId) {
                super.onDownloadStart(dlId);
            }

            @Override
            public void onDownloadProgress(String videoId, long totalBytes, long downloadedBytes, double value) {
                super.onDownloadProgress(videoId, totalBytes, downloadedBytes, value);
                if (listener != null) {
                    listener.onDownloadProgress(videoId, totalBytes, downloadedBytes, value);
                }
            }

            @Override
            public void onDownloadFailed(String dlId, int code, String errorMsg) {
                super.onDownloadFailed(dlId, code, errorMsg);
                if (listener != null) {
                    listener.onDownloadFailed(dlId, code, errorMsg);
                }
                reportResult(feedItem, source, false);
            }
        });
        if (isDlSuccess && listener != null) {
            listener.onDownloadStart(videoItem.getdlId());
        }
    }

    /**
     * Downloads an already built VideoItem to the movies folder with no feed listener; player
     * events go to a PlayerCallbackAdapter wrapping statReporter. Returns false without a player,
     * otherwise the player's own result.
     */
    public boolean downloadVideoItem(VideoItem videoItem, PlayerStatReporter statReporter) {
        PlaybackReporter player = PlayerManager.getInstance().getPlayer();
        if (player == null) {
            return false;
        }
        return player.download(videoItem, AppHelper.getAppName(), SysMediaPath.SYS_PATH_MOVIES, new PlayerCallbackAdapter(statReporter));
    }


    /**
     * Copies the image loader's cached file for gif.src instead of fetching it; a null gif, an
     * empty src or a missing cache file ends the call with no listener events and no result stat.
     */
    private void downloadGif(NewsFeedItem feedItem, DownloadProgressListener listener) {
        final GifResouce gif = feedItem.gif;
        if (gif == null || TextUtils.isEmpty(gif.src)) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File gifFile = ImageLoader.getCachedFile(gif.src);
                if (gifFile == null) {
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Start and one finished progress step (1, 1, value 1) are posted before
                        // the copy, since a local file copy has no byte progress to report.
                        if (listener != null) {
                            listener.onDownloadStart(feedItem.feed_id);
                            listener.onDownloadProgress(feedItem.feed_id, 1, 1, 1);
                        }
                    }
                });
                // The extension comes from the src URL; .gif is used only when its last segment
                // has no dot.
                String transFendFilePath = buildSavePath(gif.src, ".gif");
                FileUtils.copyFile(gifFile.getAbsolutePath(), transFendFilePath);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> dlPaths = new ArrayList<>();
                        dlPaths.add(transFendFilePath);
                        if (listener != null) {
                            listener.OnDownLoaded(feedItem, dlPaths);
                        }
                    }
                });
                // Runs on the background thread right after completion is posted, so the stat may
                // be sent before the listener runs.
                reportResult(feedItem, source, true);
            }
        });
    }

    /**
     * Start is sent on the caller's thread before the background work begins. A null pics or a
     * null or empty URL list returns with no events.
     */
    private void downloadPics(NewsFeedItem feedItem, DownloadProgressListener listener) {
        final PicsResouce pics = feedItem.pics;
        if (pics == null) {
            return;
        }
        final List<String> urls = pics.getDownLoadUrl();
        if (urls == null || urls.isEmpty()) {
            return;
        }

        if (listener != null) {
            listener.onDownloadStart(feedItem.feed_id);
        }

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> dlPaths = new ArrayList<>();
                int totalCount = urls.size();
                int i = 1;
                for (String url : urls) {
                    // Images are loaded in list order. The first URL without a usable bitmap ends
                    // the task, so images saved before it stay on disk and no completion, failure
                    // or result stat follows.
                    Bitmap bitmap = ImageLoader.getBitmap(url);
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    String imgPath = buildSavePath(url, ".jpg");
                    BitmapUtils.saveBitmap(bitmap, imgPath);
                    dlPaths.add(imgPath);
                    // The copy is needed because the posted Runnable can capture only effectively
                    // final locals; for three URLs the listener gets (1, 3), (2, 3), (3, 3), with
                    // value always 1.
                    final int finalI = i;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadProgress(feedItem.feed_id, finalI, totalCount, 1);
                            }
                        }
                    });
                    i++;
                }
                // Posted after every per-image progress Runnable, so on the UI thread completion
                // arrives last; dlPaths is not changed after the loop ends.
                ThreadUtils.runOnUiThread(() -> {
                    if (listener != null) listener.OnDownLoaded(feedItem, dlPaths);
                });
                reportResult(feedItem, source, true);
            }
        });
    }

    /**
     * The outcome is sent as the fifth StatEntity field, after event name, feed id, type name and
     * source; start events leave it out.
     */
    private void reportResult(NewsFeedItem feedItem, String source, boolean isSuccess) {
        StatEntity entity = new StatEntity("result",
                feedItem.feed_id,
                feedItem.getItemType().getName(),
                source,
                isSuccess ? "sucess" : "failed");
        trackStat(entity);
    }

    private void reportStart(NewsFeedItem feedItem, String source) {
        StatEntity entity = new StatEntity("start",
                feedItem.feed_id,
                feedItem.getItemType().getName(),
                source);
        trackStat(entity);
    }

    private void trackStat(StatEntity entity) {
        // Every download stat is dispatched under the single key feed_download.
        StatDispatcher.dispatch("feed_download", entity);
    }

    /**
     * 普通feed 下载完成处理
     */

    public static void onDownloadFinished(Context context, NewsFeedItem feedItem, List<String> linkDlPath) {
        // Does nothing for a null context. linkDlPath must be non-null, and empty entries are
        // skipped for the media scan. The feedback request is asynchronous, so the toast, scans
        // and counters below run before its answer arrives.
        if (context == null) {
            return;
        }
        FeedStatsRequester statsRequest = new FeedStatsRequester();
        statsRequest.requestFeedback(feedItem.feed_id, "result", new NoOpResultListener<FeedDlFeedBack>() {
            @Override
            public void onSuccess(FeedDlFeedBack bean, RequestTracker commonRequest) {
                super.onSuccess(bean, commonRequest);
                // Only a positive count from the server is broadcast, keyed by feed id.
                if (bean.data > 0) {
                    //feed count broadcast
                    FeedUpdataRecevier.sendDownload(context, feedItem.feed_id, bean.data);
                }
            }

            @Override
            public void onError(RequestTracker commonRequest, int errorCode, String errorMsg) {
                super.onError(commonRequest, errorCode, errorMsg);
            }
        });
        ToastUtils.showToast(context, R.string.home_feed_download_toast);
        for (String path : linkDlPath) {
            if (!TextUtils.isEmpty(path)) {
                SysMediaPath.SendMedieStoreScan(context, path);
            }
        }
        //info 下载引导
        CommentGuideHelper.getInstance().recordAction(CommentGuideHelper.UPDATE_TYPE.TYPE_DOWNLOAD);
        //info 下载app engage 统计
        AppPrefsCache.recordTodayDownload();
    }

    /**
     * Sends start feedback for the feed without waiting; the context is not used and the response
     * is ignored.
     */
    public static void reportFeedStart(Context context, NewsFeedItem feedItem) {
        FeedStatsRequester requester = new FeedStatsRequester();
        requester.requestFeedback(feedItem.feed_id, "start", new NoOpResultListener<FeedDlFeedBack>() {});
    }

    /**
     * Returns true once the save is queued, not when it succeeds; the outcome is shown only by the
     * success or failure toast. An empty or null URL returns false and queues nothing.
     */
    public static boolean saveMedia(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        BackgroundExecutor.getInstance().execute(() -> saveImage(url, context));
        return true;
    }

    private static void saveImage(String url, Context context) {
        Bitmap bitmap = ImageLoader.getBitmap(url);
        // With no usable bitmap, falls back to copying the loader's cached file with a ".gif"
        // default. If that file is also absent, nothing is saved and a failure toast is shown.
        if (bitmap == null || bitmap.isRecycled()) {
            saveGif(context, url);
            return;
        }
        // The bitmap is encoded to a path whose default extension is .jpg, but a URL ending in
        // .png, for example, keeps .png.
        String path = buildSavePath(url, ".jpg");
        if (!BitmapUtils.saveBitmap(bitmap, path)) {
            ThreadUtils.runOnUiThread(() -> ToastUtils.showToast(context, R.string.save_media_faild));
            return;
        }
        ThreadUtils.runOnUiThread(() -> onImageSaved(context, path));
    }

    private static void onImageSaved(Context context, String path) {
        SysMediaPath.SendMedieStoreScan(context, path);
        ToastUtils.showToast(context, R.string.save_media_sucess);
    }

    private static void saveGif(Context context, String url) {
        File gifFile = ImageLoader.getCachedFile(url);
        // The path is built, and its folder created, before the cache check, so the folder can
        // exist even when nothing is copied.
        String path = buildSavePath(url, ".gif");
        if (gifFile == null || !FileUtils.copyFile(gifFile.getAbsolutePath(), path)) {
            ThreadUtils.runOnUiThread(() -> ToastUtils.showToast(context, R.string.save_media_faild));
            return;
        }
        ThreadUtils.runOnUiThread(() -> onGifSaved(context, path));
    }

    private static void onGifSaved(Context context, String path) {
        SysMediaPath.SendMedieStoreScan(context, path);
        ToastUtils.showToast(context, R.string.save_media_sucess);
    }

    /**
     * Ends with a separator so buildSavePath can append a file name directly.
     */
    public static String getSaveDirectory() {
        return SysMediaPath.SYS_PATH_PICTURES.getMediaPath() + File.separator + AppHelper.getAppName() + File.separator;
    }

    /**
     * The file name is the app name plus the current milliseconds, with the extension taken from
     * the URL's last path segment from its last dot onward. For a URL ending /img/photo.png?w=2
     * the segment is photo.png, giving <dir><appName>_<millis>.png; a segment of v1.2.3 gives .3,
     * and a segment with no dot falls back to defaultExt. The save folder is created here if it is
     * absent.
     */
    public static String buildSavePath(String url, String defaultExt) {
        Uri uri = Uri.parse(url);
        String fileName = AppHelper.getAppName() + "_" + System.currentTimeMillis();
        String fileExt = defaultExt;
        String segment = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(segment)) {
            int dotIndex = segment.lastIndexOf(".");
            if (dotIndex != -1) {
                fileExt = segment.substring(dotIndex);
            }
        }
        String dirPath = getSaveDirectory();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath + fileName + fileExt;
    }

}
