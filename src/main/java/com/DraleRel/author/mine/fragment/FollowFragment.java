/*
 * Shows either the followers or the followed accounts of one user, chosen from the "userid" and
 * "follow_type" arguments. onCreateView registers the fragment with LoginManager. onViewCreated
 * then builds the data source, sets up the recycler with this fragment as its listener and starts
 * a refresh. loadData forwards each page request to the data source, with this fragment as its
 * callback. Any load error shows a tip that opens login, and a later login success refreshes the
 * list.
 */
package com.DraleRel.author.mine.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.mine.adapter.FollowAdapter;
import com.DraleRel.author.mine.source.FansDataSource;
import com.DraleRel.author.mine.source.FollowDataSource;
import com.DraleRel.author.mine.source.FollowingDataSource;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.wegoo.funny.R;

import java.util.List;

/**
 * 关注列表列表和粉丝列表的fragment。
 */
public class FollowFragment extends Fragment implements FollowDataSource.Callback, LoginListener, BunRecycleView.Listener {

    protected BunRecycleView recyclerView;
    /**
     * Stays null when "follow_type" is neither 1 nor 2, and loadData then does nothing.
     */
    private FollowDataSource dataSource;
    private String userId;

    /**
     * The bundle must not be null, because initDataSource reads getArguments() without a null
     * check.
     */
    public static FollowFragment newInstance(Bundle bundle) {
        FollowFragment followFragment = new FollowFragment();
        followFragment.setArguments(bundle);
        return followFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registration is undone in onDestroyView.
        LoginManager.getInstance().addListener(this);
        View inflate = inflater.inflate(R.layout.em, container, false);
        recyclerView = (BunRecycleView) inflate.findViewById(R.id.t3);
        inflate.findViewById(R.id.lc).setVisibility(View.VISIBLE);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before refresh so that loadData already has a data source and a user id.
        initDataSource();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBottomAddOffset(0);
        recyclerView.setHolderFactory(createHolderFactory());
        recyclerView.setListener(this);
        refresh();
    }

    /**
     * Hook for the row factory of the list; by default it returns a FollowAdapter.
     */
    protected HolderFactory createHolderFactory(){
        return new FollowAdapter();
    }

    protected void refresh() {
        // The null check lets refresh be called before onCreateView has assigned recyclerView.
        if (recyclerView != null) {
            recyclerView.startRefresh();
        }
    }

    private void initDataSource() {
        userId = getArguments().getString("userid");
        // A missing "userid" becomes an empty string, so the data source never gets null.
        if (userId == null) userId = "";
        // getInt returns 0 for a missing key, which matches no case and leaves dataSource null.
        int followType = getArguments().getInt("follow_type");
        switch (followType) {
            case 1: // 粉丝
                dataSource = new FansDataSource();
                break;
            case 2: // 关注
                dataSource = new FollowingDataSource();
                break;
        }
    }


    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean loadMore, DataCallback<ListItem> callback) {
        if (dataSource != null) {
            // Passes the recycler's item callback together with this fragment as
            // FollowDataSource.Callback, so failures come back through onError.
            dataSource.load(userId, loadPos, callback, this);
        }
    }

    @Override
    public void onDataLoaded(List list) {

    }


    @Override
    public void onLoadFinished() {

    }

    /**
     * Code and message are ignored, so every error shows the same tip. runOnUiThread makes sure
     * the tip view is touched on the main thread, whichever thread reports the error.
     */
    @Override
    public void onError(int code, String msg) {
        // 出错时显示提示，点击后打开登录
        ThreadUtils.runOnUiThread(() -> showLoginPrompt());
    }

    private void showLoginPrompt() {
        // Tapping the tip starts the login flow in the host activity.
        recyclerView.showTipView(0, 0, R.string.iq,() -> openLogin());
    }

    private void openLogin() {
        LoginHelper.getInstance().login(getActivity());
    }

    /**
     * After a login, the list reloads from the start.
     */
    @Override
    public void loginSuccess() {
        refresh();
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void onClickLogin(int type) {

    }

    @Override
    public void logOut() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addListener call made in onCreateView.
        LoginManager.getInstance().removeListener(this);
    }
}
