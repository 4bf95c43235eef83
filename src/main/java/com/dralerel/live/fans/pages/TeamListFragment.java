/*
 * Base fragment for fans team lists. It inflates a RelativeLayout, finds the BunRecycleView with
 * id team_list, configures it and lets subclasses add views around it. onCreateView calls the
 * overridable hooks in a fixed order: getLayoutId, configureLayoutManager, createItemDecoration,
 * createHolderFactory, decorateLayout and setupExtraViews. Loading starts in onViewCreated. The
 * list view, registered through setListener, calls onLoadData, where subclasses call super first
 * so the shared repository exists before they use it.
 */
package com.dralerel.live.fans.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.dralerel.live.R;
import com.dralerel.live.fans.FansTeamItemDecoration;
import com.dralerel.live.fans.FansTeamRepository;
import com.dralerel.live.fans.adapter.FansMemberAdapter;

public class TeamListFragment extends Fragment
		implements BunRecycleView.Listener {

	/**
	 * Created on the first onLoadData call and shared with subclasses.
	 */
	protected FansTeamRepository loader;
	protected BunRecycleView listView;
	private RelativeLayout rootLayout;

	@Nullable
	@Override
	public View onCreateView(
			LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// The layout's root must be a RelativeLayout for this cast.
		rootLayout = (RelativeLayout) inflater.inflate(
				getLayoutId(), container, false);

		listView = rootLayout
				.findViewById(R.id.team_list);

		// Configured before setupExtraViews, so subclasses receive a list that is already set up.
		configureRecycleView(listView);

		setupExtraViews(decorateLayout(rootLayout), listView);

		return rootLayout;
	}

	protected int getLayoutId() {
		return R.layout.view_fans_team_list;
	}

	@Override
	public void onViewCreated(
			@NonNull View view,
			@Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		if (listView != null) {
			// Loading begins only after onCreateView has run every hook.
			listView.startLoad();
		}
	}

	protected void configureRecycleView(BunRecycleView view) {

		configureLayoutManager(view);

		RecyclerView.ItemDecoration itemDecoration =
				createItemDecoration();

		view.addItemDecoration(itemDecoration);
		view.setListener(this);
		// Runs last, after the layout manager and decoration are in place.
		bindHolderFactory(view);
	}

	protected void configureLayoutManager(BunRecycleView view) {
		if (view == null) {
			return;
		}

		view.setLayoutManager(
				new LinearLayoutManager(getContext(),
						RecyclerView.VERTICAL, false));
	}

	protected RecyclerView.ItemDecoration createItemDecoration() {
		return new FansTeamItemDecoration();
	}

	protected HolderFactory createHolderFactory() {

		Bundle args = getArguments();

		String roomId = "";
		if (args != null) {
			// Falls back to an empty room id when the key is missing.
			roomId = args.getString("ARGS_LIVE_ROOMID", "");
		}

		return new FansMemberAdapter(roomId);
	}

	protected HolderFactory bindHolderFactory(BunRecycleView view) {

		HolderFactory adapter =
				createHolderFactory();

		view.setHolderFactory(adapter);

		return adapter;
	}

	@Override
	public void onLoadFinished() {
	}

	@Override
	public void onLoadData(
			HttpLoader.HttpLoadPos status,
			boolean refresh,
			LoadListener<ListItem> listener) {

		// Only the first call creates it; later loads reuse the same repository.
		if (loader == null) {
			loader = new FansTeamRepository();
		}
	}

	@Override
	public View createErrorView(
			BunRecycleView view,
			LoadRequest request) {

		// Inflated with no parent, so the root layout attributes of the error layout are not
		// applied from a parent.
		return LayoutInflater.from(getContext())
				.inflate(R.layout.layout_view_fans_list_error,
						null);
	}

	protected RelativeLayout decorateLayout(RelativeLayout layout) {
		// manipulate the layout
		return layout;
	}

	protected void setupExtraViews(
			RelativeLayout layout,
			BunRecycleView listView) {
		// to be overrided
	}
}
