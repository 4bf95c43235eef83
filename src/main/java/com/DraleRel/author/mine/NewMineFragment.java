/*
 * Fragment showing the current user's profile header, a banner and a tabbed feed inside a
 * scrollable layout. onCreateView binds the views, which at once refreshes the profile and either
 * loads the feed or shows a login prompt. It also registers a login listener and a feed-update
 * receiver, and onDestroyView releases both. Login and logout callbacks reload or clear the feed
 * and refresh the profile, while banner page changes recompute how far the layout may scroll.
 * Clicks route to login, profile editing, settings or plain stat reports.
 */
package com.DraleRel.author.mine;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.callback.AuthorDataListener;
import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.author.view.AuthorFeedTabView;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.NewAuthorInfoView;
import com.DraleRel.banner.LemonBannerView;
import com.DraleRel.navigation.ChatLauncher;
import com.DraleRel.home.listener.FeedUpdateListener;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.callback.FeedUpdateCallback;
import com.DraleRel.view.ScrollableLayout;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.dralerel.wegoo.funny.R;

public class NewMineFragment extends Fragment implements View.OnClickListener, AuthorDataListener, LemonBannerView.BannerPageListener, FeedUpdateListener, LoginListener {
    private View settingView;
    private ScrollableLayout scrollLayout;
    private NewAuthorInfoView authorInfoView;
    private AuthorFeedTabView feedTabView;
    private View headerView;
    private FeedUpdataRecevier feedReceiver;
    private LemonBannerView bannerView;
    private View signInButton;
    private View editProfileButton;
    private View likeButton;

    public static NewMineFragment newInstance(Bundle args) {
        NewMineFragment fragment = new NewMineFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ek, container, false);
        bindViews(view);
        // Paired with removeListener in onDestroyView, so login callbacks are tied to the lifetime
        // of this view.
        LoginManager.getInstance().addListener(this);
        feedReceiver = new FeedUpdataRecevier();
        // Undone by unregister in onDestroyView; the listener set next is this fragment, whose
        // onFeedChanged passes updates on to the tabs.
        feedReceiver.register(getContext(), new FeedUpdateCallback());
        feedReceiver.setListener(this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when becoming visible, so login state that changed while the fragment was
        // hidden shows up on return.
        if (!hidden) {
            refreshAuthorInfo();
        }
    }

    private void bindViews(View rootView) {
        settingView = rootView.findViewById(R.id.ps);
        settingView.setOnClickListener(this);

        scrollLayout = rootView.findViewById(R.id.pr);

        authorInfoView = rootView.findViewById(R.id.pp);
        authorInfoView.setOnClickListener(this);
        authorInfoView.setIdentity(1);

        headerView = rootView.findViewById(R.id.c3);

        // These buttons are looked up inside the author info view and may be absent, hence the
        // null checks; editProfileButton is null-checked again in refreshAuthorInfo.
        signInButton = authorInfoView.findViewById(R.id.bf);
        if (signInButton != null) {
            signInButton.setOnClickListener(this);
        }
        editProfileButton = authorInfoView.findViewById(R.id.bj);
        if (editProfileButton != null) {
            editProfileButton.setOnClickListener(this);
        }
        likeButton = authorInfoView.findViewById(R.id.on);
        if (likeButton != null) {
            likeButton.setOnClickListener(this);
        }

        feedTabView = rootView.findViewById(R.id.pq);
        feedTabView.setReportLabelPrefix("my");
        feedTabView.setLoadDataListener(this);
        scrollLayout.getHelper().setScrollableContainer(feedTabView);

        // Runs inside onCreateView, before layout and before bannerView is bound in onViewCreated,
        // so heights are likely zero here and the limit is usually set later by onBannerChanged.
        updateScrollMaxY();
        refreshAuthorInfo();
        loadFeed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound after bindViews, so the scroll range computed there could not include the banner's
        // height.
        bannerView = view.findViewById(R.id.cj);
        bannerView.setVisibilityListener(this);
        bannerView.loadBanner("my");
        bannerView.setEventKey("my_banner");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadFeed() {
        // Logged-in users get their own feed by id; otherwise the tabs show the login prompt
        // instead of loading anything.
        if (User.getInstance().isLogin()) {
            feedTabView.loadFeeds(User.getInstance().getId());
        } else {
            promptLogin();
        }
    }

    private void promptLogin() {
        // Logged-out empty state whose action asks LoginHelper to check login.
        feedTabView.showEmptyView(2, null, new Runnable() {
            @Override
            public void run() {
                LoginHelper.getInstance().checkLogin(getActivity());
            }
        });
    }

    private void refreshAuthorInfo() {
        // Rebuilds the header from the User singleton on every call, so it reflects the login
        // state at call time; the edit button is shown only while logged in.
        authorInfoView.bindAuthorInfo(AuthorInfo.parse(User.getInstance()));
        authorInfoView.refreshViews();
        if (editProfileButton != null) {
            if (User.getInstance().isLogin()) {
                editProfileButton.setVisibility(View.VISIBLE);
            } else {
                editProfileButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (feedReceiver != null) {
            feedReceiver.unregister(getContext());
        }
        super.onDestroyView();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping the author info view and the sign-in button both start login with the same
        // "me_signin" origin, but only the sign-in button also reports "head"; the like button
        // only reports a stat.
        switch (view.getId()) {
            case R.id.pp:
                LoginHelper.getInstance().login(getActivity(), new LoginFrom("me_signin"));
                break;
            case R.id.bf:
                LoginHelper.getInstance().login(getActivity(), new LoginFrom("me_signin"));
                StatReporter.report("head", new StatEntity());
                break;
            case R.id.on:
                StatReporter.report("my_like", new StatEntity());
                break;
            case R.id.bj:
                ChatLauncher.openEditProfile(this, 200, 2);
                StatReporter.report("edit", new StatEntity());
                break;
            case R.id.ps:
                ChatLauncher.openSettings(getActivity());
                StatReporter.report("setting", new StatEntity());
                break;
        }
    }

    @Override
    public void onBannerChanged(int page) {
        if(bannerView != null){
            // Posting defers the height read until queued layout work on the view has run, so the
            // current banner page's height is used.
            bannerView.post(new Runnable() {
                @Override
                public void run() {
                    updateScrollMaxY();
                }
            });
        }
    }

    // Limits the scroll range to the combined height of the views above the feed tabs
    private void updateScrollMaxY() {
        if (scrollLayout != null) {
            // Example: info view 300px, banner 200px, header 100px gives a maxY of 600.
            int scrollHeight = 0;
            if (authorInfoView != null) {
                scrollHeight += authorInfoView.getHeight();
            }
            if (bannerView != null) {
                scrollHeight += bannerView.getHeight();
            }
            if (headerView != null) {
                scrollHeight += headerView.getHeight();
            }
            // A zero sum means nothing has been laid out yet, so the previous limit is kept rather
            // than set to zero.
            if (scrollHeight > 0) {
                scrollLayout.setMaxY(scrollHeight);
            }
        }
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void loginSuccess() {
        if (feedTabView != null) {
            // Reloads the tabs for the newly logged-in user's id, then updates the header and the
            // edit button.
            feedTabView.reloadFeeds(User.getInstance().getId());
        }
        refreshAuthorInfo();
    }

    @Override
    public void logOut() {
        if (feedTabView != null) {
            // Clears the previous user's feeds and shows the same login prompt as a logged-out
            // start.
            feedTabView.clearFeeds();
            promptLogin();
        }
        refreshAuthorInfo();
    }

    @Override
    public void onDataLoaded(AuthorNewsData data) {
        // Ignores results arriving after logout so they cannot replace the login prompt.
        if (!User.getInstance().isLogin()) {
            return;
        }
        // Only a valid result with no feeds shows the upload empty state; a null or invalid result
        // leaves the tabs unchanged.
        if (data != null
                && data.dataIsValid()
                && data.data.feeds.size() <= 0) {
            feedTabView.showEmptyView(1, new Runnable() {
                @Override
                public void run() {
                    // Checks login again at tap time, since the user may have logged out after the
                    // empty view was shown.
                    if (LoginHelper.getInstance().checkLogin(getActivity())) {
                        ChatLauncher.openUpload(getActivity(), 100, "my0", false);
                    }
                }
            }, null);
        }
    }

    @Override
    public void onMoreDataLoaded(AuthorNewsData data) {

    }

    @Override
    public void onClickLogin(int code) {

    }

    @Override
    public void onFeedChanged(String placement, int adType) {
        // The null check covers callbacks that arrive when the tabs have not been bound.
        if (feedTabView != null) {
            feedTabView.updateFeed(placement, adType);
        }
    }
}
