/*
 * Shows a topic's news feed and puts up an empty page or a join bar when the presenter reports
 * one. onCreateView builds a CircleNewsPresenter from the arguments and adds it as a lifecycle
 * observer. It then binds the list to the presenter's model as the data listener and to a
 * NewsAdapter, while a FeedUpdataRecevier feeds the adapter's EventReporter until the view is
 * destroyed. Errors reach onError and are posted to DelayedExecutor: code 20 builds an empty page
 * inside the fragment, and code 50 adds a join bar to the activity's root_view.
 */
package com.DraleRel.circle.news;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.circle.news.adapter.NewsAdapter;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed3.FeedListFragment;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.view.ScrollChecker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.peldavo.dralerel.ui.view.DrawableTextView;

import java.util.List;

public class CircleNewsFragment extends FeedListFragment implements NewsContract.NewsView, ScrollChecker.ScrollableViewProvider {

    /**
     * Recreated on every onCreateView through initPresenter.
     */
    protected NewsContract.NewsPresenter presenter;
    /**
     * Shared by the empty page and the join bar. Whichever is built first occupies it, and later
     * calls reuse it or skip.
     */
    private LinearLayout emptyView;
    /**
     * Root of this fragment's layout; showEmptyView attaches its page here.
     */
    private RelativeLayout rootView;
    private FeedUpdataRecevier feedUpdateReceiver;

    public static CircleNewsFragment newInstance(Bundle arguments) {
        CircleNewsFragment newsFeedFragment = new CircleNewsFragment();
        if (arguments != null)
            newsFeedFragment.setArguments(arguments);
        return newsFeedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_no_refresh, container, false);
        // The presenter must exist before initRecyclerView, which reads its listener and its
        // refreshing flag.
        initPresenter();
        initRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, a topic_show stat is sent. It carries the topic
            // id, the feed type "new" and detail_type from the arguments.
            StatDispatcher.dispatch("topic_show", new StatEntity(getArguments().getString("topic_id"), getFeedType(), String.valueOf(getArguments().getInt("detail_type"))));
        } else {
            stopPlayback();
        }
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setRefreshTipStyle(R.drawable.bun_recycelview_tip_bk, R.color.home_feed_refresh_tip_text);
        recyclerView.setPresenter(getPresenter());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // presenter.isRefreshing() is true for detail types 2 and 4, and the adapter receives that
        // flag when it is built.
        BaseHomeFeedAdapter adapter = new NewsAdapter(getMoodHost(), presenter.isRefreshing());
        feedUpdateReceiver = new FeedUpdataRecevier();
        // The receiver passes feed updates to the adapter's listener and is unregistered in
        // onDestroyView.
        EventReporter major = adapter.getFeedListener();
        feedUpdateReceiver.register(getContext(), major);
        // The presenter's listener is CircleNewsModel, so the list's load requests go to the
        // model's loadData.
        recyclerView.setup(presenter.getListener(), adapter);

    }

    protected void initPresenter() {
        if (presenter != null) {
            getLifecycle().removeObserver(presenter);
        }
        presenter = new CircleNewsPresenter(getContext());
        presenter.setView(this);
        // onRestoreState reads topic_id, feed_id, detail_type and join_cost, so the arguments must
        // already be set here.
        presenter.onRestoreState(getArguments());
        // Observing the lifecycle lets ON_RESUME reach the presenter. A previous presenter is
        // removed above, and the last one is removed in onDestroy.
        getLifecycle().addObserver(presenter);
    }

    @Override
    public View getScrollableView() {
        // Returns the inner list with id bun_recycler, or null before the view exists.
        return recyclerView != null ? recyclerView.findViewById(R.id.bun_recycler) : null;
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getRecyclerView().getLayoutManager();
            // Past position 10 the list jumps to the top; nearer the top it scrolls smoothly. For
            // example, last visible 25 jumps and 6 animates.
            if (layoutManager.findLastVisibleItemPosition() > 10) {
                recyclerView.getRecyclerView().scrollToPosition(0);
            } else {
                recyclerView.getRecyclerView().smoothScrollToPosition(0);
            }
            stopPlayback();
        }
    }

    /**
     * 设置下拉刷新使能
     */
    public void setRefreshEnabled(boolean enable) {
        // Pull-to-refresh and its tip stay off whenever the presenter reports isRefreshing (detail
        // types 2 and 4), whatever enable says.
        boolean finalEnable = enable;
        if (presenter != null) {
            if (presenter.isRefreshing()) {
                finalEnable = false;
            }
        }

        if (recyclerView != null) {
            recyclerView.setPullRefreshEnable(finalEnable);
            recyclerView.setRefreshTipEnable(finalEnable);
        }
    }

    public void setEmptyViewVisible(boolean visible) {
        if (presenter != null) {
            // The presenter keeps the flag and, for detail types 2 and 4, passes it to the model
            // as forceRefresh.
            presenter.setSwipeEnabled(visible);
        }
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view, because initRecyclerView registers a new receiver
        // on every onCreateView.
        if (feedUpdateReceiver != null) {
            feedUpdateReceiver.unregister(getContext());
            feedUpdateReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(presenter);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Errors are ignored once the activity is invalid. Otherwise handling is posted to
        // DelayedExecutor, and the handlers check the activity again when they run.
        if (AndroidUtilsCompat.isInvalid(getActivity())) return;
        DelayedExecutor.getInstance().execute(() -> handleResult(errorCode, errorMsg));

    }

    private void handleResult(int errorCode, String errorMsg) {
        // The presenter sends 20 paired with "empty" and 50 paired with the join tip text; other
        // codes are ignored.
        switch (errorCode) {
            case 20:
                showEmptyView();
                break;
            case 50:
                showSubscribeTip(errorMsg);
                break;

            default:
                break;
        }
    }

    @Override
    public void setLoading(boolean b) {
        // Starting a load resets the list presenter and stops playback; the end of a load does
        // nothing here.
        if (b) {
            getPresenter().reset();
            stopPlayback();
        }
    }

    @Override
    public void onNewsLoaded(List<NewsFeedItem> feeds) {
        submitFeeds(feeds);
    }

    private void showEmptyView() {
        if (AndroidUtilsCompat.isInvalid(getActivity())) return;
        // A later empty result only shows the existing view again instead of building another.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView = new LinearLayout(getContext());
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setBackgroundColor(Color.parseColor("#ffffff"));
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Clickable, so touches on the page are consumed instead of reaching the list beneath.
        emptyView.setClickable(true);
        emptyView.setPadding(0, DensityUtils.dp2px(getContext(), 50.0F), 0, 0);
        ImageView emptyBkView = new ImageView(getContext());
        emptyBkView.setImageResource(R.drawable.city_group_nothing);
        emptyView.addView(emptyBkView);
        TextView inviteView = new DrawableTextView(getContext());
        inviteView.setText(getString(R.string.join_city_group));
        inviteView.setTextColor(Color.parseColor("#333333"));
        inviteView.setTextSize(14);
        inviteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_group_invite, 0, 0, 0);
        inviteView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 11.0F));
        inviteView.setBackgroundResource(R.drawable.next_step_bg_2);
        inviteView.setShadowLayer(0, 0, 2, Color.parseColor("#78ffdf34"));
        inviteView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rlv = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 297.0F),
                DensityUtils.dp2px(getContext(), 43.0F));
        rlv.topMargin = DensityUtils.dp2px(getContext(), 80.0F);
        emptyView.addView(inviteView, rlv);
        ViewGroup.LayoutParams paramsDiscuss = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the whole fragment root above the list.
        rootView.addView(emptyView, paramsDiscuss);
        // The invite button clicks the activity's tv_invite view when one exists.
        inviteView.setOnClickListener((v) -> CircleNewsFragment.this.onInviteClick(v));
    }

    private void onInviteClick(View view) {
        View invite = getActivity().findViewById(R.id.tv_invite);
        if (invite != null) {
            invite.performClick();
        }
    }

    private void showSubscribeTip(String subInfo) {
        // Returns when any empty page or join bar already exists, so this bar is built at most
        // once per fragment.
        if (emptyView != null || AndroidUtilsCompat.isInvalid(getActivity())) return;
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView = new LinearLayout(getContext());
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setBackgroundResource(R.drawable.circle_cost_bg);
        emptyView.setGravity(Gravity.BOTTOM);
        TextView tipV = new TextView(getContext());
        tipV.setText(getString(R.string.join_simi_tip_2));
        tipV.setTextSize(13);
        tipV.setGravity(Gravity.CENTER);
        tipV.setTextColor(Color.parseColor("#0091FF"));
        emptyView.addView(tipV);
        TextView btView = new TextView(getContext());
        btView.setBackgroundResource(R.drawable.next_step_bg_2);
        // The label is the message from the presenter, for example the join cost tip for detail
        // type 2.
        btView.setText(subInfo);
        btView.setTextColor(Color.parseColor("#333333"));
        btView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 40.0F));
        params.topMargin = DensityUtils.dp2px(getContext(), 6.0F);
        params.leftMargin = params.rightMargin = DensityUtils.dp2px(getContext(), 10.0F);
        params.bottomMargin = DensityUtils.dp2px(getContext(), 13.0F);
        emptyView.addView(btView, params);
        btView.setOnClickListener((v) -> CircleNewsFragment.this.onJoinClick(v));
        // The bar is attached to the activity's root_view at the bottom, not to this fragment; if
        // root_view is absent, the bar is built but never added.
        RelativeLayout layout = getActivity().findViewById(R.id.root_view);
        if (layout != null) {
            ViewGroup.LayoutParams vlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) vlp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(emptyView, vlp);
        }
    }

    private void onJoinClick(View view) {
        // Delegates to the activity's join view when present.
        if (getActivity() != null && getActivity().findViewById(R.id.join)!= null) {
            getActivity().findViewById(R.id.join).performClick();
        }
    }

    public String getFeedType() {
        // Sent as the feed type in the topic_show stat.
        return "new";
    }
}
