/*
 * Overlay drawn over a full-screen feed detail page that shows one NewsFeedItem's author, title
 * and like, comment, share and download counts, and turns taps on them into actions.
 * onFinishInflate looks up the icons and attaches this view as their click listener. bindFeed then
 * stores the feed in feedItem and fills every child from it, and each click routes through the
 * onClick switch. Like, follow and download results are written back into the same feedItem, so
 * bindFeed must run before any click, share or like call. Download callbacks keep the feed they
 * started with and only touch the icons if the view still shows that feed.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.banner.view.StoryView;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.detail.callback.VisibilityListener;
import com.DraleRel.feedops.TouchGestureHelper;
import com.DraleRel.gesture.TapListener;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.home.view.LemonDlImageView;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.share.ShareHookListener;
import com.DraleRel.share.ShareDialogHelper;
import com.DraleRel.share.ShareParams;
import com.DraleRel.share.download.DownloadListener;
import com.DraleRel.share.download.DownloadProgressListener;
import com.DraleRel.share.download.FeedDownloader;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.TextStateButton;
import com.DraleRel.view.expand.ExpandTextView;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.bean.BonusParam;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DetailFeedMaskLayout extends RelativeLayout
		implements View.OnClickListener, VisibilityListener, TextStateButton.OnStateChangeListener {

	private NewsFeedItem feedItem;
	private ImageView whatsappIcon;
	private ImageView likeIcon;
	private LemonDlImageView downloadIcon;
	private LemonFollowButton followButton;
	private CommentClickListener commentListener;
	/**
	 * Created on the first download and reused for later downloads from this view.
	 */
	private FeedDownloader downloader;
	/**
	 * Channel tag sent with follow, like, share, stat and download reports.
	 */
	private String reportLabel = "full";
	/**
	 * setPageInfo puts its page argument here; used as the share dialog's Y position and the
	 * dislike broadcast's last argument.
	 */
	private int pagePosition;
	/**
	 * setPageInfo puts its position argument here; used as the share dialog's X position.
	 */
	private int pageIndex;
	/**
	 * Stays null until setTouchCallback gets a non-null callback; onTouchEvent checks it first.
	 */
	private TouchGestureHelper touchHelper;
	private TextView infoText;
	private View bonusView;

	public DetailFeedMaskLayout(Context context) {
		super(context);
	}

	public DetailFeedMaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailFeedMaskLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Each lookup is null-checked, so a layout without a given icon still inflates and simply
		// gets no listener for it.
		likeIcon = findViewById(R.id.feed_lick_icon);
		if (likeIcon != null) {
			likeIcon.setOnClickListener(this);
		}

		ImageView commentIcon = findViewById(R.id.feed_comment_icon);
		if (commentIcon != null) {
			commentIcon.setOnClickListener(this);
		}

		whatsappIcon = findViewById(R.id.feed_whatsapp_icon);
		if (whatsappIcon != null) {
			whatsappIcon.setOnClickListener(this);
		}

		downloadIcon = findViewById(R.id.download_icon);
		if (downloadIcon != null) {
			downloadIcon.setOnClickListener(this);
			// The three drawables are the not-started, in-progress and done looks that updateState
			// chooses from dl_status.
			downloadIcon.setIcons(
					R.drawable.detail_feed_dl_undo,
					R.drawable.detail_feed_dl_doing,
					R.drawable.detail_feed_dl_done)
					.setRingRadius(R.dimen.detail_feed_dl_radius);
		}

		infoText = findViewById(R.id.txt_feed_info);

		// Bonus 入口图标
		bonusView = findViewById(R.id.feed_bonus);
		if (bonusView != null) {
			bonusView.setOnClickListener(this);
			// Visibility is set once here from the VIP check; bindFeed does not change it again.
			bonusView.setVisibility(VipManager.getInstance().isVipUser() ? VISIBLE : GONE);
		}
	}

	/**
	 * Can be called again on the same view with another feed; swapping feedItem is what makes
	 * download callbacks from the previous feed skip the UI. Reads feed.author_info directly, so
	 * that must be non-null.
	 */
	public void bindFeed(NewsFeedItem feed, CommentClickListener commentListener) {
		feedItem = feed;
		this.commentListener = commentListener;

		// 底部作者信息背景，视频模式下底部信息不应有背景色
		View authorLayout = findViewById(R.id.bottom_author_layout);
		if (authorLayout != null) {
			// Only video items get a transparent author bar; every other item type gets the
			// drawable background.
			boolean hasBackground = feed.getItemType() != HomeItemType.TYPE_VIDEO;
			if (hasBackground) {
				authorLayout.setBackgroundResource(R.drawable.feed_detail_author_bg);
			} else {
				authorLayout.setBackgroundResource(R.color.transparent);
			}
		}

		// avatar
		SimpleDraweeView avatarView = findViewById(R.id.user_avatar);

		// 当用户正在直播时，使用StoryView来显示带有Story效果的用户头像
		StoryView storyView = findViewById(R.id.story_view);
		// A non-empty live scheme shows the story avatar at 51dp and hides the plain avatar;
		// otherwise the reverse, so exactly one avatar view is visible when both exist.
		if (!TextUtils.isEmpty(feed.getLiveScheme())) {
			if (storyView != null) {
				storyView.setVisibility(View.VISIBLE);
				storyView.setOnClickListener(this);
				int avatarSize = DensityUtils.dipToPx(getContext(), 51.0F);
				ImageLoader.loadImage(storyView.findViewById(R.id.story_avatar), feed.author_info.avatar, avatarSize, avatarSize);
			}
			if (avatarView != null) avatarView.setVisibility(View.GONE);
		} else {
			if (storyView != null) storyView.setVisibility(View.GONE);
			if (avatarView != null) {
				avatarView.setVisibility(View.VISIBLE);
				avatarView.setOnClickListener(this);

				int avatarSize = getResources().getDimensionPixelSize(R.dimen.detail_feed_avatar_size);
				ImageLoader.loadImage(avatarView, feed.author_info.avatar, avatarSize, avatarSize);
			}
		}

		// name
		TextView nameView = findViewById(R.id.user_name);
		// An empty name clears the view's text and adds no click listener.
		if (nameView != null && !TextUtils.isEmpty(feed.author_info.name)) {
			nameView.setText(feed.author_info.name);
			nameView.setOnClickListener(this);
		} else if (nameView != null) {
			nameView.setText("");
		}

		// symbol
		SimpleDraweeView symbolView = findViewById(R.id.user_symbol);
		if (symbolView != null) {
			String symbolIcon = feed.getTaskSymbolIcon();
			if (!TextUtils.isEmpty(symbolIcon)) {
				symbolView.setOnClickListener(this);
				ImageLoader.loadImage(symbolView, symbolIcon);
				symbolView.setVisibility(View.VISIBLE);
			} else {
				symbolView.setVisibility(View.GONE);
			}
		}

		// follow
		followButton = findViewById(R.id.user_follow);
		if (followButton != null) {
			followButton.setLoginReportFrom("feed_follow");
			followButton.setReportLable(reportLabel);

			String authorId = feed.author_info.id;
			String userId = User.getInstance().getId();
			// The button is hidden when the author id equals the logged-in user id, ignoring case,
			// or when the author is already followed.
			if (!TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(userId) && authorId.equalsIgnoreCase(userId)) {
				followButton.setVisibility(GONE);
			} else if (feed.author_info.isFollow()) {
				followButton.setVisibility(View.GONE);
			} else {
				followButton.setVisibility(View.VISIBLE);
			}

			// When the follow request completes, the callback writes the new state into this
			// feed's author_info.
			followButton.requestFollow(feed.author_info.is_follow, feed.author_info.id, (position, follow) -> {
				updateFollowState(feed, position, follow);
			});
		}

		// 标题文本
		ExpandTextView titleView = findViewById(R.id.feed_title);
		if (titleView != null && feed.title != null) {
			// Non-text items get a two-line collapsed title sized to the screen width minus both
			// side margins, e.g. a 1080 px screen with 30 px margins gives 1020 px; text items get
			// full linked text.
			if (feed.getItemType() != HomeItemType.TYPE_TEXT) {
				int width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
				int sidePadding = getResources().getDimensionPixelSize(R.dimen.margin_left_10dp)
						+ getResources().getDimensionPixelSize(R.dimen.margin_right_10dp);

				titleView.setLayoutWidth(width - sidePadding);
				titleView.setMaxLines(2);
				titleView.setCloseText(feed.title);
			} else {
				titleView.setLinkedText(feed.title);
			}
			titleView.setOnClickListener(v -> onTitleClick(v));
		}

		// 点赞数
		FeedLikeTextView likeView = findViewById(R.id.txt_feedlike_count);
		if (likeView != null) {
			likeView.setOffset(0, 0);
			likeView.setReportInfo(reportLabel, feed.getReportExtra());
			// Passing this registers the view as the like view's state listener, so its changes
			// come back through OnStateChange.
			likeView.setup(feed.like_num, feed.is_like == 1, feed.feed_id, DetailFeedMaskLayout.this);
		}

		updateLikeIcon(feed.is_like == 1);

		//评论数
		TextView commentView = findViewById(R.id.txt_comment_count);
		if (commentView != null) {
			commentView.setText(ScreenUtils.formatCount(feed.comment_num));
		}

		//分享数
		refreshShareCount(feed);

		//下载数量
		refreshDownloadCount(feed);

		if (infoText != null) {
			// A debug preference decides whether the author, feed and topic ids are printed over
			// the page.
			int visibility = AppPrefsCache.isDebugDetailShowFeedInfo() ? VISIBLE : GONE;
			infoText.setVisibility(visibility);
			if (visibility == VISIBLE) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("AuthorId: ").append(feed.author_info.id).append("\n");
				buffer.append("FeedId: ").append(feed.feed_id).append("\n");
				buffer.append("TopicId: ").append(feed.topic_id).append("\n");
				infoText.setText(buffer.toString());
			}
		}
	}

	private void updateFollowState(NewsFeedItem feed, int position, boolean follow) {
		// Stores the new follow flag as 1 or 0 in the feed's author_info.
		feed.author_info.is_follow = follow ? 1 : 0;

		// The button is hidden for either value of follow.
		if (findViewById(R.id.user_follow) != null) {
			followButton.setVisibility(View.GONE);
		}
	}

	public DetailFeedMaskLayout setTouchCallback(TapListener callback) {
		// A null callback returns at once and leaves any existing helper in place.
		if (callback == null) return this;

		if (touchHelper == null) {
			touchHelper = new TouchGestureHelper();
		}

		// The same helper is reused on later calls; it is attached again and gets the new
		// callback.
		touchHelper.attach(this, getContext());
		touchHelper.setCallback(callback);
		return this;
	}

	private static void onTitleClick(View v) {
		// 未实现的动作
	}

	public void setPageInfo(int page, int position) {
		// Page goes to pagePosition and position goes to pageIndex.
		pagePosition = page;
		pageIndex = position;
	}

	private void reportUserClick(View v, String channel) {
		// Builds an AuthorInfo from the bound feed's author_info and opens the author page,
		// tagging it with the given channel.
		AuthorInfo author = AuthorInfo.fromFeedUserInfo(feedItem.author_info);
		Navigator.openAuthorInfoAnimated(v.getContext(), author, channel);
	}

	@Override
	public void onClick(View v) {
		if (v == null) return;

		switch (v.getId()) {
			case R.id.user_avatar:
			case R.id.user_name:
				reportUserClick(v, "full_user_layout");
				break;

			// The tap is passed to the count view's toggle; the icon image changes only through
			// updateLikeIcon, called from bindFeed and OnStateChange.
			case R.id.feed_lick_icon:
				FeedLikeTextView likeView = findViewById(R.id.txt_feedlike_count);
				if (likeView != null) {
					likeView.performToggle();
				}
				break;

			case R.id.feed_comment_icon:
			case R.id.txt_comment_count:
				if (commentListener != null) {
					commentListener.onCommentClick(v);
				}
				break;

			case R.id.feed_whatsapp_icon:
			case R.id.txt_shatapp_count:
				// When sharing finishes, the count is read from whatever feed is bound at that
				// moment, not from the one that was shared.
				Navigator.shareNews(getContext(), feedItem, new ShareReport(reportLabel), new DownloadListener() {
					@Override
					public void OnDownLoaded(NewsFeedItem feedItem, List<String> outFiles) {
						refreshShareCount(DetailFeedMaskLayout.this.feedItem);
					}
				});
				// The share stat is sent when the icon is tapped, before the share completes.
				StatDispatcher.dispatch("share",
						new StatEntity(feedItem.feed_id, reportLabel, "click", "", "whatsapp"));
				break;

			case R.id.download_icon:
			case R.id.download_count:
				startDownload();
				break;

			case R.id.feed_bonus:
				// The bonus page opens only when the feed has author info; it gets the author id,
				// name and a detail source tag.
				if (feedItem.author_info != null) {
					Navigator.openBonus(getContext(), new BonusParam(
							feedItem.author_info.id, feedItem.author_info.name, "detail"));
				}
				break;

			case R.id.story_view:
				SchemeRouter.openScheme(getContext(), feedItem.getLiveScheme());
				break;

			default:
				break;
		}
	}

	/**
	 * Starts a download only for a feed in the not-started state, so taps while a download is
	 * running or done do nothing.
	 */
	private void startDownload() {
		// 0 表示尚未下载
		if (feedItem == null || feedItem.dl_status != NewsFeedItem.DL_STATUS_UNDO) {
			return;
		}

		if (downloader == null) {
			downloader = new FeedDownloader();
		}

		if (downloader != null) {
			// If the downloader reports it cannot share in this context, no download starts and
			// dl_status stays unchanged.
			if (!downloader.canShare(getContext())) {
				return;
			}

			// target holds the feed being downloaded; each callback compares it with the current
			// feedItem to see whether the view has been rebound to another feed meanwhile.
			final NewsFeedItem target = feedItem;
			downloader.download(feedItem, new DownloadProgressListener() {
				@Override
				public void onDownloadStart(String id) {
					// After a rebind only the old feed's status field is updated, so it shows the
					// right state if it is bound again.
					if (target != DetailFeedMaskLayout.this.feedItem) {
						target.dl_status = NewsFeedItem.DL_STATUS_START;
						return;
					}
					updateDownloadStatus(NewsFeedItem.DL_STATUS_START);
				}

				@Override
				public void onDownloadProgress(String id, long current, long count, double speed) {
					if (target != DetailFeedMaskLayout.this.feedItem) {
						target.dl_status = NewsFeedItem.DL_STATUS_DOING;
						return;
					}
					updateDownloadStatus(NewsFeedItem.DL_STATUS_DOING);
					if (downloadIcon != null) {
						// Progress is passed on every callback, even when the status is already in
						// progress and updateDownloadStatus returns early.
						downloadIcon.setProgress(current, count);
					}
				}

				@Override
				public void OnDownLoaded(NewsFeedItem feed, List<String> files) {
					// The finish hook runs whether or not the view still shows this feed.
					FeedDownloader.onDownloadFinished(getContext(), feed, files);

					if (target != DetailFeedMaskLayout.this.feedItem) {
						target.dl_status = NewsFeedItem.DL_STATUS_FINISH;
						// The old feed's download count still goes up by one, so it shows the new
						// count when bound again.
						target.download_num += 1;
						return;
					}
					updateDownloadStatus(NewsFeedItem.DL_STATUS_FINISH);
					DetailFeedMaskLayout.this.feedItem.download_num += 1;
					refreshDownloadCount(DetailFeedMaskLayout.this.feedItem);
				}

				@Override
				public void onDownloadFailed(String id, int kind, String reason) {
					if (target != DetailFeedMaskLayout.this.feedItem) {
						target.dl_status = NewsFeedItem.DL_STATUS_UNDO;
						return;
					}
					// A failure sets the status back to not-started, so startDownload's guard lets
					// the next tap try again.
					updateDownloadStatus(NewsFeedItem.DL_STATUS_UNDO);
				}
			}, "full");

			// The start report is sent right after the download request, not when onDownloadStart
			// arrives.
			FeedDownloader.reportFeedStart(getContext(), feedItem);
		}
	}

	private void updateLikeIcon(boolean isLike) {
		if (likeIcon == null) return;
		likeIcon.setImageResource(isLike ? R.drawable.detail_feed_zan_done : R.drawable.detail_feed_zan_undo);
	}

	private void updateDownloadStatus(int status) {
		// Returns early when the status has not changed, so repeated progress callbacks do not
		// reset the icon each time.
		if (status == feedItem.dl_status) return;
		feedItem.dl_status = status;
		downloadIcon.updateState(feedItem.dl_status);

		// The downloading flag is true only in the in-progress state; start, finish and failure
		// all clear it.
		if (status == NewsFeedItem.DL_STATUS_DOING) {
			downloadIcon.setDownloading(true);
		} else {
			downloadIcon.setDownloading(false);
		}
	}

	private void refreshDownloadCount(NewsFeedItem feed) {
		TextView countView = findViewById(R.id.download_count);
		if (countView != null) {
			countView.setText(ScreenUtils.formatCount(feed.download_num));
		}
		// Also sets the download icon to the feed's stored status, which is how a rebound feed
		// shows an earlier download's result.
		downloadIcon.updateState(feed.dl_status);
	}

	private void refreshShareCount(NewsFeedItem feed) {
		TextView shareView = findViewById(R.id.txt_shatapp_count);
		if (shareView != null) {
			shareView.setText(ScreenUtils.formatCount(feed.share_num));
		}
	}

	/**
	 * 弹出分享面板
	 */
	@Override
	public void onShow() {
		// Opens the share panel; the hooks below run when the user picks download, dislike or a
		// platform in it.
		if (feedItem == null) return;

		ShareParams shareParams = new ShareParams(new ShareHookListener() {
			@Override
			public void onDownloadClick() {
				// Goes through the same not-started check as the download icon.
				startDownload();
			}

			@Override
			public void onDislikeClick() {
				ToastUtils.show(getContext(), getContext().getString(R.string.feed_dislike_toast));
				// Sends the dislike broadcast with the feed id and this view's page values.
				FeedUpdataRecevier.sendDislike(DetailFeedMaskLayout.this.getContext(), feedItem.feed_id, pageIndex, pagePosition);
			}

			/**
			 * 按所选平台分享
			 */
			@Override
			public void onPlatformClick(SharePlatform platform) {
				// Each platform branch calls shareNews with its own completion method; all of them
				// only refresh the share count of the currently bound feed.
				switch (platform) {
					case WHATS_APP:
						Navigator.shareNews(getContext(), feedItem, SharePlatform.WHATS_APP, new ShareReport(reportLabel), this::shareWhatsappDone, false);
						break;
					case FACEBOOK:
						Navigator.shareNews(getContext(), feedItem, SharePlatform.FACEBOOK, new ShareReport(reportLabel), this::shareFacebookDone, false);
						break;
					case TWITTER:
						Navigator.shareNews(getContext(), feedItem, SharePlatform.TWITTER, new ShareReport(reportLabel), this::shareTwitterDone, false);
						break;
					case INSTAGRAM:
						Navigator.shareNews(getContext(), feedItem, SharePlatform.INSTAGRAM, new ShareReport(reportLabel), this::shareInstagramDone, false);
						break;
					case PLATFORM_MORE:
						Navigator.shareNews(getContext(), feedItem, SharePlatform.PLATFORM_MORE, new ShareReport(reportLabel), this::shareMoreDone, false);
						break;
					default:
						break;
				}
			}

			private void shareWhatsappDone(NewsFeedItem feedItem, List<String> files) {
				refreshShareCount(DetailFeedMaskLayout.this.feedItem);
			}

			private void shareFacebookDone(NewsFeedItem feedItem, List<String> files) {
				refreshShareCount(DetailFeedMaskLayout.this.feedItem);
			}

			private void shareTwitterDone(NewsFeedItem feedItem, List<String> files) {
				refreshShareCount(DetailFeedMaskLayout.this.feedItem);
			}

			private void shareInstagramDone(NewsFeedItem feedItem, List<String> files) {
				refreshShareCount(DetailFeedMaskLayout.this.feedItem);
			}

			private void shareMoreDone(NewsFeedItem feedItem, List<String> files) {
				refreshShareCount(DetailFeedMaskLayout.this.feedItem);
			}
		});

		// The dialog is locked when the feed's download has finished; VIP options are off, and the
		// page values are passed as Y and X.
		shareParams.setLocked(feedItem.dl_status == NewsFeedItem.DL_STATUS_FINISH)
				.setFeedItem(feedItem)
				.setChannel(reportLabel)
				.setVipEnabled(false)
				.setPositionY(pagePosition)
				.setPositionX(pageIndex);

		ShareDialogHelper.showDialog(getContext(), shareParams);
	}

	/**
	 * 左滑时打开作者主页
	 */
	@Override
	public void onHide() {
		// A left swipe opens the author page, passing this layout as the view that supplies the
		// context.
		reportUserClick(this, "full_slide_to_left");
	}

	/**
	 * 对分享图标播放结束动画
	 */
	public void playEndAnimation() {
		// Does nothing when the layout has no share icon.
		if (whatsappIcon != null) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.video_end_anim);
			whatsappIcon.startAnimation(animation);
		}
	}

	/**
	 * 与当前 feed 匹配时触发点赞
	 */
	public void clickLikeIfSame(String feedId, int hashCode) {
		// Feeds are matched only by feedItem.hashCode(); on a match the like icon's click path is
		// run, as if it had been tapped.
		if (feedItem.hashCode() != hashCode) {
			return;
		}

		onClick(likeIcon);
	}

	public interface CommentClickListener {
		/**
		 * Receives the view that was tapped, either the comment icon or the comment count.
		 */
		void onCommentClick(View v);
	}

	@Override
	public void OnStateChange(int likeCount, boolean isLike) {
		// Writes the new count and like flag into the bound feed, then updates the icon to match.
		feedItem.like_num = likeCount;
		feedItem.is_like = isLike ? 1 : 0;
		updateLikeIcon(feedItem.is_like == 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchHelper != null) {
			// The gesture helper handles the event first; only events it does not consume go to
			// the default RelativeLayout handling.
			boolean result = touchHelper.handleTouch(event);
			if (result) return true;
		}

		return super.onTouchEvent(event);
	}
}
