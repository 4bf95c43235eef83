/*
 * Shows the teams the current user has joined as a three-column grid. It reuses the list setup of
 * TeamListFragment and overrides the layout manager, the item spacing and the holder factory. The
 * base class calls configureLayoutManager, createItemDecoration and createHolderFactory while
 * building the view, so the column count of 3 must agree across all three. Loading goes through
 * the inherited repository. onRefreshRequested finds the first shown team item the list view
 * returns, clears its flag and redraws only that cell.
 */
package com.dralerel.live.fans.pages;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.model.PositionedItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.live.R;
import com.dralerel.live.fans.FansTeamRefreshListener;
import com.dralerel.live.fans.adapter.FansTeamAdapter;
import com.dralerel.live.fans.bean.FansTeamItem;

import io.reactivex.functions.Predicate;

import java.util.Iterator;

public class GridTeamListFragment
		extends TeamListFragment
		implements FansTeamRefreshListener {

	@Override
	public void onLoadData(
			HttpLoader.HttpLoadPos status,
			boolean refresh,
			LoadListener<ListItem> listener) {

		// The base call creates the repository on first use, so it must run before loader is used
		// here.
		super.onLoadData(status, refresh, listener);

		loader.loadMyJoinedFansTeams(listener);
	}

	@Override
	protected void configureLayoutManager(BunRecycleView view) {
		// Three columns; the span-index test in createItemDecoration and the width division in
		// createHolderFactory assume this same count.
		GridLayoutManager layoutManager =
				new GridLayoutManager(getContext(), 3);

		view.setLayoutManager(layoutManager);

		ViewGroup.MarginLayoutParams params =
				(ViewGroup.MarginLayoutParams)
						view.getLayoutParams();

		// Gives the grid equal 10dp side margins; createHolderFactory subtracts this same offset
		// from the screen width on each side.
		params.rightMargin = params.leftMargin =
				getResources().getDimensionPixelOffset(
						R.dimen.dimen_10dp);

		// Paging at the end of the list is turned off for this grid.
		view.setLoadMoreEnabled(false);

		// disable change animation
		RecyclerView recyclerView =
				view.getRecyclerView();

		SimpleItemAnimator animator =
				(SimpleItemAnimator) recyclerView.getItemAnimator();

		// With change animations off, updateItem in onRefreshRequested redraws the cell in place
		// instead of cross-fading it.
		animator.setSupportsChangeAnimations(false);
	}

	@Override
	protected RecyclerView.ItemDecoration createItemDecoration() {
		return new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(
					@NonNull Rect outRect,
					@NonNull View view,
					@NonNull RecyclerView parent,
					@NonNull RecyclerView.State state) {

				GridLayoutManager.LayoutParams params =
						(GridLayoutManager.LayoutParams)
								view.getLayoutParams();

				// Span index 0 marks the first column. For spans 0, 1 and 2 the left offsets are
				// 0, 7dp and 7dp, so only the gaps between cells are padded.
				boolean firstInRow = params.getSpanIndex() % 3 == 0;
				if (!firstInRow) {
					outRect.left = getResources()
							.getDimensionPixelOffset(
									R.dimen.dimen_7dp);
				} else {
					outRect.left = 0;
				}

				// Every cell gets a 10dp bottom gap, which separates the rows.
				outRect.bottom = getResources()
						.getDimensionPixelOffset(
								R.dimen.dimen_10dp);
			}
		};
	}

	@Override
	protected HolderFactory createHolderFactory() {

		int offset = getResources().getDimensionPixelOffset(
				R.dimen.dimen_10dp);

		int leftPadding = getResources().getDimensionPixelOffset(
				R.dimen.dimen_7dp);

		int screenWidth =
				ScreenUtils.getScreenWidth(getContext());

		// Example: on a 1080px screen with 10dp = 30px and 7dp = 21px, this leaves 1080 - (30 +
		// 21) * 2 = 978px, so each item is 978 / 3 = 326px wide.
		screenWidth -= (offset + leftPadding) * 2;

		int itemWidth = screenWidth / 3;

		// Passes this fragment, which implements FansTeamRefreshListener, as the adapter's second
		// argument.
		return new FansTeamAdapter(itemWidth, this);
	}

	@Override
	public void onRefreshRequested() {

		// Matches only a FansTeamItem whose IsShow returns true; every other item type fails the
		// predicate.
		Iterator<PositionedItem> iterator =
				listView.findItemsWithIndex(0, 1, new Predicate<Object>() {
					@Override
					public boolean test(@NonNull Object item) throws Exception {
						return isShownFansTeamItem((ListItem)item);
					}

					public boolean isShownFansTeamItem(ListItem item) throws Exception {
						if (!(item instanceof FansTeamItem)) {
							return false;
						}

						FansTeamItem teamItem = (FansTeamItem) item;

						return teamItem.IsShow();
					}
				});

		// No match means no item is flagged, so nothing is redrawn.
		if (iterator == null || !iterator.hasNext()) {
			return;
		}

		PositionedItem pi = iterator.next();
		FansTeamItem team = (FansTeamItem)pi.item;

		// Clears the flag and redraws only that position, leaving the rest of the grid in place.
		team.Setshow(false);

		listView.updateItem(pi.position, team);
	}
}
