/*
 * Builds an author profile page with a header of author info and follow controls, a sticky title
 * bar and a list of the author's news inside a ScrollableLayout. onAttach reads the AuthorInfo
 * from "AUTHOR_INFO_KEY", and onCreateView uses it to build the views and report a "user_show"
 * stat. The list asks loadData for pages, and NewsLoader fills the list through the DataCallback.
 * NewsLoader also hands the raw news to newsCallback, which sends every cover URL to an
 * ImagePreviewer. The follow state is mirrored in both directions between AuthorInfoView and
 * FollowButton. A FeedUpdataRecevier bound to the feed adapter lives from initViews until
 * onDestroyView.
 */
package com.DraleRel.author.others;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.author.adapter.AuthorFeedAdapter;
import com.DraleRel.author.loader.NewsLoader;
import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.AuthorInfoView;
import com.DraleRel.author.view.AuthorRecyclerView;
import com.DraleRel.banner.BannerPresenter;
import com.DraleRel.banner.contract.ImagePreviewer;
import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.login.user.User;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.view.FollowButton;
import com.DraleRel.view.ScrollableLayout;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.wegoo.funny.R;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作者信息fragment
 */
public class AuthorInfoFragment extends Fragment implements AuthorInfoView.Listener, BunRecycleView.Listener {

    private View rootView;

    private AuthorInfo authorInfo;
    private NewsLoader newsLoader;
    private  AuthorRecyclerView recyclerView;
    // 当页面滑动到一定程度，header显示出来。
    private View stickyHeader;
    private TextView nameText;
    private AuthorInfoView authorInfoView;
    private FollowButton followButton;
    private FeedAdapter feedAdapter;
    private ScrollableLayout scrollLayout;
    private FeedUpdataRecevier feedUpdateReceiver;

    private ImagePreviewer imagePreviewer;

    /**
     * Scroll offset of the outer layout, converted once from 180 dp when the fragment is
     * constructed, at which updateHeaderVisibility shows the sticky header.
     */
    private int scrollThreshold = DensityUtils.dp2px(180.0f);

    /**
     * Only feeds image previews through showNews; the list rows themselves arrive through the
     * DataCallback passed in loadData.
     */
    private NewsLoader.Callback newsCallback = new NewsLoader.Callback() {
        @Override
        public void onNewsLoaded(AuthorNewsData newsData) {
            // The load finishes asynchronously. Results are dropped once the activity is gone or
            // finishing, or the fragment view is destroyed.
            if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
                showNews(newsData);
            }
        }
    };

    public AuthorInfoFragment() {
    }
    @Override
    public void onAttach(Context context) {
        // Runs before onCreateView, so initViews can use authorInfo. It stays null when the
        // arguments, the key or the right type are missing, and later code then falls back to an
        // empty uid.
        super.onAttach(context);
        Bundle bundle = getArguments();

        if (bundle != null) {
            Serializable extra = bundle.getSerializable("AUTHOR_INFO_KEY");
            if (extra instanceof AuthorInfo) {
                authorInfo = (AuthorInfo) extra;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.e3, container, false);
        initViews(rootView);
        // An empty uid is still reported, so "user_show" fires on every view creation.
        String uid = "";
        if (authorInfo != null && !TextUtils.isEmpty(authorInfo.getUid())) {
            uid = authorInfo.getUid();
        }
        StatEntity statEntity = new StatEntity(uid);
        StatReporter.report("user_show", statEntity);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created before recyclerView.setup, so it exists before any load this fragment starts
        // through loadData.
        imagePreviewer = new BannerPresenter();
        imagePreviewer.attachScrollView(recyclerView.getScrollableView());
        // feedAdapter was already built in initViews during onCreateView.
        recyclerView.setup(this, feedAdapter);
    }

    /**
     * Set on authorInfoView, so a follow change there is copied onto followButton.
     */
    private FollowButton.Listener followStatusListener = new FollowButton.Listener() {
        @Override
        public void onFollowStateChanged(boolean isFollow) {
            followButton.setFollowed(isFollow);
        }
    };

    /**
     * The reverse link: set on followButton, so a change there updates both the flag and the
     * displayed state of authorInfoView.
     */
    private FollowButton.Listener followStatusListener2 = new FollowButton.Listener() {
        @Override
        public void onFollowStateChanged(boolean isFollow) {
            authorInfoView.setFollowing(isFollow);
            authorInfoView.updateFollowState(isFollow);
        }
    };

    private void initViews(View parent) {
        recyclerView = (AuthorRecyclerView) parent.findViewById(R.id.bz);
        stickyHeader = parent.findViewById(R.id.bq);
        nameText = (TextView) parent.findViewById(R.id.bs);
        authorInfoView = (AuthorInfoView) parent.findViewById(R.id.b3);
        followButton = (FollowButton) parent.findViewById(R.id.br);
        followButton.setLoginReportFrom("user_follow");
        authorInfoView.setAuthorInfoListener(this);
        authorInfoView.setFollowStatusListener(followStatusListener);
        // Receives null when no author was passed in.
        authorInfoView.setAuthorInfo(authorInfo);

        String uid = "";
        if (authorInfo != null && !TextUtils.isEmpty(authorInfo.getUid())) {
            uid = authorInfo.getUid();
        }

        followButton.setStatusListener(followStatusListener2);
        // Viewing one's own profile hides the actions and the follow button and uses identity 1.
        // Any other uid, including an empty one, takes the else branch and gets identity 2.
        if (!TextUtils.isEmpty(uid) && uid.equals(User.getInstance().getId())) {
            authorInfoView.setActionsVisible(false);
            authorInfoView.setIdentity(1);
            followButton.setVisibility(View.GONE);
        } else {
            authorInfoView.setActionsVisible(true);
            authorInfoView.setIdentity(2);
            followButton.setVisibility(View.VISIBLE);
        }

        authorInfoView.setStatsVisible(false);
        scrollLayout = (ScrollableLayout) parent.findViewById(R.id.c0);
        scrollLayout.getHelper().attach(recyclerView);

        // 外层滚动到顶部时，处理内部的列表
        scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // When the outer layout is back at offset 0, the inner list is also reset to its
                // first item, so both scroll positions agree.
                if (currentY == 0) {
                    RecyclerView view = (RecyclerView) recyclerView.findViewById(R.id.dg);
                    if (view != null) {
                        view.scrollToPosition(0);
                    }
                }
                updateHeaderVisibility(currentY);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before the receiver is registered with it and before
        // onViewCreated passes it to setup.
        feedAdapter = new AuthorFeedAdapter();
        feedUpdateReceiver = new FeedUpdataRecevier();
        feedUpdateReceiver.register(getContext(), feedAdapter);

        // The back control closes the host activity. The null check covers a click after the
        // fragment has been detached.
        parent.findViewById(R.id.cd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private void updateHeaderVisibility(int currentY) {
        // For example, with a threshold of T pixels, currentY = T − 1 hides the header and
        // currentY = T shows it.
        if (currentY < scrollThreshold) {
            stickyHeader.setVisibility(View.GONE);
        } else {
            stickyHeader.setVisibility(View.VISIBLE);
        }
    }

    // AuthorInfoView.Listener
    @Override
    public void showAuthorInfo(AuthorInfo authorInfo) {
        // Called by AuthorInfoView with the author data. It fills the sticky title and tells
        // followButton which author it acts on. A null author changes nothing.
        if (authorInfo != null) {
            nameText.setText(authorInfo.getName());
            followButton.setAuthorid(authorInfo.getUid());
        }
    }


    // BunRecycleView.Listener
    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean loadMore, DataCallback<ListItem> callback) {
        // Created on the first request and then reused for every later page.
        if (newsLoader == null) {
            newsLoader = new NewsLoader();
        }
        String userId = "";
        // Only null is replaced here; an empty uid is passed through unchanged as an empty string.
        if (authorInfo != null && authorInfo.getUid() != null) {
            userId = authorInfo.getUid();
        }

        // The DataCallback receives the list items, and newsCallback receives the same response
        // for the image previews.
        newsLoader.load(userId, loadPos, callback, newsCallback);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the super call. Clearing the field stops a second onDestroyView from
        // unregistering again.
        if (feedUpdateReceiver != null) {
            feedUpdateReceiver.unregister(getContext());
            feedUpdateReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished() {

    }

    private void showNews(AuthorNewsData newsData) {
        // Nothing happens if any level is null or no feeds come back, so the previewer keeps its
        // earlier images.
        if (newsData == null || newsData.data == null || newsData.data.feeds == null || newsData.data.feeds.isEmpty()) {
            return;
        }

        ArrayList<String> bannerList = new ArrayList<>();
        // Flattens the covers of all feeds in order; for example, feeds with 2 and 1 covers give a
        // list of 3 URLs.
        for (NewsFeedItem newsFeedItem : newsData.data.feeds) {
            List<String> coverUrl = newsFeedItem.getCoverUrl();
            bannerList.addAll(coverUrl);
        }
        imagePreviewer.showImages(bannerList);
    }
}
