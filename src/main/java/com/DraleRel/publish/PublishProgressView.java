/*
 * Shows one pending post as a row and drives its upload, submission, failure display and retry.
 * startPublish validates the params and calls publish, which uploads an image (types 1 and 2) or a
 * video (type 3) through UploadManager and then submits the post with PublishRequest, or submits a
 * text post (type 4) directly. Upload and submit callbacks update the status text and progress
 * bar, remember a failed local path in retryPath, and end in reportResult, which sends stats and
 * tells the UploadFinishListener. retryCount counts retry taps and changes both the event names
 * and the listener outcome.
 */
package com.DraleRel.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.remote.PublishRequest;
import com.DraleRel.reciver.ChanelChangeReceiver;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.upload.UploadCallback;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.VideoUtils;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PublishProgressView extends RelativeLayout {
    private SimpleDraweeView coverView;
    private TextView statusView;
    private TextView retryButton;
    private ProgressBar progressBar;
    /**
     * Set only by startPublish; reportResult guards against null, but the other methods that read
     * it do not.
     */
    private PublishParam params;
    private UploadFinishListener finishListener;
    private PublishRequest publisher;
    /**
     * Number of retry taps; showFailed and reportResult compare it with 3 to choose the toast text
     * and the listener callback.
     */
    private AtomicInteger retryCount;
    /**
     * Local path whose upload failed; set to "" after a successful upload, so a retry resubmits
     * the post instead of uploading again.
     */
    private String retryPath;
    /**
     * Reset at each attempt; reportResult measures elapsed milliseconds from it, or reports "0" if
     * it was never set.
     */
    private long startTime;

    /**
     * onPublished receives this view on success or after the third retry fails; onFailed is called
     * for every other failure.
     */
    public interface UploadFinishListener {
        void onPublished(View view);
        void onFailed();
    }

    public PublishProgressView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout becomes this view's child and the lookups below
        // search this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.publish_progress_item_layout, this, true);
        coverView = (SimpleDraweeView) view.findViewById(R.id.cover);
        statusView = (TextView) view.findViewById(R.id.status);
        retryButton = (TextView) view.findViewById(R.id.retry);
        retryButton.setOnClickListener(v -> onRetryClick(v));
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        publisher = new PublishRequest();
        retryCount = new AtomicInteger(0);
    }

    private void onRetryClick(View v) {
        retry();
    }

    public void setUploadFinishListener(UploadFinishListener listener) {
        finishListener = listener;
    }

    private void showFailed() {
        if (getContext() == null) {
            return;
        }
        // Red text and a visible retry button mark the failed state; retry() acts only while the
        // button is visible.
        statusView.setText(getContext().getString(R.string.publish_failed_noti));
        statusView.setTextColor(Color.parseColor("#FC6666"));
        retryButton.setVisibility(VISIBLE);

        // The first failure has count 0 and shows publish_fail_toast; after the third retry tap
        // the count is 3, so publish_failed is shown instead.
        ToastUtils.showToast(getContext(), getContext().getString(retryCount.get() == 3 ? R.string.publish_failed : R.string.publish_fail_toast));
        StatDispatcher.onEvent("publish_again", new StatEntity("show", params.getLabel(), params.topic_id));
    }

    private void showUploading(String path, String cover) {
        if (getContext() == null) {
            return;
        }
        statusView.setText(getContext().getString(R.string.publish_uploading));
        retryButton.setVisibility(GONE);
        // A cover URL is loaded remotely; without one, the local file at path is decoded as a 40
        // dp thumbnail.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.loadImage(coverView, cover,
                    DensityUtils.dip2px(getContext(), 40.0F), DensityUtils.dip2px(getContext(), 40.0F));
        } else {
            ImageLoader.loadLocalImage(coverView,
                    DensityUtils.dip2px(getContext(), 40.0F), DensityUtils.dip2px(getContext(), 40.0F),
                    path, 0);
        }
        ToastUtils.showToast(getContext(), getContext().getString(R.string.publish_uploading_toast));
    }

    public void startPublish(PublishParam publishParam) {
        if (publishParam == null) {
            return;
        }
        // Text posts need non-empty text and other types need at least one source; otherwise
        // nothing happens and params keeps its previous value.
        if (publishParam.publishType == 4) {
            if (TextUtils.isEmpty(publishParam.text)) {
                return;
            }
        } else {
            if (publishParam.originalSrc == null || publishParam.originalSrc.isEmpty()) {
                return;
            }
        }
        this.params = publishParam;
        // Only the first source is uploaded; a text post with no sources passes null.
        publish(publishParam.originalSrc == null || publishParam.originalSrc.isEmpty() ? null : publishParam.originalSrc.get(0));
    }

    private void publish(String path) {
        startTime = System.currentTimeMillis();
        // A type outside 1 to 4 starts no upload, yet still reaches the uploading display below.
        switch (params.publishType) {
            case 1:
            case 2:
                uploadImage(path);
                break;
            case 3:
                uploadVideo(path);
                break;
            case 4:
                publisher.submitPublish(params, new UploadFeedListener());
                break;
        }
        // Text posts have no file, so the cover and uploading toast are skipped.
        if (params.publishType != 4) {
            showUploading(path, params.cover);
        }
    }

    private void retry() {
        // Taps are ignored unless the failed state is showing.
        if(retryButton.getVisibility() != VISIBLE){
            return;
        }
        // Incremented before resubmitting so that reportResult for this attempt sees a count above
        // 0 and logs publish_again_result.
        retryCount.incrementAndGet();
        // A non-empty retryPath means the file upload failed, so it is uploaded again; otherwise
        // only the submission failed (or there was no file), so the post is resubmitted and the
        // bar jumps to 95%.
        if (!TextUtils.isEmpty(retryPath)) {
            publish(retryPath);
        } else {
            startTime = System.currentTimeMillis();
            publisher.submitPublish(params, new UploadFeedListener());
            updateProgress(95);
        }

        StatDispatcher.onEvent("publish_again", new StatEntity("click", params.getLabel(), params.topic_id));
    }

    private void updateProgress(int progress) {
        // Progress 42 gives the uploading string followed by "(42)%".
        statusView.setText(getContext().getString(R.string.publish_uploading) + "(" + progress + ")%");
        progressBar.setProgress(progress);
    }

    private void uploadImage(String path) {
        final String verifyKey = "";
        UploadManager.getInstance().upload(verifyKey, new File(path), new UploadCallback() {
            @Override
            public void onSuccess(String key) {
                if (AndroidUtilsCompat.isContextInvalid(getContext())) {
                    return;
                }
                retryPath = "";
                if (params != null) {
                    ArrayList<String> lists = new ArrayList<>();
                    lists.add(key);
                    // The submitted post carries the single key returned by the uploader in place
                    // of the local path.
                    params.src = lists;
                    publisher.submitPublish(params, new UploadFeedListener());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (AndroidUtilsCompat.isContextInvalid(getContext())) {
                    return;
                }
                retryPath = path;
                // View.post runs showFailed on this view's UI thread; the failure is reported
                // right away without waiting for it.
                post(() -> notifyFailed());
                reportResult(false, "publishPicOrGif");
            }

            private void notifyFailed() {
                showFailed();
            }

            @Override
            public void onProgress(String key, double percent) {
                if (AndroidUtilsCompat.isContextInvalid(getContext())) {
                    return;
                }
                // percent is read as a fraction and truncated: 0.425 gives 42 and 0.999 gives 99.
                int progress = (int) (percent * 100);
                updateProgress(progress);
            }
        });
    }

    private void uploadVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Remote video is already uploaded, publish it directly
        if (path.startsWith("http")) {
            // Remote sources are sent as they are, and the bar jumps to 95% because there is
            // nothing left to upload.
            params.src = params.originalSrc;
            updateProgress(95);
            publisher.submitPublish(params, new UploadFeedListener());
            return;
        }

        // Size is always measured from the local file, but duration is read from the video only
        // when the caller left it at 0.
        params.size = FileUtils.getFileSize(path);

        if (params.duration == 0) {
            params.duration = VideoUtils.getDuration(path);
        }

        final String verifyKey = "";
        UploadManager.getInstance().uploadWithKey(verifyKey, new File(path), new EmptyUploadCallback() {

            @Override
            public void onError(int errorCode, String msg) {
                if (AndroidUtilsCompat.isContextInvalid(getContext())) {
                    return;
                }
                retryPath = path;
                post(() -> notifyFailed());
                // An empty error message is replaced so the stat reason is never just "fail/".
                if(TextUtils.isEmpty(msg)) {
                    msg = "uploadVideo";
                }
                reportResult(false, msg);
            }

            private void notifyFailed() {
                showFailed();
            }

            @Override
            public void onProgress(String key, double percent) {
                if (AndroidUtilsCompat.isContextInvalid(getContext())) {
                    return;
                }
                int progress = (int) (percent * 100);
                updateProgress(progress);
            }

            @Override
            public void onSuccess(String key) {
                if (AndroidUtilsCompat.isContextInvalid(getContext())) {
                    return;
                }

                if (params != null) {
                    retryPath = "";
                    ArrayList<String> lists = new ArrayList<>();
                    lists.add(key);
                    params.src = lists;
                    publisher.submitPublish(params, new UploadFeedListener());
                }
            }
        });
    }

    /**
     * Receives the result of submitPublish for every post type. Success inserts the new item into
     * the channel feed, broadcasts the publish event and reports success. Errors show the failed
     * state but leave retryPath unchanged, so a retry after an upload that succeeded only
     * resubmits.
     */
    private class UploadFeedListener extends NoOpResultListener<HomeNewFeeds> {
        @Override
        public void onSuccess(HomeNewFeeds feed, RequestTracker tracker) {
            super.onSuccess(feed, tracker);
            if (feed == null || getContext() == null) {
                return;
            }
            notifyChannel(feed);
            // LocalBroadcastManager delivers "PUBLISH_ACTION" only to receivers registered in this
            // app process.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("PUBLISH_ACTION"));
            reportResult(true, "");
            ToastUtils.showToast(getContext(), R.string.publish_success);
        }

        @Override
        public void onError(RequestTracker tracker, int errCode, String errMsg) {
            super.onError(tracker, errCode, errMsg);
            if (getContext() == null) {
                return;
            }
            post(() -> showFailed());
            if(TextUtils.isEmpty(errMsg)) {
                errMsg = "UploadFeedListener";
            }
            reportResult(false, errMsg);
        }

        /**
         * Only the first returned item is inserted, and only when it is a NewsFeedItem that is not
         * a text item.
         */
        private void notifyChannel(HomeNewFeeds feed) {
            List<ListItem> items = feed.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }
            ListItem item = items.get(0);
            if (!(item instanceof NewsFeedItem)) {
                return;
            }
            if (((NewsFeedItem) item).getItemType() != HomeItemType.TYPE_TEXT) {
                ChanelChangeReceiver.sendFeedInsert(getContext(), -1, 0, (NewsFeedItem) item);
            }
        }
    }

    private void reportResult(boolean success, String reason) {
        if (params == null) {
            return;
        }
        // With startTime 1000 and now 4500 the time is "3500".
        String time = startTime > 0 ? String.valueOf(System.currentTimeMillis() - startTime) : "0";
        // reportFrom "home" with fromAlbum true gives "home/album".
        String fromPage = params.reportFrom + "/" + (params.fromAlbum ? "album" : "publish");
        String from = "";
        // A template ID wins over a music ID, which wins over the original flag: templateId 7 with
        // a musicId set gives "original_t_7".
        if (params.templateId > 0) {
            from = "original_t_" + params.templateId;
        } else if (!TextUtils.isEmpty(params.musicId)) {
            from = "original_m_" + params.musicId;
        } else if (params.isOriginal) {
            from = "original";
        }
        StatEntity entity = new StatEntity(params.topic_id, params.getLabel(), time, success ? "success" : "fail/" + reason, fromPage, from);
        StatDispatcher.onEvent(retryCount.get() > 0 ? "publish_again_result" : "publish_result", entity);
        // The listener is called on every report, including each failure before the last retry.
        if (finishListener != null) {
            // The third retry is the last one, so the view is released even on failure
            if(success || retryCount.get() == 3){
                finishListener.onPublished(this);
            }else {
                finishListener.onFailed();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach means results that arrive later still log stats but no
        // longer notify the owner.
        finishListener = null;
    }
}
