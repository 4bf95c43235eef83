/*
 * Extends the topic feed with a banner header and an operational two-column block chained under
 * that banner. onCreateView lets the parent build the list, then creates the banner view and adds
 * it as a list header. A pull-to-refresh load (POSTION_UP_REFRESH) first runs the parent's load,
 * then fetches banners if none are loaded yet. When a remote config switch is positive, it also
 * fetches operational feeds, whose result is posted to renderDoubleFeed. The topicsReady flag is
 * set when view state is restored, and the next banner fetch consumes it to choose which banner
 * call runs. bannerView and feedLayout live for one view lifetime: onDestroyView releases the
 * banner and drops the layout so the next view builds a new one.
 */
package com.DraleRel.home.feed2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.banner.bean.OperationalFeedRemoteData;
import com.DraleRel.banner.bean.OperationalTopics;
import com.DraleRel.banner.view.LemonBannerView;
import com.DraleRel.banner.view.feed.DoubleFeedHeader;
import com.DraleRel.banner.view.feed.DoubleFeedItem;
import com.DraleRel.banner.view.feed.DoubleFeedLayout;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BannerFeedFragment extends TopicFeedFragment implements LemonBannerView.VisibilityListener {
    /**
     * Created by addBannerView on each onCreateView and null before that, which is why every use
     * checks it first.
     */
    private LemonBannerView bannerView;
    /**
     * Built lazily by the first renderDoubleFeed and chained to the banner; nulled in
     * onDestroyView so a new view gets a new layout.
     */
    private DoubleFeedLayout feedLayout;
    /**
     * True after a state restore; the next refresh that finds no banners loaded resets it
     * atomically and calls loadBanners instead of requestBanners.
     */
    private AtomicBoolean topicsReady = new AtomicBoolean(false);

    public BannerFeedFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent must create the list first, because addBannerView only attaches the header
        // when recyclerView is already set.
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        addBannerView();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets the banner persist its own cache before the fragment's state is written.
        if(bannerView != null) bannerView.saveCache();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Only marks that a restore happened, before the parent runs; no value is read from the
        // bundle here.
        if(savedInstanceState != null) topicsReady.set(true);
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);

                // The first two adapter positions get no top gap and every later item gets a 10dp
                // top offset; a view with no adapter position reports -1 and also lands in the
                // first branch.
                if (itemPosition <= 1) {
                    outRect.top = 0;
                } else {
                    outRect.top = view.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
                }
            }
        };
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isFirstLoad, LoadListener<ListItem> loadListener) {
        // The parent's loadData also calls requestFeed, which this class overrides, so the list
        // request goes through loadClassFeeds.
        super.loadData(pos, isFirstLoad, loadListener);
        if (bannerView != null) {
            // Banners are fetched only on a pull-to-refresh and only while none are loaded, so
            // load-more leaves them alone.
            if(pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH && !bannerView.isBannersLoaded() )  {
                // compareAndSet consumes the flag: the first such refresh after a restore uses
                // loadBanners, and later ones use requestBanners until the next restore.
                if(topicsReady.compareAndSet(true, false)) {
                    bannerView.loadBanners(String.valueOf(getFeedId()), getTopicType());
                } else {
                    bannerView.requestBanners(String.valueOf(getFeedId()), getTopicType());
                }
            }
        }
        //运营feed流，获取双排两张的feed
        if (dataLoader != null && pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH ) {
            // The double feed is switched on by remote config: zero or a negative value returns
            // here, after the banner and list requests have already started.
            long configValue = RemoteConfigHelper.getLong2(R.string.fbr_support_opera_double_feed,false);
            if(configValue<=0)
                return;
            String topicid = String.valueOf(getFeedId());
            dataLoader.loadOperationalFeeds(topicid, new NoOpResultListener<OperationalFeedRemoteData>() {
                @Override
                public void onSuccess(OperationalFeedRemoteData data, RequestTracker tracker) {
                    super.onSuccess(data, tracker);
                    // Rendering is handed to ThreadUtils.post, so the views are built in the
                    // posted task rather than inside the network callback.
                    ThreadUtils.post(() -> renderDoubleFeed(data));
                }
            });
        }
    }

    @Override
    protected void requestFeed(HttpLoader.HttpLoadPos pos, boolean isFirstLoad, LoadListener<ListItem> loadListener) {
        if (dataLoader != null) {
            // Builds request parameters from the load position and feed id, where the parent
            // instead passes the topic id to loadTabFeeds.
            Map<String, String> params = dataLoader.buildFeedParams(pos, getFeedId());
            dataLoader.loadClassFeeds(this, pos, params, isFirstLoad, loadListener,loadCallback);
        }
    }



    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_verticals_feedlist, container, false);
    }

    @Override
    protected BunRecycleView findRecycleView(View root) {
        return root.findViewById(R.id.home_recycler);
    }

    @Override
    public void onIndexSelected(int position) {
        // Only reselecting index 0 scrolls back to the top; other positions are ignored, as is any
        // call once the context is invalid.
        if(!AndroidUtilsCompat.isContextInvalid(getContext())) {
            if(position == 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    protected void addBannerView() {
        // The banner key and the stat parameter are both "class_" plus the feed id, e.g.
        // "class_12" for feed 12.
        bannerView = LemonBannerView.create(getContext(), "class_" + getFeedId());
        // 设置上报参数
        bannerView.setStatParams("feed_banner", "class_" + getFeedId());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        bannerView.setVisibilityListener(this);
        if(recyclerView != null) recyclerView.addHeaderView(bannerView);
    }

    private void renderDoubleFeed(OperationalFeedRemoteData model) {
        Context context = getContext();
        // These guards drop the result when the fragment has no context or its activity is
        // finishing, since the render runs from a posted task.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Without a banner there is nothing to chain the block to, so the result is dropped.
        if (bannerView == null) {
            return;
        }
        // The layout is created once per view and reused; removeAllViews below makes each refresh
        // rebuild its content instead of appending to it.
        if (feedLayout == null) {
            feedLayout = new DoubleFeedLayout(getContext());
            feedLayout.setId(R.id.double_feed_operational);
            bannerView.addChainedView(feedLayout);
        }
        feedLayout.removeAllViews();

        List<ListItem> items = model.getItems();
        int width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
        // 间距
        int space = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
        // Two columns share the width minus three gaps (left, middle, right): a 1080px screen with
        // a 30px space gives (1080 - 90) / 2 = 495px per item.
        int feedWidth = (width - space * 3) / 2;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int size = items.size();
        int i = 0;
        for (ListItem listItem : items) {
            // i counts every entry, valid or not, so last is true only for the final entry; if
            // that entry is skipped, no row gets the last-row spacing.
            i++;

            if(listItem instanceof OperationalTopics) {
                OperationalTopics details = (OperationalTopics) listItem;
                // Topics failing isValid get neither a header nor a row.
                if(!details.isValid()) continue;
                boolean last = i == size;//循环里最后一个

                // 标题栏
                DoubleFeedHeader header = (DoubleFeedHeader) inflater.inflate(R.layout.layout_double_feed_header, feedLayout, false);
                header.bindTopic(details.getNamme(), details.getId(),getFeedId());
                feedLayout.addView(header);

                // feed项
                LinearLayout container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setBackgroundColor(getResources().getColor(R.color.white));
                int paddingBottom = space/2;
                // The last row gets a 13dp bottom padding plus a 10dp bottom margin instead of
                // half the spacing.
                if(last) paddingBottom = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_13dp);
                container.setPadding(0,0,0,paddingBottom);
                ViewGroup.MarginLayoutParams containerParams = new ViewGroup.MarginLayoutParams(-1, -2);
                if(last) containerParams.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
                feedLayout.addView(container, containerParams);

                List<NewsFeedItem> feedItems = details.getFeedItems();
                // Each topic shows exactly two feed items, one per column.
                int realCount = 2;

                for (int index = 0; index < realCount; index++) {
                    NewsFeedItem feedItem = feedItems.get(index);
                    DoubleFeedItem itemView = (DoubleFeedItem) inflater.inflate(R.layout.layout_double_feed_item, container, false);
                    itemView.bind(feedItem, feedWidth,getFeedId());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(feedWidth, -2);
                    // Each item carries a left margin of space, so the row holds the left and
                    // middle gaps and the right gap is the width left over by the feedWidth
                    // formula.
                    params.leftMargin = space;
                    container.addView(itemView, params);
                }
            }
        }

        // 推荐Feed标题
        DoubleFeedHeader header = (DoubleFeedHeader) LayoutInflater.from(getContext()).inflate(R.layout.layout_double_feed_header, feedLayout, false);
        header.bindTopic(getContext().getString(R.string.double_feed_recommend), 0, 0);
        feedLayout.addView(header);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is released after the parent tears down the view; feedLayout is nulled so the
        // next renderDoubleFeed builds a fresh one.
        if(bannerView != null) bannerView.release();
        feedLayout = null;
    }
}
