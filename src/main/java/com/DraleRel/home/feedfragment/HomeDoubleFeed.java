/*
 * Shows feeds in a two-column staggered grid. Each column item is half the screen wide, and its
 * preload height keeps a 314:177 dp ratio. Instead of submitting feed items for preloading, it
 * turns each item's first preload URL into a URL sized for that column and submits only the URLs.
 * setupRecyclerView computes itemWidth and itemHeight, which getThumbnailUrl relies on. No extra
 * items are inserted into this feed.
 */
package com.DraleRel.home.feedfragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.home.adapter.DefaultFeedAdapter;
import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.callback.FeedConfig;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.BitmapLoader;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

public class HomeDoubleFeed extends HomeFeedNews {
	/**
	 * Half the screen width, set in setupRecyclerView. It stays 0 until then.
	 */
	private int itemWidth;
	/**
	 * Replaces the base linear layout and decoration with a two-span vertical staggered grid.
	 */
	private int itemHeight;

	@Override
	protected void setupRecyclerView() {
		recyclerView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.hh));
		recyclerView.setProgressStyle(R.drawable.az, R.color.es);

		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// The base class's header and footer colours are not applied in this layout.
		layoutManager.f(0);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
				// 0是左 1是右
				if (params.b() % 2 == 0) {
					// 左边的item 无左边距
					outRect.left = DensityUtils.dpToPx(getContext(), 0f);
				} else {
					// Items with an odd value from params.b() get a 6 dp left gap, which separates
					// the two columns.
					outRect.left = DensityUtils.dpToPx(getContext(), 6f);
				}
			}
		});

		// Integer division: a 1080 px screen gives 540.
		itemWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
		// Multiplies before dividing to keep precision. At density 3, 540 × 942 / 531 = 957 after
		// truncation.
		itemHeight = itemWidth * DensityUtils.dpToPx(getContext(), 314f) / DensityUtils.dpToPx(getContext(), 177f);
	}

	@Override
	public FeedAdapter createHolderFactory(FeedConfig config){
		return new DefaultFeedAdapter();
	}

	@Override
	public void requestFeeds(HttpLoader.HttpLoadPos pos, boolean fromCache, DataCallback<ListItem> dataCallback) {
		super.requestFeeds(pos, fromCache, dataCallback);
	}

	@Override
	protected List<InsertBunItem> createInsertItems(HttpLoader.HttpLoadPos pos) {
		// Always empty, so no inserted items appear in this feed.
		return new ArrayList<>();
	}

	@Override
	public void uploadAndPublish(String filePath) {

	}

	/**
	 * Submits sized thumbnail URLs instead of the items, and skips the work once the activity is
	 * gone or finishing.
	 */
	@Override
	protected void submitFeeds(List<NewsFeedItem> feeds) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		ArrayList<String> urls = new ArrayList<>();
		// Null items and items without a usable preload URL are dropped, so the list may be
		// shorter than feeds.
		for (NewsFeedItem item : feeds) {
			if (item == null) {
				continue;
			}
			String url = getThumbnailUrl(item);
			if (!TextUtils.isEmpty(url)) {
				urls.add(url);
			}
		}
		feedAdapter.submitUrls(urls);
	}

	@Override
	public void submitVisibleRange(int start, int end) {
		if (recyclerView == null) {
			return;
		}
		List<ListItem> feeds = recyclerView.getItemsInRange(start, end);

		ArrayList<String> urls = new ArrayList<>();
		for (ListItem item : feeds) {
			if (!(item instanceof NewsFeedItem)) {
				continue;
			}
			String url = getThumbnailUrl((NewsFeedItem) item);
			if (!TextUtils.isEmpty(url)) {
				urls.add(url);
			}
		}
		feedAdapter.submitUrls(urls);
	}

	/**
	 * Returns an empty string when there is no first preload URL; callers drop empty results.
	 * Expects getPreLoadUrl to return a non-null list.
	 */
	private String getThumbnailUrl(NewsFeedItem item) {
		List<String> preloads = item.getPreLoadUrl();
		if (preloads.isEmpty() || TextUtils.isEmpty(preloads.get(0))) {
			return "";
		}

		// A portrait item (width < height) gets the column's tall size. Anything else, including a
		// square, gets itemWidth × itemWidth.
		if (item.width < item.height) {
			return BitmapLoader.getSizedUrl(preloads.get(0), itemWidth, itemHeight);
		}

		String url = preloads.get(0);
		return BitmapLoader.getSizedUrl(url, itemWidth, itemWidth);
	}

}
