/*
 * Adds extra feed behaviour to a fragment: it submits feed items for preloading, auto-plays the
 * most visible item, keeps the host in step with the visible range, and runs an edit, share and
 * publish flow. GroupTopicPresenter is built lazily with this fragment as its listener. The
 * listener methods here act on the recyclerView field that subclasses inflate. Preload data goes
 * into feedAdapter, as feed items unless a subclass overrides submitFeeds. startPublish opens the
 * editor with request code 150, and onActivityResult only reacts to that code. It offers the
 * edited file for sharing and, for a logged-in user, uploads and publishes it.
 */
package com.DraleRel.home.feedfragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.DraleRel.editor.ChatLauncher;
import com.DraleRel.preload.FeedSubmitter;
import com.DraleRel.home.GroupTopicPresenter;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.tracker.VisibilityTracker;
import com.DraleRel.home.callback.FeedConfig;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.login.user.User;
import com.DraleRel.publish.service.PublishService;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.share.ShareBuilder;
import com.DraleRel.share.ShareContent;
import com.DraleRel.share.ShareLauncher;
import com.DraleRel.share.ShareListener;
import com.DraleRel.share.ShareManager;
import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.InstagramShareItem;
import com.DraleRel.share.model.ShareConstants;
import com.DraleRel.share.model.TwitterShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.share.platform.PlatformShare;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.upload.UploadCallback;
import com.DraleRel.upload.Uploader;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.HashUtils;
import com.dralerel.wegoo.funny.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
* 保留一些信息流的额外操作
* */
public class FeedExtraOptBase extends Fragment implements GroupTopicPresenter.Listener, VisibilityTracker.Listener {

	/**
	 * Created on first use by getFeedLoader. onDestroyView only unregisters it when it exists.
	 */
	private GroupTopicPresenter feedLoader;

	/**
	 * Receives the preload submissions: feed items, visible list items, or URLs in subclasses.
	 */
	protected FeedSubmitter feedAdapter = new FeedSubmitter();
	protected BunRecycleView recyclerView;

	/**
	 * Returns the hosting context only when it implements FeedConfig, otherwise null. The
	 * instanceof test alone already rejects a null context.
	 */
	protected FeedConfig getHostCallback() {
		Context context = getContext();
		return context != null && context instanceof FeedConfig ? (FeedConfig) context : null;
	}

	/**
	 * Lazy getter, so the scroll observer added when the view is created and the one removed in
	 * onDestroyView are the same instance.
	 */
	protected GroupTopicPresenter getFeedLoader() {
		if (feedLoader == null) {
			feedLoader = new GroupTopicPresenter(this);
		}
		return feedLoader;
	}

	/**
	 * Intentionally empty: range updates need no handling here.
	 */
	@Override
	public void onRangeUpdated(int firstVisibleItem, int lastVisibleItem, int offsetY) {

	}

	/**
	 * Does nothing for a null or empty list, or when the network check fails. Otherwise it
	 * delegates to the overridable submitFeeds.
	 */
	protected void loadFeedsIfOnline(List<NewsFeedItem> feeds) {
		if (feeds == null || feeds.isEmpty()) {
			return;
		}

		// 仅在有网络时提交缓存
		if (!NetworkManager.isNetworkAvailable(true)) {
			return;
		}
		// Goes through submitFeeds so subclasses can change what is submitted, for example
		// thumbnail URLs instead of items.
		submitFeeds(feeds);
	}

	protected void submitFeeds(List<NewsFeedItem> feeds) {
		feedAdapter.submitFeedItems(feeds);
	}

	/**
	 * Asks the host to refresh when its current item has left the visible adapter range.
	 */
	@Override
	public void onVisibleRangeChanged(int start, int end) {
		Context context = getContext();
		if (context == null || !(context instanceof FeedConfig)) {
			return;
		}
		FeedConfig callback = (FeedConfig) context;

		// A value of -1 means the host has no current item, so nothing is checked.
		int pos = callback.getCurrentPosition();
		if (pos != -1 && recyclerView != null) {
			// Adds the header count to turn the host's data position into an adapter position. For
			// example, position 3 with one header becomes 4; with a visible range of 5..10 that is
			// outside, so refresh is called.
			pos += recyclerView.getHeaderCount();

			if (pos < start || pos > end) {
				callback.refresh();
			}
		}
	}

	protected void notifyHostRefresh() {
		FeedConfig config = getHostCallback();
		if (config != null) {
			config.refresh();
		}
	}

	/**
	 * Submits the list items currently in [start, end] for preloading.
	 */
	@Override
	public void submitVisibleRange(int start, int end) {
		if (recyclerView == null) {
			return;
		}
		List<ListItem> items = recyclerView.getItemsInRange(start, end);
		feedAdapter.submitListItems(items);
	}

	/**
	 * Plays the FeedItemView whose visible share inside the list's on-screen bounds is largest.
	 * Views of other types are ignored.
	 */
	@Override
	public void playMostVisibleItem(Iterator<View> iterator) {
		if (iterator == null) {
			return;
		}
		// Needs recyclerView to be set, because getRecyclerBounds reads it without a check.
		int[] tops = getRecyclerBounds();

		// The ratio starts at 0, so views with no visible part can never be chosen.
		FeedItemView mostVisibleItem = null;
		double maxVisibleRatio = 0.0d;
		while (iterator.hasNext()) {
			View view = iterator.next();
			if (view == null || !(view instanceof FeedItemView)) {
				continue;
			}

			FeedItemView itemView = (FeedItemView) view;
			double visibleRatio = itemView.getVisibleRatio(tops[0], tops[1]);
			// The comparison is strict, so on a tie the earlier view from the iterator wins.
			if (visibleRatio > maxVisibleRatio) {
				maxVisibleRatio = visibleRatio;
				mostVisibleItem = itemView;
			}
		}

		// Plays only when more than half of the best item is visible. A best ratio of 0.4 plays
		// nothing.
		if (maxVisibleRatio > 0.5d && mostVisibleItem != null) {
			mostVisibleItem.play();
		}
	}

	/**
	 * Returns the list's vertical screen span as {top, bottom}, reusing the x/y array from
	 * getLocationOnScreen.
	 */
	public int[] getRecyclerBounds() {
		int[] location = new int[2];
		recyclerView.getLocationOnScreen(location);
		// Overwrites x with y first, so the next line builds bottom from the top y. For example, y
		// = 200 and height = 1000 give {200, 1200}.
		location[0] = location[1];
		location[1] = location[0] + recyclerView.getHeight();
		return location;
	}

	/**
	 * Request code 150 is what onActivityResult matches to recognise the editor's result.
	 */
	@Override
	public void startPublish(String clickSource) {
		ChatLauncher.launch(this, clickSource, 150, "feed_button");
	}

	/**
	 * Acts only on request 150 with non-null data that reports is_edited as true. Any other result
	 * is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 150) {
			if (null != data) {
				boolean isEdited = data.getBooleanExtra("is_edited", false);
				if (!isEdited) {
					// 未编辑
					return;
				} else {
					// Path of the edited file. It is used for the share content, each platform
					// item and the upload.
					String filePath = data.getStringExtra("result_path");
					// The listener builds a platform-specific share for the chosen target. It
					// reports a stat both on selection and on cancel.
					ShareBuilder builder = new ShareBuilder(new ShareListener() {
						@Override
						public void onPlatformSelected(SharePlatform platform) {
							// Every platform shares the same text: a string resource, a newline,
							// then the app URL.
							String content = getString(R.string.jn) + "\n" + ShareConstants.APP_URL;
							switch (platform) {
								case FACEBOOK: {
									// The Facebook photo item takes a list, so the single file is
									// wrapped in a one-element list.
									ArrayList<String> photos = new ArrayList<>(1);
									photos.add(filePath);
									FacebookShareItem shareItem = FacebookShareItem.toPhoto(content, photos);
									//分享内容
									ShareManager.share(getContext(), shareItem,null);
									break;
								}
								case TWITTER:
									ShareManager.share(getContext(), new TwitterShareItem(content, filePath));
									break;
								case INSTAGRAM: {
									InstagramShareItem shareItem = new InstagramShareItem(content, filePath);
									ShareManager.share(getContext(), shareItem);
									break;
								}
								case WHATS_APP:
									ShareManager.share(getContext(), new WhatsAppShareItem(content, filePath));
									break;
								case PLATFORM_MORE: {
									// The generic share sends only the text; the file path is not
									// passed.
									PlatformShare.share(getContext(), content, "");
									break;
								}
								default:
									break;
							}
							// Runs after the switch, so the stat is reported for every platform,
							// including the default case.
							StatReporter.report("click_feed_edit_share", new StatEntity("", platform.toString()));
						}

						@Override
						public void onCancel() {
							StatReporter.report("feed_edit_cancel_share", new StatEntity());
						}
					});

					// Loading display is turned off before the builder is launched.
					builder.setShowLoading(false).setContent(new ShareContent(filePath, getString(R.string.of), getString(R.string.p3)));
					ShareLauncher.launch(getContext(), builder);

					// Runs right after the share sheet is launched, not after a platform is
					// picked, so publishing does not depend on sharing.
					publishEditedFile(filePath);
				}
			}

		}
	}

	/**
	 * Only for a logged-in user: uploads the file, then publishes a post whose source is the
	 * uploaded URL.
	 */
	private void publishEditedFile(String filePath) {
		if (!User.getInstance().isLogin()) {
			return;
		}

		// Declared final so the upload callback can fill in src later.
		final PublishParam publishParam = new PublishParam();
		publishParam.publishType = 1;
		publishParam.topic_id = "292";
		publishParam.text = "";
		// The hash is taken from the local file before the upload starts.
		publishParam.hash_value = HashUtils.fileHash(filePath);

		Uploader.getInstance().upload(new File(filePath), new UploadCallback() {
			@Override
			public void onSuccess(String url) {
				ArrayList<String> urls = new ArrayList<>();
				urls.add(url);
				// The uploaded URL becomes the only source entry.
				publishParam.src = urls;

				// Publishes with a null callback, so the result is not observed here.
				new PublishService().publish(publishParam, null);
			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader exists only if getFeedLoader was called. Without the null check this would
		// create a loader just to remove it.
		if (this.recyclerView != null && feedLoader != null) {
			this.recyclerView.removeScrollObserver(feedLoader);
		}
	}
}
