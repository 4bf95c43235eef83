/*
 * Shows a paged list whose request is chosen from the "follow_type" argument (1 for
 * FollowListRequest, 2 for FollowerListRequest) and whose user comes from "userid". onViewCreated
 * reads the arguments, wires the list to a FollowFeedAdapter with this fragment as listener, and
 * refreshes. The list then calls loadData, which hands paging to the chosen request. State views
 * turn a retry into a login prompt, and a successful login refreshes the list. Login events are
 * received between onCreateView and onDestroyView.
 */
package com.DraleRel.author.mine.follow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.R;
import com.DraleRel.author.mine.feed.FollowFeedAdapter;
import com.DraleRel.author.mine.request.FollowListRequest;
import com.DraleRel.author.mine.request.FollowerListRequest;
import com.DraleRel.author.mine.request.PagedRequest;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.List;

public class FollowListFragment extends Fragment implements PagedRequest.PagedCallback, LoginListener, BunRecycleView.Listener {

    protected BunRecycleView recyclerView;
    private PagedRequest followSource;

    public FollowListFragment() {

    }

    private String userId;

    public static FollowListFragment newInstance(Bundle arguments) {
        FollowListFragment fragment = new FollowListFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered each time the view is created and unregistered in onDestroyView, so the pair
        // stays balanced when the view is recreated.
        LoginManager.getInstance().registerListener(this);
        View view = inflater.inflate(R.layout.fragment_no_refresh, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        View headerDivider = view.findViewById(R.id.head_divider);
        headerDivider.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before refreshList, because loadData reads userId and followSource. It needs a
        // non-null arguments Bundle, as newInstance sets, since getArguments() is used directly.
        canSelectMore();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Set before the first refresh so the list has a holder factory when rows arrive.
        recyclerView.setHolderFactory(createHolderFactory());
        recyclerView.setListener(this);

        refreshList();
    }

    /**
     * Overridable hook; the base version returns a FollowFeedAdapter.
     */
    protected HolderFactory createHolderFactory() {
        return new FollowFeedAdapter();
    }

    protected void refreshList() {
        // Skipped while no list view has been found yet.
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }


    private void canSelectMore() {
        this.userId = getArguments().getString("userid");
        if (this.userId == null) {
            // A missing "userid" becomes an empty string, so loadPage never receives null.
            this.userId = "";
        }
        // A missing "follow_type" reads as 0 and, like any value other than 1 or 2, leaves
        // followSource null, so loadData loads nothing.
        int page_type = getArguments().getInt("follow_type");
        switch (page_type) {
            case 1:
                this.followSource = new FollowListRequest();
                break;
            case 2:
                this.followSource = new FollowerListRequest();
                break;
            default:
                break;
        }
    }


    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isFirstPage, LoadListener<ListItem> listener) {
        if (followSource != null) {
            // This fragment is passed as the PagedCallback, while page items reach the list
            // through listener.
            followSource.loadPage(userId, pos, listener, this);
        }
    }

    @Override
    public void onPageLoaded(List result) {

    }

    @Override
    public void onError(int code, String error) {

    }

    @Override
    public View createStateView(BunRecycleView recycleView, LoadRequest state) {
        // No view is shown when there is no state, no context (fragment detached), or
        // NoNetWorkView.create returns nothing.
        if (state == null) {
            return null;
        }
        Context context = getContext();
        if (context == null) {
            return null;
        }

        NoNetWorkView tip = NoNetWorkView.create(context);
        if (tip == null) {
            return null;
        }

        // Every state shows the same login message. The retry is replaced by onLoginRequested, so
        // a retry starts login instead of reloading, and loginSuccess then refreshes the list.
        tip.setMessage(0, 0, R.string.game_rank_login);
        state.retryListener = this::onLoginRequested;
        tip.setLoadRequest(state);
        return tip;
    }

    private void onLoginRequested(HttpLoader.HttpLoadPos pos, boolean jumpOut) {
        // The load position and jumpOut flag are ignored; only login is started.
        LoginHelper.getInstance().startLogin(getContext());
    }

    @Override
    public void guestLoginSuccess() {

    }

    public void onLoginCancel() {

    }

    @Override
    public void loginSuccess() {
        // A successful login reloads the list through the same refresh used at startup.
        refreshList();
    }

    @Override
    public void logOut() {

    }

    @Override
    public void onClickLogin(int flag) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        LoginManager.getInstance().unregisterListener(this);
    }
}
