/*
 * Fetches a splash ad in the background and caches its media for SplashADPresenter. Each start
 * posts PermissionCheckTask to a worker HandlerThread. Once a storage directory is resolved,
 * requestAd fetches the ad data. handleAd then caches a video file in that directory or an image
 * in the Fresco disk cache. saveAdInfo writes the ad as JSON under the preference key the
 * presenter reads. Each outcome of a request, whether saved, cleared or failed, ends with
 * stopSelf.
 */
package com.DraleRel.income.storge;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.income.ad.ZkadDataRequest;
import com.DraleRel.income.bean.ZKADData;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileDownloader;
import com.peldavo.gids.baselibs.utils.FileNameUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashADCacheService extends Service {

    private final String TAG = "SplashADCacheService";
    private HandlerThread workerThread;
    private Handler workerHandler;
    private PermissionCheckTask checkTask;
    private ZkadDataRequest adLoader;
    /**
     * Guards against overlapping ad requests: set while a request is in flight, and cleared in
     * both request callbacks and in onDestroy.
     */
    private AtomicBoolean loading;
    /**
     * Ends with a slash when set, so file names can be appended directly; it stays null while
     * storage permission is missing.
     */
    private String cacheDir;

    @Override
    public void onCreate() {
        super.onCreate();
        // Work posted through workerHandler runs on this background-priority thread rather than
        // the main thread.
        workerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        checkTask = new PermissionCheckTask();
        adLoader = new ZkadDataRequest();
        loading = new AtomicBoolean(false);

        resolveCacheDir();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reruns the check, so repeated starts can each trigger a request,
        // subject to the loading guard.
        workerHandler.post(checkTask);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loading.set(false);
        workerHandler.removeCallbacks(checkTask);
        workerThread.quit();
        checkTask = null;
        workerThread = null;
        adLoader = null;
        LogUtils.log(TAG, "onDestroy");
    }

    private class PermissionCheckTask implements Runnable {

        /**
         * The count is never reset, and the task lives as long as the service, so failed checks
         * add up across start commands.
         */
        private int retryCount;

        @Override
        public void run() {
            if (TextUtils.isEmpty(cacheDir)) {
                retryCount++;
                LogUtils.log(TAG, "check permission : " + retryCount);
                resolveCacheDir();
                if (TextUtils.isEmpty(cacheDir)) {
                    // retryCount reaches 4 on the fourth failed check after onCreate's own
                    // attempt. Checks 1 to 3 are rescheduled 5 seconds apart on
                    // BackgroundExecutor, and the fourth stops the service.
                    if (retryCount > 3) {
                        stopSelf();
                    } else {
                        BackgroundExecutor.getInstance().executeDelayed(this, 5000);
                    }
                } else {
                    requestAd();
                }
            } else {
                requestAd();
            }
        }
    }

    private void requestAd() {
        // A second call while a request is in flight returns at once.
        if (!loading.compareAndSet(false, true))
            return;
        LogUtils.log(TAG, "requestAD");
        adLoader.requestZkadData(new LoadListenerAdapter<ZKADData>() {
            @Override
            public void onSuccess(ZKADData data, RequestTracker tracker) {
                loading.set(false);
                // Invalid data stops the service and leaves the stored ad unchanged.
                if (data.dataIsValid()) {
                    StatDispatcher.dispatch("AdReportKey", new StatEntity("AdLoaded", getString(R.string.zk_splash_id), data.data.advertisers, data.data.adId));
                    handleAd(data.data);
                } else {
                    stopSelf();
                }
            }

            @Override
            public void onError(RequestTracker tracker, int code, String msg) {
                LogUtils.log(TAG, "requestAD failed : " + code);
                StatDispatcher.dispatch("AdReportKey", new StatEntity("AdError", getString(R.string.zk_splash_id), String.valueOf(code)));
                loading.set(false);
                // Error code 5500 clears the stored ad by saving an empty string; any other error
                // leaves the stored ad as it was.
                if (code == 5500) {
                    saveAdInfo(null);
                } else {
                    stopSelf();
                }
            }
        });
    }

    /**
     * An ad without a media source is neither cached nor saved.
     */
    private void handleAd(ZKADData.ZKADInfo info) {
        if (TextUtils.isEmpty(info.src)) {
            stopSelf();
        } else if (info.isVideo()) {
            cacheVideo(info);
        } else {
            cacheImage(info);
        }
    }

    private void cacheVideo(final ZKADData.ZKADInfo info) {
        LogUtils.log(TAG, "check cacheVideoAd");
        if (TextUtils.isEmpty(cacheDir)) {
            stopSelf();
            return;
        }
        // A file whose base name equals the ad id counts as an already downloaded video; its local
        // path replaces the remote src before saving.
        File dir = new File(cacheDir);
        if (dir.exists() && dir.isDirectory()) {
            File[] filesFound = dir.listFiles();
            if (filesFound != null) {
                for (File f : filesFound) {
                    if (TextUtils.equals(info.adId, FileNameUtils.getBaseName(f.getName()))) {
                        info.src = f.getAbsolutePath();
                        saveAdInfo(info);
                        LogUtils.log(TAG, "video cache exist, update AdInfo : " + info.src);
                        return;
                    }
                }
            }
        }
        // The target path is cacheDir plus the ad id, e.g. cacheDir "/x/splash_ad/" and adId "42"
        // give "/x/splash_ad/42".
        FileDownloader.getInstance().download(info.src, cacheDir + info.adId, new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Exception e) {
                // A failed download saves nothing, so any previously stored ad stays in place.
                stopSelf();
                LogUtils.log(TAG, "download video cache failed");
            }

            @Override
            public void onSuccess(File file) {
                // After a successful download the stored ad points at the local file instead of
                // the remote URL.
                info.src = file.getAbsolutePath();
                saveAdInfo(info);
                LogUtils.log(TAG, "download video cache succ, update AdInfo" + info.src);
            }
        });
    }

    private void cacheImage(final ZKADData.ZKADInfo info) {
        LogUtils.log(TAG, "check cacheImgAd");
        // Fresco's main disk cache is looked up with the image URL as key; a hit means the image
        // is already stored locally.
        com.facebook.binaryresource.FileBinaryResource binaryResource = (com.facebook.binaryresource.FileBinaryResource) Fresco.getImagePipelineFactory()
                .getMainFileCache().getResource(new SimpleCacheKey(info.src));
        if (binaryResource == null || binaryResource.getFile() == null) {
            // On a miss the bitmap is loaded through ImageLoader, and only a successful load saves
            // the ad; unlike videos, src keeps its remote URL.
            ImageLoader.loadBitmap(info.src, new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    saveAdInfo(info);
                    LogUtils.log(TAG, "download image cache succ, update AdInfo" + info.src);
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    stopSelf();
                    LogUtils.log(TAG, "download image cache failed");
                }
            });
        } else {
            saveAdInfo(info);
            LogUtils.log(TAG, "Img cache exist, update AdInfo : " + info.src);
        }
    }

    /**
     * An empty string means no ad is cached, and SplashADPresenter reads the same file name and
     * key. Saving always stops the service, ending the run.
     */
    private void saveAdInfo(ZKADData.ZKADInfo info) {
        String data;
        if (info == null)
            data = "";
        else
            data = new Gson().toJson(info);
        LogUtils.log(TAG, "saveADInfo : " + data);
        SpUtils.put("dralerel_config", "KEY_SPLASH_AD_INFO", data);
        stopSelf();
    }

    private void resolveCacheDir() {
        // If any read or write storage permission is missing, cacheDir is left unchanged, and
        // PermissionCheckTask treats that as a reason to retry.
        String[] perms = PermissionUtils.getReadWriteStoragePermissions();
        for (String perm : perms) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The app-specific external directory is preferred. The shared external path under the
        // package name is used only when that directory is unavailable and storage is mounted.
        // Both forms end with a slash.
        File roorFile = getExternalFilesDir("splash_ad");
        if (roorFile != null && roorFile.getAbsolutePath() != null) {
            cacheDir = roorFile.getAbsolutePath() + "/";
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = Environment.getExternalStorageDirectory() + "/" + AppContext.getContext().getPackageName() + "/splash/";
            }
        }
    }
}
