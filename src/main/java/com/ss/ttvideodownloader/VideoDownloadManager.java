/*
 * Keeps a registry of download tasks keyed by task ID. It drives each task through an optional
 * video-info fetch, then a download, and reports the results to the task's listener.
 * addDownloadTask registers a task or refreshes its listener, and scheduleTask uses the task's
 * stored state to decide whether to report success, restart, ignore or dispatch it. dispatchTask
 * sends type 2 tasks through a fetch of a built play-API URL and parseVideoModel, and type 1 tasks
 * straight to beginDownload. Download callbacks and errors pass through notifyListener and
 * handleError. Those two update the shared TaskContext state, and handleError can re-dispatch a
 * vid task. getInstance must run before any static method, since they all dereference instance.
 */
package com.ss.ttvideodownloader;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.b.i;
import com.ss.android.socialbase.downloader.downloader.f;
import com.ss.android.socialbase.downloader.downloader.g;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadHttpException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.ttvideodownloader.base.DownloaderError;
import com.ss.ttvideodownloader.base.DownloaderException;
import com.ss.ttvideodownloader.task.BasicDownloadTask;
import com.ss.ttvideodownloader.task.TaskContext;
import com.ss.ttvideodownloader.task.VidDownloadTask;
import com.ss.ttvideoengine.AppInfo;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.fetcher.VideoInfoFetcher;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.net.ChannelSelect;
import com.ss.ttvideoengine.net.NetUtils;
import com.ss.ttvideoengine.setting.TTVideoEngineSettingManager;
import com.ss.ttvideoengine.utils.Error;
import com.ss.ttvideoengine.utils.TTHelper;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class VideoDownloadManager {
    /**
     * Comes from the first getInstance call only; later calls never reach the constructor, so
     * their context is ignored.
     */
    private Context context;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VideoDownloadManager instance = null;
    private static f downloadManager = null;
    private static com.ss.android.socialbase.downloader.downloader.c downloader = null;
    /**
     * Bound to the main looper; postNotification uses it so listener callbacks for fetch errors
     * and early success run on the main thread.
     */
    private Handler mainHandler;
    /**
     * Shared by every method; compound read-then-write steps lock the whole map with
     * synchronized(tasks). In a TaskContext the retryCount slot moves 0 (new), 1 (fetching info),
     * 3 (downloading), 4 (finished), 5 (failed). backupIndex holds 1 or 2 once the download has
     * started, 4 when finished and 5 when the download itself failed. state counts refetch retries
     * and drops back to 0 on success or restart.
     */
    private static Map<Integer, TaskContext> tasks = new ConcurrentHashMap();

    /**
     * Only reachable through getInstance, so it runs once per process.
     */
    private VideoDownloadManager(Context context, final CacheLoadListener listener) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        TTVideoEngineLog.d("TTVideoDownloader", "new TTVideoDownloader");
        downloadManager = f.a(context);
        f.a(new g(context).a(DownloadConfig.getDownloaderConfig()));
        // With a null listener, no cache-load callbacks are registered; the anonymous overrides
        // only forward to onLoadStart and onLoadSuccess.
        if (listener != null) {
            downloadManager.a(new i() {
                public void a() {
                    listener.onLoadStart();
                }

                public void b() {
                    TTVideoEngineLog.d("TTVideoDownloader", "DownloadCache load success");
                    listener.onLoadSuccess();
                }
            });
        }

        // The extra call is made only when DownloadConfig reports its downloader config as
        // enabled.
        if (DownloadConfig.isDownloaderConfigEnabled()) {
            downloadManager.f(6);
        }

        downloader = com.ss.android.socialbase.downloader.downloader.c.a();
    }

    /**
     * The first caller's context and listener win; arguments from every later call are discarded.
     */
    public static VideoDownloadManager getInstance(Context context, CacheLoadListener listener) {
        if (instance == null) {
            synchronized(VideoDownloadManager.class) {
                if (instance == null) {
                    instance = new VideoDownloadManager(context, listener);
                }
            }
        }

        return instance;
    }

    /**
     * A null task and an invalid task both throw code -2040. If the ID is already registered, only
     * the listener is replaced, so the task keeps its state and scheduleTask decides from that
     * state. Returns the task's own ID.
     */
    public static int addDownloadTask(BasicDownloadTask task) throws DownloaderException {
        if (task == null) {
            TTVideoEngineLog.d("TTVideoDownloader", "addDownloadTask task null");
            throw new DownloaderException(-2040, "task is null");
        } else if (!task.isValidTask()) {
            throw new DownloaderException(-2040, "path/url/vid/name is null");
        } else {
            int taskID = task.getTaskID();
            TTVideoEngineLog.d("TTVideoDownloader", "addDownloadTask:" + task.toJson().toString());
            // Locked so two concurrent adds of the same ID cannot both create a TaskContext.
            synchronized(tasks) {
                TaskContext status = tasks.get(taskID);
                if (status == null) {
                    status = new TaskContext(task);
                    tasks.put(taskID, status);
                } else {
                    status.task.setListener(task.getListener());
                }
            }

            scheduleTask(taskID);
            return taskID;
        }
    }

    /**
     * Chooses by the retryCount slot. Slot 0 is dispatched, and 4 reposts success. Slot 5 is
     * restarted, and any other value (1 or 3) is left alone as already running.
     */
    private static void scheduleTask(int id) {
        synchronized(tasks) {
            TaskContext status = tasks.get(id);
            if (status == null) {
                return;
            }

            BasicDownloadTask task = status.task;
            if (task == null) {
                return;
            }

            // a new task whose file is already complete is reported as finished right away
            if (status.getRetryCount() == 0 && getDownloadProgress(task) >= 100) {
                // Setting 4/4 matches what notifyListener does on success, so a later add of this
                // ID takes the "downloaded" branch; the onSuccess call arrives later through the
                // main handler.
                status.setRetryCount(4);
                status.setBackupIndex(4);
                instance.postNotification(id, 3, (Error)null);
                return;
            }

            // For a failed task the refetch counter is cleared. When backupIndex is 5, the failure
            // came from the downloader callback, so the existing inner task ID is handed back to
            // the download library and the slot is set to 3, without dispatching again.
            if (status.getRetryCount() == 5) {
                status.state = 0;
                int state = status.getBackupIndex();
                TTVideoEngineLog.d("TTVideoDownloader", "addDownloadTask task failed,restart it,downloader state:" + state);
                if (state == 5) {
                    status.setRetryCount(3);
                    f.a(instance.context).c(task.getInnerTaskID());
                    return;
                }

                // Any other failure gets a fresh TaskContext, dropping the old fetcher and
                // counters, and then falls through to dispatchTask.
                status = new TaskContext(task);
                tasks.put(id, status);
            } else if (status.getRetryCount() == 4) {
                TTVideoEngineLog.d("TTVideoDownloader", "task downloaded");
                instance.postNotification(id, 3, (Error)null);
                return;
            } else if (status.getRetryCount() != 0) {
                TTVideoEngineLog.d("TTVideoDownloader", "addDownloadTask task exist");
                return;
            }

        }

        // Called after the lock is released; dispatchTask and the methods it calls take the lock
        // themselves.
        dispatchTask(id);
    }

    /**
     * Returns null for an unknown ID or a context without a task; otherwise looks up the record by
     * the inner ID that beginDownload stored on the task.
     */
    public static DownloadInfo getDownloadInfo(int taskId) {
        synchronized(tasks) {
            TaskContext status = tasks.get(taskId);
            if (status != null) {
                BasicDownloadTask task = status.task;
                return task != null ? com.ss.android.socialbase.downloader.downloader.b.o().c(task.getInnerTaskID()) : null;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns 0 for a null task or when no record exists for its inner ID; scheduleTask compares
     * the result with 100 to spot a file that is already complete.
     */
    public static int getDownloadProgress(BasicDownloadTask task) {
        if (task == null) {
            return 0;
        } else {
            DownloadInfo downloadInfo = com.ss.android.socialbase.downloader.downloader.b.o().c(task.getInnerTaskID());
            return downloadInfo != null ? downloadInfo.d() : 0;
        }
    }

    /**
     * The type is read under the lock and acted on after release. Type 2 goes to the video-info
     * fetch, type 1 to a direct download, and any other type does nothing.
     */
    private static void dispatchTask(int taskId) {
        int type = 0;
        synchronized(tasks) {
            TaskContext status = tasks.get(taskId);
            if (status == null) {
                return;
            }

            type = status.taskType;
        }

        if (type == 2) {
            addVidDownloadTask(taskId);
        } else if (type == 1) {
            startDownload(taskId);
        }

    }

    /**
     * Assumes a taskType of 2 means the task is a VidDownloadTask; the cast on the next lines
     * depends on that.
     */
    private static void addVidDownloadTask(int taskId) {
        TTVideoEngineLog.d("TTVideoDownloader", "_addVidDownloadTask,id:" + taskId);
        synchronized(tasks) {
            TaskContext state = tasks.get(taskId);
            if (state == null) {
                TTVideoEngineLog.d("TTVideoDownloader", "_addVidDownloadTask,status null");
                return;
            }

            BasicDownloadTask task = state.task;
            if (task == null) {
                return;
            }

            // Slot 1 (fetch pending) or 3 (downloading) means a second fetch would duplicate work.
            if (state.getRetryCount() == 1 || state.getRetryCount() == 3) {
                TTVideoEngineLog.d("TTVideoDownloader", "task is running,id:" + taskId);
                return;
            }

            VidDownloadTask vidDownloadTask = (VidDownloadTask)task;
            String apistr = buildPlayApiUrl(vidDownloadTask.getPlayAuthToken());
            // An empty token gives a null URL. The task is marked failed with code -9999, which
            // handleError reports on the main thread without retrying.
            if (TextUtils.isEmpty(apistr)) {
                TTVideoEngineLog.d("TTVideoDownloader", "_addVidDownloadTask,apistring null");
                state.setRetryCount(5);
                instance.handleError(taskId, 4, new DownloaderError("kTTVideoErrorDomainFetchingInfo", -9999, "apistr null"), true);
                return;
            }

            // The listener holds only a weak reference to the manager; the fetch result comes back
            // through VideoFetchListener to parseVideoModel or handleError.
            VideoInfoFetcher fetcher = new VideoInfoFetcher(instance.context, null, null);
            fetcher.setVideoID(vidDownloadTask.getVid());
            fetcher.setListener(new VideoFetchListener(instance, taskId));
            fetcher.fetchInfo(apistr, null);
            TTVideoEngineLog.d("TTVideoDownloader", String.format("_addVidDownloadTask,fetch,id:%d,apistr:%s", taskId, apistr));
            state.fetcher = fetcher;
            // Slot 1 makes scheduleTask and later dispatches ignore the task until the fetch ends.
            state.setRetryCount(1);
            instance.tasks.put(taskId, state);
        }

    }

    private static void startDownload(int taskId) {
        instance.beginDownload(taskId);
    }

    private static String buildPlayApiUrl(String playAuthToken) {
        if (TextUtils.isEmpty(playAuthToken)) {
            TTVideoEngineLog.d("TTVideoDownloader", "playauthtoken null");
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            String hostName = null;
            // Host selection runs only when the settings enable it, choosing from the settings'
            // top host list.
            if (TTVideoEngineSettingManager.getInstance(instance.context).settingModel.mUseHostSelect) {
                ChannelSelect.getInstance(instance.context);
                ChannelSelect.setHostList(TTVideoEngineSettingManager.getInstance(instance.context).settingModel.mVodTopHostArray);
                hostName = ChannelSelect.select();
            }

            if (playAuthToken.startsWith("http")) {
                if (!TextUtils.isEmpty(hostName)) {
                    String hostUrl = TTHelper.replaceHostInURL(playAuthToken, hostName);
                    // If the host replacement gives an empty result, the original URL is kept.
                    if (!TextUtils.isEmpty(hostUrl)) {
                        playAuthToken = hostUrl;
                    }
                }

                sb.append(playAuthToken);
            } else {
                // With no selected host, the first entry of the configured host array is used, or
                // the built-in default when the array is empty.
                if (TextUtils.isEmpty(hostName)) {
                    JSONArray hostArray = TTVideoEngineSettingManager.getInstance(instance.context).settingModel.mVodTopHostArray;
                    if (!TTHelper.isEmpty(hostArray)) {
                        hostName = (String)hostArray.opt(0);
                    } else {
                        hostName = "vod.api.example";
                    }
                }

                if (hostName.startsWith("http")) {
                    sb.append(String.format("%s?%s", hostName, playAuthToken));
                } else {
                    sb.append(String.format("http://%s?%s", hostName, playAuthToken));
                }
            }

            String wifiName = NetUtils.getWifiName(instance.context);
            // The Wi-Fi name is sent only as its MD5 hash, and only when one is available.
            if (!TextUtils.isEmpty(wifiName)) {
                sb.append(String.format("&%s=%s", "wifi_identity", TTHelper.computeMD5(wifiName)));
            }

            sb.append(String.format("&%s=%s", "cdn_type", String.valueOf(0)));
            sb.append(String.format("&%s=%s", "device_type", Build.MODEL));
            sb.append(String.format("&%s=%s", "device_platform", "android"));
            sb.append(String.format("&%s=%d", "aid", AppInfo.mAppID));
            // The device ID and version code are appended only when present.
            if (AppInfo.mUploader != null) {
                String deviceID = AppInfo.mUploader.getDeviceID();
                if (!TextUtils.isEmpty(deviceID)) {
                    sb.append(String.format("&%s=%s", "device_id", deviceID));
                }
            }

            if (!TextUtils.isEmpty(AppInfo.mAppVersion)) {
                sb.append(String.format("&%s=%s", "version_code", AppInfo.mAppVersion));
            }

            return sb.toString();
        }
    }

    /**
     * A null model is only logged: no error is raised and the task stays in slot 1.
     */
    private void parseVideoModel(VideoModel videoModel, int taskId) {
        if (videoModel == null) {
            TTVideoEngineLog.d("TTVideoDownloader", "videomodel null,id:" + taskId);
        } else {
            synchronized(tasks) {
                TaskContext state = tasks.get(taskId);
                if (state == null) {
                    TTVideoEngineLog.d("TTVideoDownloader", "_parseVideoModel,status null");
                    return;
                }

                VidDownloadTask task = (VidDownloadTask)state.task;
                Resolution res = task.getValueResolution();
                // A task with no chosen resolution starts at Standard.
                if (res == null) {
                    res = Resolution.Standard;
                }

                String[] urls = videoModel.allVideoURLs(res, null);
                Resolution[] resolutions = Resolution.getAllResolutions();
                int currentIndex = res.getIndex();

                // step down through the other resolutions until one has urls
                for(int index = (currentIndex + resolutions.length - 1) % resolutions.length; index != currentIndex && (urls == null || urls.length == 0); index = (index + resolutions.length - 1) % resolutions.length) {
                    res = resolutions[index];
                    urls = videoModel.allVideoURLs(res, null);
                    if (urls != null && urls.length != 0) {
                        break;
                    }
                }

                TTVideoEngineLog.d("TTVideoDownloader", "resolution:" + res.toString(0));
                // With no URLs at any resolution, the error goes to the fetching-info domain,
                // which handleError treats as a refetch case for vid tasks. The call runs while
                // tasks is held, which Java's reentrant monitors allow.
                if (TTHelper.isEmpty(urls)) {
                    TTVideoEngineLog.d("TTVideoDownloader", "fetch url empty,id:" + taskId);
                    this.handleError(taskId, 4, new DownloaderError("kTTVideoErrorDomainFetchingInfo", -9997, "fetch url empty"), true);
                    return;
                }

                // The first URL becomes the main URL and the rest become backups; backups are set
                // only when at least one exists.
                task.setVIDMianURL(urls[0]);
                TTVideoEngineLog.d("TTVideoDownloader", String.format("_parseVideoModel,id:%d,mainURL:%s", taskId, urls[0]));
                List backupURLs = new ArrayList();

                for(int i = 1; i < urls.length; ++i) {
                    backupURLs.add(urls[i]);
                    TTVideoEngineLog.d("TTVideoDownloader", String.format("_parseVideoModel,id:%d,backupURL:%s", taskId, urls[i]));
                }

                if (backupURLs.size() > 0) {
                    task.setVIDBackupURLs(backupURLs);
                }
            }

            // Runs after the lock is released; beginDownload takes it again.
            this.beginDownload(taskId);
        }
    }

    /**
     * Slot 3 means a download is already under way for this ID. Otherwise a DownloadInfo is built
     * from the task's URLs, file name, save path and configured retry count, and its ID is stored
     * on the task as the inner ID. getDownloadInfo and getDownloadProgress look up records by that
     * inner ID.
     */
    private void beginDownload(final int taskId) {
        synchronized(tasks) {
            TaskContext status = tasks.get(taskId);
            if (status != null && status.task != null) {
                if (status.getRetryCount() == 3) {
                    TTVideoEngineLog.d("TTVideoDownloader", "stask running,id:" + taskId);
                    return;
                }

                DownloadInfo downloadInfo = (new DownloadInfo.a()).b(status.task.getMainURL()).a(status.task.getBackupURLs()).a(status.task.getFileName()).c(status.task.getSavePath()).a(DownloadConfig.getTaskConfig()).a(DownloadConfig.getMaxRetryCount()).a();
                status.task.setInnerTaskID(downloadInfo.h());
                com.ss.android.socialbase.downloader.model.b chain = new com.ss.android.socialbase.downloader.model.b(downloadInfo);
                // The overrides forward to notifyListener: b with code 0, c with code 2 and the
                // info's d() value, d with code 1, and e with code 3. The other overrides only
                // call super or log.
                chain.a(new com.ss.android.socialbase.downloader.b.b() {
                    public void a(DownloadInfo info) {
                        super.a(info);
                        TTVideoEngineLog.d("TTVideoDownloader", "onPrepare,id:" + taskId);
                    }

                    public void b(DownloadInfo info) {
                        super.b(info);
                        VideoDownloadManager.this.notifyListener(taskId, 0, 0, (Error)null);
                    }

                    public void c(DownloadInfo info) {
                        super.c(info);
                        VideoDownloadManager.this.notifyListener(taskId, 2, info.d(), (Error)null);
                    }

                    public void d(DownloadInfo info) {
                        super.d(info);
                        VideoDownloadManager.this.notifyListener(taskId, 1, 0, (Error)null);
                    }

                    public void e(DownloadInfo info) {
                        super.e(info);
                        VideoDownloadManager.this.notifyListener(taskId, 3, 0, (Error)null);
                    }

                    public void f(DownloadInfo info) {
                        super.f(info);
                    }

                    public void g(DownloadInfo info) {
                        super.g(info);
                    }

                    public void h(DownloadInfo info) {
                        super.h(info);
                    }

                    // A null exception is ignored. HTTP exceptions also carry the status code as
                    // the internal code, which handleError checks for 403. The final false makes
                    // the listener run on the callback's thread.
                    public void a(DownloadInfo info, BaseException baseException) {
                        super.a(info, baseException);
                        if (baseException == null) {
                            return;
                        }

                        Error error;
                        if (baseException instanceof DownloadHttpException) {
                            error = new DownloaderError("kTTVideoErrorDomainDownloader", baseException.getErrorCode(), ((DownloadHttpException)baseException).getHttpStatusCode(), baseException.toString());
                        } else {
                            error = new DownloaderError("kTTVideoErrorDomainDownloader", baseException.getErrorCode(), baseException.toString());
                        }

                        TTVideoEngineLog.d("TTVideoDownloader", String.format("download fail,error:%s", error.toString()));
                        VideoDownloadManager.instance.handleError(taskId, 5, error, false);
                    }
                });
                downloader.a(chain);
                TTVideoEngineLog.d("TTVideoDownloader", "_beginDownload,task id:" + taskId + " innerID:" + downloadInfo.h());
                // Slot 3 is set right after the chain is handed over, so repeated beginDownload
                // calls return early.
                status.setRetryCount(3);
                // When backupIndex already holds 3, a further library call is made on the new
                // inner ID, logged as a pause; otherwise backupIndex becomes 1.
                if (status.getBackupIndex() == 3) {
                    TTVideoEngineLog.d("TTVideoDownloader", "_beginDownload,task pause,id:" + taskId);
                    f.a(this.context).a(status.task.getInnerTaskID());
                } else {
                    status.setBackupIndex(1);
                }

            } else {
                TTVideoEngineLog.d("TTVideoDownloader", "task not exist,id:" + taskId);
            }
        }
    }

    /**
     * The listener argument is a notification code, 4 or 5. Codes -9990, -9969 and -9999 are
     * reported at once with no retry. A vid task whose state count is below the configured maximum
     * is retried on a 403 (code -2004) or on any fetching-info error. With a maximum of 3, the
     * first three such errors refetch and the fourth is reported.
     */
    private void handleError(int taskId, int listener, Error error, boolean shouldMainThread) {
        if (error == null) {
            return;
        }

        if (error.code != -9990 && error.code != -9969) {
            if (error.code == -9999) {
                TTVideoEngineLog.d("TTVideoDownloader", "apistr null,no need retry, id:" + taskId);
                this.dispatchError(taskId, listener, error, shouldMainThread);
                return;
            }
        } else {
            TTVideoEngineLog.d("TTVideoDownloader", "invalid request, no need to retry, id:" + taskId);
            this.dispatchError(taskId, listener, error, shouldMainThread);
            return;
        }

        boolean needRetry = false;
        synchronized(tasks) {
            TaskContext task = tasks.get(taskId);
            if (task == null || task.task == null) {
                return;
            }

            // vid tasks refetch their urls on a 403 or a fetch error, up to the configured count
            if (task.taskType == 2 && task.state < DownloadConfig.getMaxRetryCount()) {
                if (error.code == -2004 && error.internalCode == 403 || error.domain.equals("kTTVideoErrorDomainFetchingInfo")) {
                    ++task.state;
                    needRetry = true;
                    // Code 5 means the download itself failed, so backupIndex 5 is recorded as
                    // well; scheduleTask checks that value on a later restart.
                    if (listener == 5) {
                        task.setBackupIndex(5);
                    }

                    // Slot 5 lets addVidDownloadTask start a new fetch, since it only skips slots
                    // 1 and 3.
                    task.setRetryCount(5);
                }
            }
        }

        if (needRetry) {
            dispatchTask(taskId);
        } else {
            this.dispatchError(taskId, listener, error, shouldMainThread);
        }

    }

    /**
     * shouldMainThread chooses between posting to the main handler and calling the listener on the
     * current thread.
     */
    private void dispatchError(int taskId, int listener, Error error, boolean shouldMainThread) {
        if (shouldMainThread) {
            this.postNotification(taskId, listener, error);
        } else {
            this.notifyListener(taskId, listener, 0, error);
        }

    }

    /**
     * Posted notifications always carry progress 0; only the direct progress callback passes a
     * real value.
     */
    private void postNotification(final int taskId, final int listener, final Error error) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                VideoDownloadManager.this.notifyListener(taskId, listener, 0, error);
            }
        });
    }

    /**
     * Works in two phases. First the TaskContext is updated under the lock, then the listener is
     * called after the lock is released, so listener code does not run while other threads wait on
     * tasks. Code 0 sets backupIndex 2 and slot 3; code 3 sets 4/4 and clears the retry count;
     * code 4 sets slot 5; code 5 sets 5/5. An unknown code changes nothing and calls no listener
     * method.
     */
    private void notifyListener(int taskId, int listener, int progress, Error error) {
        TTVideoEngineLog.d("TTVideoDownloader", String.format("_notifyListener,id:%d,listener:%d,progress:%d", taskId, listener, progress));
        BasicDownloadTask task = null;
        DownloadListener downloadListener = null;
        synchronized(tasks) {
            TaskContext status = tasks.get(taskId);
            if (status == null) {
                return;
            }

            switch(listener) {
                case 0:
                    status.setBackupIndex(2);
                    status.setRetryCount(3);
                    break;
                case 1:
                default:
                    break;
                case 2:
                    break;
                case 3:
                    status.setBackupIndex(4);
                    status.setRetryCount(4);
                    status.state = 0;
                    break;
                case 4:
                    status.setRetryCount(5);
                    break;
                case 5:
                    status.setRetryCount(5);
                    status.setBackupIndex(5);
            }

            task = status.task;
            if (task == null) {
                return;
            }

            downloadListener = task.getListener();
        }

        // A task with no listener still gets its state updated above.
        if (downloadListener == null) {
            return;
        }

        switch(listener) {
            case 0:
                downloadListener.onStart(taskId);
                break;
            case 1:
                downloadListener.onPause(taskId);
                break;
            case 2:
                downloadListener.onProgress(taskId, progress);
                break;
            case 3:
                downloadListener.onSuccess(taskId);
                break;
            case 4:
            case 5:
                downloadListener.onFailed(taskId, error);
        }

    }

    /**
     * Static with a weak reference, so a pending fetch does not keep the manager reachable;
     * fetchId is the public task ID.
     */
    private static class VideoFetchListener implements VideoInfoFetcher.FetcherListener {
        private int fetchId;
        private final WeakReference<VideoDownloadManager> ownerRef;

        public VideoFetchListener(VideoDownloadManager owner, int taskId) {
            this.fetchId = taskId;
            this.ownerRef = new WeakReference<>(owner);
        }

        public void onCompletion(VideoModel videoModel, Error error) {
            VideoDownloadManager owner = ownerRef.get();
            // A null model with no error also counts as a fetch failure. handleError then gets a
            // fetching-info error in place of the null one.
            if (owner == null || videoModel == null || error != null) {
                if (error != null) {
                    TTVideoEngineLog.d("TTVideoDownloader", String.format("fetch failed,id:%d,error:%s", this.fetchId, error.toString()));
                } else {
                    TTVideoEngineLog.d("TTVideoDownloader", "fetch failed,id:" + this.fetchId);
                }

                if (error == null) {
                    error = new DownloaderError("kTTVideoErrorDomainFetchingInfo", -9997, "videomodel null");
                }

                owner.handleError(this.fetchId, 4, error, true);
            } else {
                // A model with no error goes to parseVideoModel on whatever thread the fetcher
                // calls back on.
                owner.parseVideoModel(videoModel, this.fetchId);
            }

        }

        /**
         * Reported as code -9959 in the fetching-info domain, with the status as the internal
         * code, so handleError may refetch a vid task.
         */
        public void onStatusException(int status, String jsonStr) {
            VideoDownloadManager owner = ownerRef.get();
            if (owner != null) {
                TTVideoEngineLog.d("TTVideoDownloader", String.format("fetch Status Exception,id:%d,status:%d,messsage:%s", this.fetchId, status, jsonStr));
                owner.handleError(this.fetchId, 4, new DownloaderError("kTTVideoErrorDomainFetchingInfo", -9959, status, jsonStr), true);
            }

        }

        /**
         * Fetcher retries are not tracked; only handleError counts refetches.
         */
        public void onRetry(Error error) {
        }

        /**
         * Only logs the key, tagged with the task ID.
         */
        public void onLog(String key) {
            TTVideoEngineLog.d("TTVideoDownloader", String.format("%s,id:%d", key, this.fetchId));
        }
    }
}
