/*
 * Base fragment for a news feed shown in a BunRecycleView. It inflates the list and wires in the
 * presenter-based loading. The first visible show triggers one refresh, unless a subclass returns
 * true from deferUntilReady. requestFeeds lazily creates the FeedPresenter and FeedLoadCallback;
 * subclasses then start the actual load. FeedLoadCallback submits valid results for preloading,
 * caches videos into preCacheMap, records the refresh time and scrolls to the top. It then reports
 * the load state to a FeedHost. buildFeedList can reorder visible content items by moving ones not
 * yet shown up over ones already shown. lastRefreshTime also drives the automatic refresh when the
 * tab is shown after more than ten minutes.
 */
package com.DraleRel.home.feedfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.FeedItemDecoration;
import com.DraleRel.home.presenter.FeedPresenter;
import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.tracker.VisibilityTracker;
import com.DraleRel.home.callback.FeedConfig;
import com.DraleRel.home.callback.FeedHost;
import com.DraleRel.home.callback.FeedListener;
import com.DraleRel.config.deeplink.DeepLinkHandler;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.ItemOperator;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 资讯流fragment基类
 *
 */
public abstract class HomeFeedBase extends FeedExtraOptBase
		implements DeepLinkHandler, VisibilityTracker.Listener, FeedListener, BunRecycleView.Listener, ItemOperator.Callback
{

	/**
	 * Created on the first requestFeeds call and shared with subclasses that issue the load.
	 */
	protected FeedPresenter feedPresenter;
	protected FeedLoadCallback feedCallback;
	/**
	 * Built in onCreateView. The update receiver is registered with the same instance.
	 */
	protected FeedAdapter holderFactory;
	/**
	 * Registered in onCreateView and unregistered in onDestroyView before the base removes the
	 * scroll observer.
	 */
	protected FeedUpdataRecevier feedUpdateReceiver;

	/**
	 * 0 means no refresh yet, so reportTabShown skips its staleness check.
	 */
	protected long lastRefreshTime = 0;
	protected long refreshMode = 0;

	/**
	 * Holds deferUntilReady's result. While true, buildFeedList returns nothing. A successful top
	 * refresh clears it.
	 */
	private boolean refreshPending;

	/**
	 * Set once, so loadOnFirstShow refreshes at most once per fragment instance.
	 */
	private boolean attached = false;
	private boolean viewCreated = false;
	/**
	 * Filled by FeedLoadCallback through PreCacheVideos and handed to feedAdapter in
	 * onCacheUpdated.
	 */
	private Map<String, String> preCacheMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// Created first because load callbacks and onCacheUpdated use it.
		preCacheMap = new HashMap<>();

		recyclerView = (BunRecycleView) inflater.inflate(R.layout.f8, container, false);
		// Runs before the listener and adapter are attached, so subclasses can replace the layout
		// manager and decorations.
		setupRecyclerView();
		recyclerView.setListener(this);
		// getFeedLoader creates the presenter here; onDestroyView removes this same observer.
		recyclerView.addScrollObserver(getFeedLoader());

		// The host callback may be null when the context does not implement FeedConfig.
		holderFactory = createHolderFactory(getHostCallback());
		holderFactory.setListener(this);
		recyclerView.setHolderFactory(holderFactory);

		feedUpdateReceiver = new FeedUpdataRecevier();
		// The receiver is registered with the adapter and bound to this fragment and the list's
		// id.
		feedUpdateReceiver.register(getContext(), holderFactory).bind(this, recyclerView.getId());

		return recyclerView;
	}

	/**
	 * Default vertical linear list with the feed decoration and matching header and footer
	 * colours. HomeDoubleFeed replaces all of this.
	 */
	protected void setupRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addDecoration(createItemDecoration());
		int color = getResources().getColor(R.color.a);
		recyclerView.setFooterColor(color);
		recyclerView.setHeaderColor(color);
		recyclerView.setProgressStyle(R.drawable.az, R.color.es);
	}

	protected RecyclerView.ItemDecoration createItemDecoration() {
		return new FeedItemDecoration();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set after super so loadOnFirstShow, which returns early before this point, can now run.
		viewCreated = true;
	}

	public abstract FeedAdapter createHolderFactory(FeedConfig callback);

	/**
	 * Performs the first refresh once the view exists, only on the first call after that.
	 */
	public void loadOnFirstShow() {
		if (!viewCreated) {
			return;
		}

		if (attached) {
			return;
		}

		attached = true;

		// If deferUntilReady returns true, it keeps the runnable and refreshes later. In that case
		// the refresh is not done here, and refreshPending holds buildFeedList back.
		refreshPending = deferUntilReady(() -> reloadRecycler());
		if (!refreshPending) {
			recyclerView.refresh();
		}
	}

	private void reloadRecycler() {
		recyclerView.refresh();
	}

	public void onNewsItemChanged(int pos, int count, NewsFeedItem item) {
	}

	/**
	 * Does not load anything itself. It only makes sure the presenter and callback exist, and on a
	 * pull-down refresh it reloads the feed loader and tells the host to refresh. Subclasses call
	 * this first and then load.
	 */
	@Override
	public void requestFeeds(HttpLoader.HttpLoadPos pos, boolean fromCache, DataCallback<ListItem> dataCallback) {
		if (feedPresenter == null) {
			feedPresenter = new FeedPresenter();
		}

		if (feedCallback == null) {
			feedCallback = new FeedLoadCallback();
		}

		if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
			getFeedLoader().reload();

			notifyHostRefresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Becoming visible may trigger the first load and always reports the tab display.
		if (!hidden) {
			loadOnFirstShow();
			reportTabShown();
		}
	}

	public void onTabShown() {
		loadOnFirstShow();
	}

	/**
	 * Hiding the tab also asks the host to refresh.
	 */
	public void onTabHidden() {
		notifyHostRefresh();
	}

	@Override
	public void onFeedUpdated() {
		// Sets refresh mode 2 before refreshing the list.
		refreshMode = 2L;

		if (recyclerView != null) {
			recyclerView.refresh();
		}
	}

	@Override
	public void onDestroyView() {
		// Unregisters before super.onDestroyView, while the context is still available.
		if (feedUpdateReceiver != null) {
			feedUpdateReceiver.unregister(getContext());
		}
		super.onDestroyView();
	}

	@Override
	public void onDataEmpty() {
	}

	@Override
	public void onReloadRequested() {
		recyclerView.refresh();
	}

	@Override
	public void onCacheUpdated() {
		// Passes the map filled by PreCacheVideos to the preload adapter.
		feedAdapter.setPreCacheMap(preCacheMap);
	}

	@Override
	public void insertItem(int pos, ListItem item) {
		if (recyclerView == null) {
			return;
		}
		recyclerView.addItem(pos, item);
	}

	@Override
	public void changeItem(int pos, ListItem item) {
		if (recyclerView == null) {
			return;
		}
		recyclerView.replaceItem(pos, item);
	}

	@Override
	public void insertItems(int pos, List<ListItem> items) {
		if (recyclerView == null) {
			return;
		}
		recyclerView.addItems(pos, items);
	}

	@Override
	public void onRefreshStateChanged(boolean loading) {
	}

	/**
	 * Returns false when there is no list, which onItemLoadFailed uses to skip the toast.
	 */
	@Override
	public boolean removeItem(int pos) {
		if (recyclerView != null) {
			recyclerView.removeItemAt(pos);
			return true;
		}
		return false;
	}

	/**
	 * Removes the failed item and shows a toast only if something was removed.
	 */
	@Override
	public void onItemLoadFailed(String platform, int pos) {
		if (removeItem(pos)) {
			ToastUtils.showToast(getContext(), getString(R.string.hu));
		}
	}

	@Override
	public void onItemRemoved(String platform, int pos) {
		if (recyclerView != null) {
			recyclerView.removeItemAt(pos);
		}
	}

	/**
	 * Returns true when the caller keeps the runnable and refreshes later, false to refresh at
	 * once.
	 */
	public abstract boolean deferUntilReady(Runnable callback);

	protected List<InsertBunItem> createInsertItems(HttpLoader.HttpLoadPos pos) {
		return new ArrayList<>();
	}

	/**
	 * Builds one chat feed item placed at position topImageBar. Its argument is topBusinessIndex ×
	 * 3; for example, 2 becomes 6.
	 */
	protected List<InsertBunItem> createChatInsertItems(int topBusinessIndex, int topImageBar) {
		HomeChatFeed chatFeed = new HomeChatFeed(topBusinessIndex * 3);
		List<InsertBunItem> insertBunItems = new ArrayList<>();
		insertBunItems.add(new InsertBunItem(topImageBar, chatFeed));
		return insertBunItems;
	}

	/**
	 * Always reports the display, then refreshes if the last refresh is more than 600 seconds old.
	 */
	protected void reportTabShown() {
		StatReporter.report("home_tab", new StatEntity("show", String.valueOf(getTopicId()), getTopicName()));

		// No time has been recorded yet, so there is nothing to compare.
		if (lastRefreshTime == 0) {
			return;
		}

		long thisRefreshTime = System.currentTimeMillis();
		// Milliseconds are turned into whole seconds. For example, 650,000 ms is 650 s, which is
		// more than 600, so the list refreshes.
		long interval = (thisRefreshTime - lastRefreshTime) / 1000L;
		if (interval > 600L) {
			recyclerView.refresh();
		}
	}

	/**
	 * Returns a reordered copy of the first visibleItemCount news items for a pull-down refresh.
	 * It returns an empty list whenever nothing changes or a condition fails.
	 */
	protected List<ListItem> buildFeedList(HttpLoader.HttpLoadPos pos, int visibleItemCount, boolean fromLocalCache) {
		List<ListItem> feeds = new ArrayList<>();
		// Waits while the first refresh is deferred.
		if (refreshPending) {
			return feeds;
		}

		if (pos != HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
			return feeds;
		}

		if (recyclerView == null) {
			return feeds;
		}

		// Only NewsFeedItem entries are kept from the first visibleItemCount positions.
		Iterator<ListItem> items = recyclerView.filterItems(0, visibleItemCount,
				item -> isNewsFeedItem(item));

		if (items == null) {
			return feeds;
		}

		List<ListItem> currentItems = new ArrayList<>();
		while (items.hasNext()) {
			ListItem item = items.next();
			currentItems.add(item);
		}

		if (currentItems.isEmpty()) {
			return feeds;
		}

		// Counts content items not yet reported as shown. Fewer than 3 means no reordering.
		int valideItems = 0;
		for (ListItem item : currentItems) {
			if (!(item instanceof NewsFeedItem)) {
				continue;
			}
			NewsFeedItem feedItem = (NewsFeedItem) item;
			if (!feedItem.isContentFeed() || feedItem.reportShow) {
				continue;
			}
			++valideItems;
		}
		if (valideItems < 3) {
			return feeds;
		}

		// 从底部找出未曝光的内容项
		List<Integer> downIndexes = new ArrayList<>();
		// Collects, from the bottom, the indexes of the two lowest unshown content items, lowest
		// first.
		for (int index = currentItems.size() - 1; index >= 0; index--) {
			ListItem item = currentItems.get(index);
			if (!(item instanceof NewsFeedItem)) {
				continue;
			}
			NewsFeedItem feedItem = (NewsFeedItem) item;
			if (!feedItem.isContentFeed()) {
				continue;
			}

			if (!feedItem.reportShow) {
				downIndexes.add(index);
			}

			if (downIndexes.size() >= 2) {
				break;
			}
		}
		// Needs two unshown indexes, because the swap loop below may read downIndexes at offset 0
		// and 1.
		if (downIndexes.size() < 2) {
			return feeds;
		}

		// 从顶部找出已曝光的内容项
		List<Integer> upIndexes = new ArrayList<>();
		// Collects, from the top, at most two indexes of already shown content items. This keeps
		// the loop below within the two down indexes.
		for (int index = 0; index < currentItems.size(); index++) {
			ListItem item = currentItems.get(index);
			if (!(item instanceof NewsFeedItem)) {
				continue;
			}
			NewsFeedItem feedItem = (NewsFeedItem) item;
			if (!feedItem.isContentFeed()) {
				continue;
			}

			if (feedItem.reportShow) {
				upIndexes.add(index);
			}

			if (upIndexes.size() >= 2) {
				break;
			}
		}

		if (upIndexes.isEmpty()) {
			return feeds;
		}

		// Starts from a full copy, and currentItems remains the original order to read from.
		feeds.addAll(currentItems);

		boolean rearranged = false;
		int downOffset = 0;
		// Example with [A shown, B shown, C, D, E] unshown: down = [4, 3], up = [0, 1]. Step one
		// sets 0 to E and removes index 4, giving [E, B, C, D]. Step two sets 1 to D and removes
		// index 3, giving [E, D, C].
		for (int i = 0; i < upIndexes.size(); i++) {
			int downIndex = downIndexes.get(downOffset);
			int upIndex = upIndexes.get(i);

			// The check uses the current size, which shrinks by one after each removal.
			if (upIndex >= 0 && upIndex < feeds.size()) {
				feeds.set(upIndexes.get(i), currentItems.get(downIndex));
				feeds.remove(downIndex);

				rearranged = true;
			}

			downOffset++;
		}

		// A successful reorder counts as a refresh for reportTabShown's staleness check.
		if (rearranged) {
			lastRefreshTime = System.currentTimeMillis();
		}

		return rearranged ? feeds : new ArrayList<>();
	}

	/**
	 * Filter for filterItems. A null item yields false.
	 */
	private static boolean isNewsFeedItem(ListItem item) throws Exception {
		return item != null && item instanceof NewsFeedItem;
	}

	public abstract int getTopicId();

	public abstract String getTopicName();

	/**
	 * 新闻加载回调
	 */
	public class FeedLoadCallback implements FeedPresenter.LoadCallback {
		/**
		 * Handles a load result. Valid data is preloaded, cached and reported to the host.
		 * onFeedsReceived runs even when the data is not valid.
		 */
		@Override
		public void onFeedsLoaded(HomeNewFeeds feeds, HttpLoader.HttpLoadPos pos) {
			if (feeds.dataIsValid()) {
				// 提交缓存
				loadFeedsIfOnline(feeds.data.feeds);
				// Fills preCacheMap, which onCacheUpdated later passes to feedAdapter.
				feeds.PreCacheVideos(preCacheMap);

				if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
					// A completed top refresh records the time and ends the deferred state, so
					// buildFeedList can work again.
					lastRefreshTime = System.currentTimeMillis();
					refreshPending = false;
					// 滑到顶部
					ThreadUtils.post(() -> {
						// Posted rather than run inline, so the scroll happens after the current
						// work.
						scrollListToTop();
					});
				}

				// Subclasses may override this. The base version passes a load state to a FeedHost
				// context.
				notifyFeedsLoaded(feeds, pos);
			}

			onFeedsReceived(feeds);
		}

		private void scrollListToTop() {
			recyclerView.scrollToPosition(0);
		}

		@Override
		public void setLoadState(int count) {
			// Forwards the count to the overridable hook onFeedCountChanged.
			onFeedCountChanged(count);
		}

		@Override
		public List<InsertBunItem> createInsertItems(HttpLoader.HttpLoadPos pos) {
			return HomeFeedBase.this.createInsertItems(pos);
		}
	}

	/**
	 * Does nothing unless the context is a FeedHost. Bottom load-more sends state 2; every other
	 * position sends 1.
	 */
	public void notifyFeedsLoaded(HomeNewFeeds feeds, HttpLoader.HttpLoadPos pos) {
		Context context = getContext();
		if (context == null || !(context instanceof FeedHost)) {
			return;
		}

		FeedHost feedHost = (FeedHost) context;
		int state;
		if (pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE) {
			state = 2;
		} else {
			state = 1;
		}

		feedHost.setLoadState(state);
	}

	protected void onFeedsReceived(HomeNewFeeds feeds) {

	}

	protected void onFeedCountChanged(int count) {

	}

}
