/*
 * A home feed page that shows a social header above a vertical list and loads its items through
 * TopicRequests. onCreateView adds the header once the base class has found the list. While the
 * header is the first visible row, the scroll listener asks it whether a separate moment view
 * should be shown over the list. A successful load may schedule a login prompt, at most once per
 * instance, for signed-out users when a remote flag equals 1. A pull-down refresh also refreshes
 * the header.
 */
package com.DraleRel.home.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed.SocialFeedAdapter;
import com.DraleRel.home.feed3.HomeFeedFragment;
import com.DraleRel.home.view.social.SocialHeaderLayout;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.social.topicapi.TopicRequests;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.themes.ThemeManager;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerDelegate;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.callback.page.LightStatusBarController;
import com.peldavo.dralerel.callback.page.ThemeSource;
import com.peldavo.dralerel.callback.theme.AppTheme;

public class SocialFragment extends HomeFeedFragment implements ThemeSource, LightStatusBarController {
    /**
     * Null when the base view holds no list or SocialHeaderLayout.create returns null; every use
     * checks for this.
     */
    private SocialHeaderLayout headerLayout;
    /**
     * Set before the prompt is scheduled, so the prompt is scheduled at most once per fragment
     * instance.
     */
    private boolean momentShown;
    /**
     * Created lazily the first time it is shown, and afterwards only switched between VISIBLE and
     * GONE.
     */
    private View momentView;
    /**
     * Created on the first loadData call and reused after that.
     */
    private TopicRequests socialLoader;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the recycler view prepared by the base class is present.
        recyclerView.setRefreshEnabled(true);
        reportShowStat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // recyclerView is null when the inflated root is not a BunRecycleView, as findRecycleView
        // shows.
        if (recyclerView != null) {
            headerLayout = SocialHeaderLayout.create(getContext());
            if (headerLayout != null) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.white));
                headerLayout.refresh();
                recyclerView.addHeaderView(headerLayout);
            }
        }
        return view;
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        // The layout's root must itself be the list, because findRecycleView looks only at the
        // root view.
        return inflater.inflate(R.layout.layout_feed_list_bottom_loading, container, false);
    }

    @Override
    protected BunRecycleView findRecycleView(View view) {
        // There is no search through children: any other root type yields null.
        if (view instanceof BunRecycleView)
            return (BunRecycleView) view;
        return null;
    }

    @Override
    protected void setupRecyclerView(BunRecycleView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(createItemDecoration());
        recyclerView.setListBackgroundColor(getResources().getColor(R.color.F1F3F8));
        recyclerView.setRefreshBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setTipStyle(R.drawable.bun_recycelview_tip_bk, getContext().getResources().getColor(R.color.color_333));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPos = lm.findFirstVisibleItemPosition();
                // The check runs only while position 0, the header, is the first visible row. Once
                // that row scrolls away, toggleMoment is not called and the moment view keeps its
                // last state.
                if (firstPos != 0) return;
                View headerView = lm.findViewByPosition(firstPos);
                if (!(headerView instanceof SocialHeaderLayout)) return;
                // The list's top edge in screen coordinates, passed to the header's visibility
                // test.
                int delta = getHeaderY();
                boolean moment = ((SocialHeaderLayout)headerView).isMomentVisible(delta);
                toggleMoment(getContext(), moment);
            }
        });
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback playerCallback) {
        return new SocialFeedAdapter(getContext(), playerCallback, this);
    }

    @Override
    public AppTheme getTheme() {
        return ThemeManager.getInstance().getTheme(true);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isFirst, LoadListener<ListItem> listener) {
        // The base loadData runs first, then the social request is issued for the same load
        // position.
        super.loadData(pos, isFirst, listener);
        if (socialLoader == null)
            socialLoader = new TopicRequests();
        // The delegate forwards results to the caller's listener, and the overridden onSuccess
        // adds the login check on top.
        socialLoader.loadHomeFeeds(pos, new LoadListenerDelegate<ListItem>(listener) {
            @Override
            public void onSuccess(PageResult<ListItem> response, HttpLoader.HttpLoadPos pos) {
                super.onSuccess(response, pos);
                // Read on every success; only the exact value 1 enables the prompt.
                long switchMoment = RemoteConfigHelper.getLong3(R.string.fbr_match_login);
                //未登录且开关打开时，延迟提示一次登录
                if (!User.getInstance().isLogin() && switchMoment == 1 && !momentShown) {
                    momentShown = true;
                    // Runs 1000 ms later through ThreadUtils; saveCacheToDatabase then starts the
                    // login flow.
                    ThreadUtils.postDelayed(() -> saveAfterLogin(), 1000);
                }
            }
            private void saveAfterLogin() {
                saveCacheToDatabase();
            }
        }, loadCallback);

        // Only an up-refresh re-runs the header's refresh; loads at other positions leave the
        // header as it is.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH && headerLayout != null) {
            headerLayout.refresh();
        }
    }

    /**
     * 动态获取tab页在屏幕中的Y坐标
     */
    private int getHeaderY() {
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        // Index 1 of the screen location is the Y coordinate.
        return location[1];
    }

    private boolean toggleMoment(Context context, boolean visible) {
        if (visible) {
            if (momentView == null) {
                // Inflated without a parent, then added to the list as a child with top-aligned
                // RelativeLayout params.
                momentView = View.inflate(context, R.layout.layout_social_moment_layout, null);
                momentView.setBackgroundColor(getResources().getColor(R.color.white));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                recyclerView.addView(momentView, params);
            }
            momentView.setVisibility(View.VISIBLE);
        } else if (momentView != null) {
            momentView.setVisibility(View.GONE);
        }
        // The result is true in both branches.
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (headerLayout != null) {
            // The header receives the hidden flag unchanged, true while this fragment is hidden.
            headerLayout.setMatchExpanded(hidden);
        }
    }

    /**
     * Empty override: this page performs no one-time load here.
     */
    @Override
    public void loadOnce() {
    }

    /**
     * The feed id and tag are constants and do not depend on any tab arguments.
     */
    @Override
    public int getFeedId() {
        return -3;
    }

    @Override
    public String getFeedTag() {
        return "tanxun";
    }

    /**
     * Always reports a non-light status bar, and setLightStatusBar ignores requests.
     */
    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void setLightStatusBar(boolean light) {
    }

    public void saveCacheToDatabase() {
        // Does nothing when the context's activity is already destroyed, so login is never started
        // from a dead activity.
        if(AndroidUtilsCompat.isActivityDestroyed(getContext()))return;
        // Starts the login flow tagged with "home_social_fragment" as its origin.
        LoginHelper.getInstance().startLogin(getContext(), new LoginFrom("home_social_fragment"));
    }
}
