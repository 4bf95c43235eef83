/*
 * Shows a bottom progress dialog that shares one feed item to a single platform and then reports
 * the share. Instagram, and WhatsApp when the remote value read by getLong3 is 0, take a download
 * path: show() starts FeedDownloader after 500 ms, the progress callbacks drive the bar, and
 * ShareImageCallback shares the first downloaded file. Every other platform takes a link path:
 * initShare schedules shareNow after 200 ms or 3 s, and an optional short dynamic link can replace
 * the URL and trigger shareNow early. Both share routes end in reportShareSuccess, while cancel
 * records statistics and closes the dialog.
 */
package com.DraleRel.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.share.ShareUtils;
import com.DraleRel.share.download.DownloadListener;
import com.DraleRel.share.download.DownloadProgressListener;
import com.DraleRel.share.download.FeedDownloader;
import com.DraleRel.share.feedaction.ShareReporter;
import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.InstagramShareItem;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.model.TwitterShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.share.platform.NewsFeedSharer;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.utils.CommentGuideHelper;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.ArrayList;
import java.util.List;

/**
 * 先下载资源，再分享
 */

public class FeedShareDialog extends Dialog implements View.OnClickListener {

	private TextView loadingTitle;
	private ProgressBar progressBar;
	private TextView progressText;
	private SimpleDraweeView previewImage;
	private TextView cancelButton;
	private Context launchContext;
	private NewsFeedItem feedItem;
	private String logTag = "FeedShareDialog";
	private SharePlatform platform = SharePlatform.WHATS_APP;
	private ShareReport shareReport;
	/**
	 * Created in onCreate; it carries the delayed shareNow posts, and dismissDialog clears every
	 * pending message on it.
	 */
	private Handler handler;
	/**
	 * Set when a download starts, or when the link-only path begins in initShare.
	 */
	private long shareStartTime = 0L;
	/**
	 * Set by initShare on the download path so that show(), which runs after onCreate, starts the
	 * download; show() clears it so a repeated show() does not download again.
	 */
	private boolean sharePending = false;
	/**
	 * Guards shareNow against running twice, once from the delayed post and once from the
	 * short-link callback, and against running after the user cancels.
	 */
	private boolean shareStarted;
	/**
	 * When true, a short dynamic link is requested for share_url; it must be set before show(),
	 * since initShare reads it from onCreate.
	 */
	private boolean needShortLink;
	private View contentLayout;
	/**
	 * Notified with an empty path list only after the server accepts the share report.
	 */
	public DownloadListener shareListener;

	/**
	 * Download progress sink; each method returns early once the dialog is no longer showing, so
	 * callbacks arriving after cancel or dismiss change nothing.
	 */
	private DownloadProgressListener shareCallback = new DownloadProgressListener() {

		@Override
		public void onDownloadStart(String id) {
			if (!isShowing()) {
				return;
			}
			// Start of the timing that reportShareSuccess turns into the cost value on the
			// download path.
			shareStartTime = System.currentTimeMillis();
		}

		@Override
		public void onDownloadProgress(String id, long percentage, long total, double downloadSpeed) {
			if (!isShowing()) {
				return;
			}
			// Multiplying before dividing keeps the integer result: 512 and 2048 give 51200 / 2048
			// = 25, so the bar shows 25%.
			int progress = (int) (percentage * 100 / total);
			progressBar.setProgress(progress);
			progressText.setText(progress + "%");

		}

		@Override
		public void OnDownLoaded(NewsFeedItem item, List<String> path) {
			if (!isShowing()) {
				return;
			}
			// Passes the dialog's own feedItem rather than the item argument, then closes the
			// dialog once the share call has returned.
			new ShareImageCallback().OnDownLoaded(feedItem, path);
			dismissDialog();
		}

		@Override
		public void onDownloadFailed(String id, int reason, String message) {
			if (!isShowing()) {
				return;
			}
			ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.share_failed));
			dismissDialog();
		}

	};

	@Override
	public void onBackPressed() {
		// to avoid auto dismiss by click back key
	}

	public FeedShareDialog(Context context) {
		super(context, R.style.login_theme);
		launchContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before initShare, which posts to it on the link path.
		handler = new Handler();
		setContentView(R.layout.layout_download_progress);
		// Dialog calls onCreate from the first show(), so every setter must be called before
		// show(); a null feedItem makes initShare dismiss at once.
		initShare();
	}

	private void initShare() {
		bindViews();
		if (feedItem == null) {
			dismissDialog();
			return;
		}
		StatDispatcher.dispatch("share", new StatEntity(feedItem.feed_id, getReportLabel(), "begin", "", getPlatformName()));
		// Example: WHATS_APP with the remote value 0 downloads media; WHATS_APP with any other
		// value, or TWITTER, FACEBOOK or PLATFORM_MORE, shares a link without downloading.
		if(platform == SharePlatform.INSTAGRAM){//either instagram or whatsapp will download in show()
			sharePending = true;//let it moved to show(),start downloading after progress dialog shown
		}else if (platform == SharePlatform.WHATS_APP && RemoteConfigHelper.getLong3(R.string.fbr_share_whatsapp) == 0) {
			sharePending = true;//let it moved to show(),start downloading after progress dialog shown
		} else {
			shareStartTime = System.currentTimeMillis();
			progressBar.setVisibility(View.GONE);//share immediately, no progress shown
			progressText.setVisibility(View.GONE);
			loadingTitle.setText(R.string.Share_link_waiting);
			// Hides the progress widgets and re-centres the title, since no percentage is reported
			// on this path.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingTitle.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.leftMargin = DensityUtils.dpToPx(76.0F);
			// With shareWhenReady true, a short-link success or failure cancels the delayed post
			// and shares at once.
			if (needShortLink) {
				createShortLink(feedItem, true);
			}
			// With no web URL yet, the 3 s wait gives the short link time before falling back to
			// share_url; with one already present, only a 200 ms pause is used.
			if (TextUtils.isEmpty(feedItem.share_web_url)) {
				LogUtils.d("share", "delay...");
				//3s delay to wait for short_link, or open by share_url
				handler.postDelayed(() -> shareNow(), 3000);
			} else {
				handler.postDelayed(() -> shareNow(), 200);
			}
		}

	}

	@Override
	public void show() {
		// super.show() runs onCreate on the first call, and that decides sharePending, so the
		// check must come after it.
		super.show();
		if (!sharePending){
			return;
		}
		sharePending = false;
		ThreadUtils.runDelayed(new Runnable() {
			@Override
			public void run() {
				// The short link is requested with shareWhenReady false, so it only refreshes
				// share_web_url for the Instagram share text built later.
				new FeedDownloader().download(feedItem, shareCallback, "feed_share");
				if (needShortLink) {
					createShortLink(feedItem, false);
				}
			}
		}, 500); //delay 500ms，to make sure dialog is shown.

	}

	public FeedShareDialog setFeedItem(NewsFeedItem item) {
		feedItem = item;
		return this;
	}

	public FeedShareDialog setShareReport(ShareReport shareReport) {
		this.shareReport = shareReport;
		return this;
	}

	public FeedShareDialog setShareListener(DownloadListener shareListener) {
		this.shareListener = shareListener;
		return this;
	}

	public FeedShareDialog setNeedShortLink(boolean needShortLink) {
		this.needShortLink = needShortLink;
		return this;
	}

	public FeedShareDialog setPlatform(SharePlatform platform) {
		if (platform != null) {
			this.platform = platform;
		}
		return this;
	}

	private void shareNow(){
		// The first of the delayed post or a short-link callback gets through; a cancel sets
		// shareStarted beforehand and blocks both.
		if(feedItem != null && !shareStarted) {
			shareStarted = true;
			// Dismissing also removes the remaining delayed post before the share intent is fired.
			dismissDialog();
			String shareLink;
			// Prefers share_web_url, which may already hold the short link, else the raw
			// share_url.
			if (TextUtils.isEmpty(feedItem.share_web_url)) {
				shareLink = feedItem.share_url;
			} else {
				shareLink = feedItem.share_web_url;
			}
			if (platform == SharePlatform.WHATS_APP) {
				// Falls back to the dialog's context when no launch context was given.
				Context context = launchContext;
				if (context == null){
					context = getContext();
				}
				ShareUtils.shareToWhatsApp(context, new WhatsAppShareItem(shareLink));
			} else if (platform == SharePlatform.TWITTER) {
				Context context = launchContext;
				if (context == null){
					context = getContext();
				}
				ShareUtils.shareToTwitter(context, new TwitterShareItem(shareLink));
			} else if (platform == SharePlatform.FACEBOOK) {
				Context context = launchContext;
				if (context == null){
					context = getContext();
				}
				ShareUtils.shareToFacebook(context, new FacebookShareItem(shareLink));
			}else if (platform == SharePlatform.PLATFORM_MORE) {
				// PLATFORM_MORE goes through NewsFeedSharer with the dialog context instead of
				// ShareUtils.
				NewsFeedSharer feedSharer = new NewsFeedSharer();
				feedSharer.share(getContext(), feedItem, null);
			}
			// Reported right after the share call, without waiting for any result from it.
			reportShareSuccess();
			CommentGuideHelper.getInstance().recordAction(CommentGuideHelper.UPDATE_TYPE.TYPE_SHARE);
		}
	}

	private void bindViews() {
		loadingTitle = (TextView) findViewById(R.id.loading_title);
		progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
		progressText = (TextView) findViewById(R.id.progress_num);
		previewImage = (SimpleDraweeView) findViewById(R.id.preview_img);
		// The preview is chosen by item type in getPreviewUrl; ImageLoader gets the empty string
		// when nothing fits.
		String url = getPreviewUrl();
		ImageLoader.load(previewImage, url);
		cancelButton = (TextView) findViewById(R.id.download_cancel);
		cancelButton.setOnClickListener(this);
		contentLayout = findViewById(R.id.share_content_layout);
		Animation bottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
		contentLayout.startAnimation(bottomInAnim);
	}

	/**
	 * Video uses its front picture, GIF its source, and any other type the first picture when pics
	 * is valid; every miss, including a null item or type, returns the empty string.
	 */
	private String getPreviewUrl() {
		if (feedItem != null && feedItem.getItemType() != null) {
			HomeItemType type = feedItem.getItemType();
			if (type == HomeItemType.TYPE_VIDEO) {
				if (feedItem.vedio != null) {
					return feedItem.vedio.front_pic;
				}
			} else if (type == HomeItemType.TYPE_GIF) {
				if (feedItem.gif != null) {
					return feedItem.gif.src;
				}
			} else if (feedItem.pics != null && feedItem.pics.isValid()) {
				return feedItem.pics.getFristItem();
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_cancel:
			// Stats go out first, while the progress bar still holds the value reached before
			// cancel.
			reportCancel();
			releaseCallback();
			break;

		default:
			break;
		}

	}

	private void reportCancel() {
		if(feedItem == null){
			return;
		}
		// The progress is sent as the bar value plus a percent sign, for example "40%".
		StatDispatcher.dispatch("share", new StatEntity(feedItem.feed_id, getReportLabel(), "cancel", progressBar.getProgress() + "%",getPlatformName()));
		// Network label: "wifi", "data" for mobile, "connected" for any other connection, and
		// "unconnected" otherwise.
		String net = "unconnected";
		if (NetworkManager.isConnected(true)) {
			if (NetworkManager.isWifi(true)) {
				net = "wifi";
			} else if (NetworkManager.isMobile()) {
				net = "data";
			} else {
				net = "connected";
			}
		}
		String readPerm;
		// Storage permission can only be checked against an Activity; any other context is
		// reported as "empty" with "not_activity".
		if (launchContext instanceof Activity) {
			List<String> list = BaseMPermission.getDeniedPermissions((Activity) launchContext, PermissionUtils.getReadWriteStoragePermissions());
			readPerm = (list != null && list.size() > 0) ? "no_perm" : "has_perm";
			StatDispatcher.dispatch("share_cancel", new StatEntity(feedItem.feed_id, readPerm, "activity", net,getPlatformName()));
		} else {
			readPerm = "empty";
			StatDispatcher.dispatch("share_cancel", new StatEntity(feedItem.feed_id, "empty", "not_activity", net,getPlatformName()));
		}
		// A third event combines the permission label and the network label under a single
		// "cancel" action.
		StatDispatcher.dispatch("share_cancel1", new StatEntity(feedItem.feed_id, readPerm, "cancel", net,getPlatformName()));

	}

	/**
	 * Maps the platform to its stats name; a platform not listed gives the empty string.
	 */
	private String getPlatformName() {
		String name = "";
		if (platform == SharePlatform.FACEBOOK) {
			name = "facebook";
		} else if (platform == SharePlatform.WHATS_APP) {
			name = "whatsapp";
		} else if (platform == SharePlatform.TWITTER) {
			name = "twitter";
		} else if (platform == SharePlatform.INSTAGRAM) {
			name = "instagram";
		} else if (platform == SharePlatform.PLATFORM_MORE) {
			name = "more";
		}
		return name;
	}

	private String getReportLabel() {
		return shareReport != null ? shareReport.label : "";
	}

	private void reportShareSuccess() {
		if (feedItem == null) {
			LogUtils.w(logTag, "reportShareSuccess newsFeedItem null");
			return;
		}
		// Elapsed time since shareStartTime; for example, a start of 10000 and a current time of
		// 12500 send "2500".
		long costTime = System.currentTimeMillis() - shareStartTime;
		String feedId = feedItem.feed_id;
		StatDispatcher.dispatch("share", new StatEntity(feedId, getReportLabel(), "success", String.valueOf(costTime), getPlatformName()));

		// The server report and the count update are skipped for an item without an id, though the
		// success stat above has already been sent.
		if (!TextUtils.isEmpty(feedId)) {
			// Same names as getPlatformName, except that an unlisted platform falls back to
			// "whatsapp" instead of the empty string.
			String platName = "whatsapp";
			if (platform == SharePlatform.WHATS_APP) {
				platName = "whatsapp";
			} else {
				if (platform == SharePlatform.FACEBOOK) {
					platName = "facebook";
				} else if (platform == SharePlatform.TWITTER) {
					platName = "twitter";
				} else if (platform == SharePlatform.INSTAGRAM) {
					platName = "instagram";
				} else if (platform == SharePlatform.PLATFORM_MORE) {
					platName = "more";
				}
			}

			// The platform name is passed as the ShareReporter argument named periodTime.
			new ShareReporter().reportShare(getContext(), feedId, platName, new NoOpResultListener<LemonRemoteData>() {

				@Override
				public void onSuccess(LemonRemoteData success, RequestTracker tracker) {
					super.onSuccess(success, tracker);

					// Runs only after server success: it bumps the in-memory share count and
					// broadcasts the new count with the feed id.
					feedItem.share_num++;
					FeedUpdataRecevier.sendShare(AppContext.getApplication(), -1, feedId, feedItem.share_num);

					if (shareListener != null) {
						shareListener.OnDownLoaded(feedItem, new ArrayList<String>());
					}

				}

			});
		}
	}

	private void releaseCallback() {
		// shareStarted blocks any later shareNow from the delayed post or a short-link callback,
		// and the download callbacks stop through their isShowing checks once the dialog is gone.
		shareCallback = null;
		shareStarted = true;
		dismissDialog();
	}

	private void dismissDialog() {
		// Clears every pending delayed shareNow before dismissing.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Dismisses only when launched from an Activity that is not finishing; an exception from
		// dismiss is caught and printed.
		if (launchContext instanceof Activity && !((Activity) launchContext).isFinishing()) {
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shares the downloaded media using only the first path; an empty list returns before anything
	 * is shared or reported.
	 */
	private class ShareImageCallback implements DownloadListener {

		@Override
		public void OnDownLoaded(NewsFeedItem item, List<String> path) {
			if (item == null || path == null || feedItem == null) {
				return;
			}

			// For Instagram, the link is the web URL, which may be the short link set during the
			// download, or else share_url.
			String url = (TextUtils.isEmpty(feedItem.share_web_url)) ? feedItem.share_url : feedItem.share_web_url;
			if (platform == SharePlatform.INSTAGRAM) {
				if (path.size() < 1) {
					return;
				}
				Context context = launchContext;
				if (context == null){
					context = getContext();
				}
				ShareUtils.shareToInstagram(context, new InstagramShareItem(buildShareText(getContext(), item.title, url), path.get(0)));
			} else if (platform == SharePlatform.WHATS_APP) {
				if (path.size() < 1) {
					return;
				}
				// WhatsApp media shares carry share_download_url in the text instead of the web
				// link, and use the dialog context.
				ShareUtils.shareToWhatsApp(getContext(), new WhatsAppShareItem(buildShareText(getContext(), item.title, item.share_download_url), path.get(0)));
			}
			reportShareSuccess();
			// Record times of share action.
			CommentGuideHelper.getInstance().recordAction(CommentGuideHelper.UPDATE_TYPE.TYPE_SHARE);
		}

	}

	/**
	 * Builds title, newline, guide text, newline, link, turning a null or empty title or link into
	 * an empty one; for example, title "Hi", link "u" and a null context give "Hi\n\nu".
	 */
	public static String buildShareText(Context context, String title, String link) {
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (TextUtils.isEmpty(link)) {
			link = "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(title).append("\n");
		if (context != null) {
			builder.append(context.getResources().getString(R.string.guide_click_google_play_link));
		}
		builder.append("\n").append(link);
		return builder.toString();
	}

	private void createShortLink(final NewsFeedItem item, final boolean shareWhenReady) {
		if (item == null) {
			return;
		}
		// Continues only when share_web_url is empty or does not contain the short-link domain.
		if (!(TextUtils.isEmpty(item.share_web_url) || !item.share_web_url.contains("links.example"))) {// already a short link
			return;
		}

		String deepLink = item.share_url;
		if (TextUtils.isEmpty(deepLink)) {
			return;
		}
		LogUtils.d("share", "FeedShare " + deepLink);
		FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(deepLink)).setDomainUriPrefix("https://links.example").buildShortDynamicLink()
				.addOnFailureListener(new OnFailureListener() {

					@Override
					public void onFailure(Exception arg0) {
						LogUtils.d("share", "FeedShare shortLink onFailure!!!");
						// On failure, when shareWhenReady is set, the delayed post is cancelled
						// and the item is shared at once with its current link.
						if (handler != null) {
							handler.removeCallbacksAndMessages(null);
						}
						if (shareWhenReady) {
							shareNow();
						}
					}
				}).addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {

					@Override
					public void onComplete(Task<ShortDynamicLink> task) {
						// onComplete runs for failed tasks too; only a successful result with a
						// non-null short link updates the item.
						if (task.isSuccessful() && task.getResult() != null) {
							Uri shortLinkUri = task.getResult().getShortLink();
							if (shortLinkUri != null) {
								// Stores the short link on the item itself, so shareNow and
								// ShareImageCallback pick it up as share_web_url.
								item.share_web_url = shortLinkUri.toString();
								LogUtils.d("share", "FeedShare shortLinkTask=" + item.share_web_url);
								if (handler != null) {
									handler.removeCallbacksAndMessages(null);
								}
								if (shareWhenReady) {
									shareNow();
								}
							}
						}
					}
				});
	}

}
