/*
 * Drives the bottom-left actions of a feed item: a share count with a WhatsApp share tap, a
 * download button with a progress icon, and a lazily inflated Lottie share animation.
 * onFinishInflate caches the children, and bind stores the item, shows its counts and resets the
 * animation. A download tap runs a FeedDownloader whose callbacks write dl_status into the item
 * and the icon. Those callbacks are filtered by feed id, because the view may be bound to another
 * item before they arrive. The report label comes from a view tag, and shareEnabled gates sharing
 * and sets the count colour.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.RefreshCallback;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.share.download.DownloadProgressListener;
import com.DraleRel.share.download.FeedDownloader;
import com.DraleRel.share.model.ShareReport;
import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.List;

/**
 * 动下载/分享（WhatsApp）
 */
public class FeedBottomLeftButtons extends ConstraintLayout implements View.OnClickListener {

    private TextView whatsappView;

    private TextView downloadView;
    private LemonDlImageView downloadIcon;


    private NewsFeedItem feedItem;
    private View downLayout;

    private ViewStub shareLottieStub;
    private LottieAnimationView shareLottie;
    /**
     * Created on the first download tap and reused for later ones.
     */
    private FeedDownloader shareTask;
    /**
     * Set by playShareAnim and cleared only by resetShareAnim, so the animation plays at most once
     * per bind.
     */
    private boolean shareAnimating;
    private boolean shareEnabled;
    private ImageView shareImage;

    public FeedBottomLeftButtons(Context context) {
        super(context);
    }

    public FeedBottomLeftButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBottomLeftButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //下载部分
        downLayout = findViewById(R.id.down_layout);
        if (downLayout != null) {
            downLayout.setOnClickListener(this);
        }

        whatsappView = findViewById(R.id.share_whatsapp_tv);
        whatsappView.setOnClickListener(this);
        shareImage = findViewById(R.id.share_img);
        shareImage.setOnClickListener(this);

        downloadView = findViewById(R.id.download);
        downloadIcon = findViewById(R.id.download_icon);
        shareLottieStub = findViewById(R.id.share_lottie_stub);


        // Sharing starts enabled until setEnableShare says otherwise.
        shareEnabled = true;

    }


    /**
     * Codes as used by the listener below: 1 on start, 2 on progress, 3 when finished, 0 on
     * failure. Repeated progress callbacks with the same code return early, so the icon state is
     * not reapplied each time.
     */
    private void setDownloadStatus(int status) {
        if (status == feedItem.dl_status) {
            return;
        }

        feedItem.dl_status = status;
        downloadIcon.updateState(feedItem.dl_status);

        // 2 = downloading
        if (status == 2) {
            downloadIcon.setDownloading(true);
        } else {
            downloadIcon.setDownloading(false);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }
        // The Lottie view counts as a share target because it covers the hidden share image while
        // it plays.
        if ((v == whatsappView || v == shareImage || v == shareLottie) && shareEnabled) {
            shareToWhatsapp();
        }else if (downLayout == v) {
            startShare();
        }

        // Any non-null click marks the item clicked, including taps while sharing is disabled.
        feedItem.SetClicked(true);

    }

    public void bind(NewsFeedItem newsFeedItem) {
        this.feedItem = newsFeedItem;
        // init is true, so the counts are only shown, not copied back into the item.
        bindDownload(newsFeedItem, true);
        bindShare(newsFeedItem, true);
        bindFbShare(newsFeedItem, true);

        resetShareAnim();
    }

    public void startShare() {

        if (feedItem == null) {
            return;
        }
        // Starts only from the DL_STATUS_UNDO state, so a download in progress or already finished
        // is not started again.
        if (feedItem.dl_status != NewsFeedItem.DL_STATUS_UNDO) {
            return;
        }
        if (shareTask == null) {
            shareTask = new FeedDownloader();
        }

        if (shareTask != null) {
            String reportLable = getReportLable();
            // If canShare says no, nothing is downloaded and no start is reported.
            if (!shareTask.canShare(getContext())) {
                return;
            }

            shareTask.download(feedItem, new DownloadProgressListener() {
                @Override
                public void onDownloadStart(String feedId) {
                    if (!isCurrentFeed(feedId)) {
                        return;
                    }

                    setDownloadStatus(1);
                }

                @Override
                public void onDownloadProgress(String feedId, long downloaded, long size, double percent) {
                    if (!isCurrentFeed(feedId)) {
                        return;
                    }

                    setDownloadStatus(2);
                    if (downloadIcon != null) {
                        downloadIcon.setProgress(downloaded, size);
                    }
                }

                @Override
                public void OnDownLoaded(NewsFeedItem newsFeedItem, List<String> paths) {
                    if (newsFeedItem == null || TextUtils.isEmpty(newsFeedItem.feed_id)) {
                        return;
                    }
                    if (!isCurrentFeed(newsFeedItem.feed_id)) {
                        return;
                    }
                    // The finish handler runs before the state becomes 3; then a host that
                    // implements RefreshCallback is asked to refresh.
                    FeedDownloader.onDownloadFinished(getContext(), newsFeedItem, paths);
                    setDownloadStatus(3);

                    Context context = getContext();
                    if (context != null && context instanceof RefreshCallback) {
                        ((RefreshCallback) context).onRefresh();
                    }
                }

                @Override
                public void onDownloadFailed(String feedId, int resultCode, String msg) {
                    if (!isCurrentFeed(feedId)) {
                        return;
                    }
                    // A failure returns the item to 0, which lets a later tap retry when 0 is the
                    // undone state.
                    setDownloadStatus(0);

                }
            }, reportLable);
            FeedDownloader.reportFeedStart(getContext(), feedItem);
        }
    }

    /**
     * Matches by substring, so a callback id of "77_x" matches a bound id "77". An empty id on
     * either side never matches.
     */
    public boolean isCurrentFeed(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return false;
        }
        return feedItem != null && !TextUtils.isEmpty(feedItem.feed_id) && feedId.contains(feedItem.feed_id);
    }

    public void bindDownload(NewsFeedItem newsFeedItem, boolean init) {
        if (downloadView != null) {
            downloadView.setText(String.valueOf(newsFeedItem.download_num));
        }

        // With init false, the fresh count is also copied into the bound item, so a later rebind
        // shows it.
        if (!init && feedItem != null) {
            feedItem.download_num = newsFeedItem.download_num;
        }

        downloadIcon.updateState(newsFeedItem.dl_status);
    }

    public void bindShare(NewsFeedItem newsFeedItem, boolean init) {

        setShareCount(newsFeedItem.share_num);

        if (!init && feedItem != null) {
            feedItem.share_num = newsFeedItem.share_num;
        }

    }


    /**
     * Shows nothing; with init false it only copies fb_share_num into the bound item.
     */
    public void bindFbShare(NewsFeedItem newsFeedItem, boolean init) {
        if (feedItem == null) {
            return;
        }

        if (!init && feedItem != null) {
            feedItem.fb_share_num = newsFeedItem.fb_share_num;
        }

    }


    private String getReportLable() {
        // A missing tag or one that is not a String yields an empty label.
        Object reportLable = getTag(R.id.view_report_leble);
        if (reportLable != null && (reportLable instanceof String)) {
            return (String) reportLable;
        }
        return "";
    }

    private void shareToWhatsapp() {
        String reportLable = getReportLable();
        // The instanceof test also rejects a null item, so a share tap before bind does nothing
        // here.
        if (feedItem instanceof NewsFeedItem) {
            Navigator.shareNews(getContext(), feedItem, new ShareReport(reportLable));
            StatEntity statEntity = new StatEntity(feedItem.feed_id, reportLable, "click", "", "whatsapp");
            StatDispatcher.dispatch("share", statEntity);
        }
    }


    /**
     * Does nothing while sharing is disabled, already played since the last bind, or currently
     * playing.
     */
    public void playShareAnim() {
        if (!shareEnabled) {
            return;
        }
        if (shareAnimating) {
            return;
        }
        if (shareImage == null) {
            return;
        }

        if (shareLottie != null && shareLottie.isAnimating()) {
            return;
        }
        if (shareLottie == null) {
            if (shareLottieStub != null) {
                // A ViewStub can inflate only once, so the result is cached and the stub is not
                // used again.
                shareLottie = (LottieAnimationView) shareLottieStub.inflate();
                shareLottie.setOnClickListener(this);
                // A repeat count of 1 plays the animation twice in all.
                shareLottie.setRepeatCount(1);
            }
        }

        if (shareLottie == null) {
            return;
        }
        shareLottie.setVisibility(VISIBLE);
        shareLottie.playAnimation();
        // The static share image is hidden while the Lottie view is shown; resetShareAnim swaps
        // them back.
        shareImage.setVisibility(GONE);
        shareAnimating = true;
    }


    /**
     * Called from bind, so each new item starts with the static image and may animate again.
     */
    private void resetShareAnim() {
        shareAnimating = false;
        if (shareLottie != null) {
            shareLottie.cancelAnimation();
            shareLottie.setVisibility(View.GONE);
        }
        if (shareImage != null) {
            shareImage.setVisibility(View.VISIBLE);
        }
    }

    public void setEnableShare(boolean enableShare) {
        shareEnabled = enableShare;
        if (shareImage != null) {
            shareImage.setImageResource(enableShare ? R.drawable.feed_share : R.drawable.feed_share_disable);
        }
        // Enabled shows the bound item's count, disabled shows 0. setShareCount also recolours the
        // text to match shareEnabled.
        setShareCount(enableShare && feedItem != null ? feedItem.share_num : 0);
    }

    /**
     * Must run after shareEnabled is set, because the colour is taken from it.
     */
    private void setShareCount(int shareCount) {
        if (whatsappView != null) {
            whatsappView.setText(String.valueOf(shareCount));
            if (!shareEnabled) {
                whatsappView.setTextColor(getContext().getResources().getColor(R.color.black_30));
            } else {
                whatsappView.setTextColor(getContext().getResources().getColor(R.color.color_333));
            }

        }
    }
}
