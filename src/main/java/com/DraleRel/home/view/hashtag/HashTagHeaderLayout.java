/*
 * Builds the header of the hashtag screen: two fixed entry cards, three titled sections and two
 * topic lists filled from the network. Inflation wires the cards and section titles to this view
 * as click listener and caches the two list containers. loadData then fires two independent
 * requests whose results are posted to the UI thread and turned into item views by renderTodayList
 * and renderHotJoinList. Each header click is routed by view id to a navigation target and
 * reported under the huati_channel stat with a per-target key. loadData must run after inflation,
 * or rendering finds no container and does nothing.
 */
package com.DraleRel.home.view.hashtag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.topics.HashTagTopicBean;
import com.DraleRel.home.bean.topics.HashTagTopicsRemoteData;
import com.DraleRel.home.feedload.HashtagTopicsLoader;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.List;

public class HashTagHeaderLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Created lazily on the first loadData and reused by later calls.
     */
    private HashtagTopicsLoader topicsLoader;

    /**
     * Containers looked up in onFinishInflate; they stay null until then, and both render methods
     * return early while they are null.
     */
    private LinearLayout todayViewLayout;
    private LinearLayout hotJoinLayout;

    public HashTagHeaderLayout(Context context) {
        super(context);
    }

    public HashTagHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the header with no parent; the cast holds only when that layout's root is this
     * class, and a null context yields null.
     */
    public static HashTagHeaderLayout create(Context context) {
        if (context == null) {
            return null;
        }
        return (HashTagHeaderLayout) inflate(context, R.layout.layout_hashtag_fragment_header, null);
    }

    /**
     * Rendering touches views, so each success callback posts it to the UI thread. The two lists
     * load independently and may finish in either order. Calling this again rebuilds both lists,
     * because each render clears its container first.
     */
    public void loadData() {
        if (topicsLoader == null) {
            topicsLoader = new HashtagTopicsLoader();
        }
        topicsLoader.loadTodayHotTopics(new NoOpResultListener<HashTagTopicsRemoteData>() {
            @Override
            public void onSuccess(HashTagTopicsRemoteData data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                ThreadUtils.runOnUiThread(() -> renderTodayData(data));
            }

            private void renderTodayData(HashTagTopicsRemoteData data) {
                renderTodayList(data.getItems());
            }
        });
        topicsLoader.loadHotJoinTopics(new NoOpResultListener<HashTagTopicsRemoteData>() {
            @Override
            public void onSuccess(HashTagTopicsRemoteData data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                ThreadUtils.runOnUiThread(() -> renderHotJoinData(data));
            }


            private void renderHotJoinData(HashTagTopicsRemoteData data) {
                renderHotJoinList(data.getItems());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Width of each entry card: screen width minus three dimen_10dp gaps, halved, so two cards
        // fit side by side. For example, a 1080px screen with dimen_10dp at 30px gives (1080 - 90)
        // / 2 = 495px, and the 165:53 ratio then makes the height 159px.
        int maxWidth = (ScreenUtils.getDisplayMetrics(getContext()).widthPixels - getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10dp) * 3) / 2;

        View layoutTwitter = findViewById(R.id.layout_twiter);
        if (layoutTwitter != null) {
            layoutTwitter.setOnClickListener(this);
            applyAspectRatio(layoutTwitter, 165, 53, maxWidth);
        }

        View layoutXingqu = findViewById(R.id.layout_xingqu);
        if (layoutXingqu != null) {
            layoutXingqu.setOnClickListener(this);
            applyAspectRatio(layoutXingqu, 165, 53, maxWidth);
        }

        HashTagPlateTitleLayout titleToday = (HashTagPlateTitleLayout) findViewById(R.id.today_view_title);
        if (titleToday != null) {
            // Passing this as listener means a tap on the title's more button reaches onClick with
            // the title view itself, so the title's id selects the branch.
            titleToday.setup(R.drawable.icon_tab_seled, R.string.hashtag_plate_title_today_view, this);
        }

        HashTagPlateTitleLayout titleHotJoin = (HashTagPlateTitleLayout) findViewById(R.id.hot_join_title);
        if (titleHotJoin != null) {
            titleHotJoin.setup(R.drawable.icon_hot, R.string.hashtag_plate_title_hot_join, this);
        }

        HashTagPlateTitleLayout titleJingxuan = (HashTagPlateTitleLayout) findViewById(R.id.hashtag_jingxuan);
        if (titleJingxuan != null) {
            titleJingxuan.setup(R.drawable.icon_huati_jingxuan, R.string.hashtag_plate_title_hashtag_jingxuan, this);
            // This section shows no more button, and its id has no branch in onClick, so it never
            // reports a stat.
            titleJingxuan.hideMore();
        }

        todayViewLayout = (LinearLayout) findViewById(R.id.today_view_layout);

        hotJoinLayout = (LinearLayout) findViewById(R.id.hot_Join_list);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Stays null when the id matches no branch, which skips the stat call.
        String key = null;
        if (id == R.id.layout_twiter) {
            String url = ActivityWebViewActivity.hotTalkUrl + "twitterHot";
            Navigator.openLemonWebView(getContext(), url, true);
            key = "twitter";
        } else if (id == R.id.layout_xingqu) {
            Navigator.openSelectCircleDetail(view.getContext(), "talking", "hashtag_fragment");
            key = "interest";
        } else if (id == R.id.today_view_title) {
            String url = ActivityWebViewActivity.hotTalkUrl + "todayHot";
            Navigator.openLemonWebView(getContext(), url, true);
            key = "daily";
        } else if (id == R.id.hot_join_title) {
            String url = ActivityWebViewActivity.hotTalkUrl + "joinHot";
            Navigator.openLemonWebView(getContext(), url, true);
            key = "participate";
        }
        if (!TextUtils.isEmpty(key)) {
            trackClick(key);
        }
    }

    // Sizes the view to targetWidth while keeping the ratioWidth:ratioHeight proportion.
    private void applyAspectRatio(View view, int ratioWidth, int ratioHeight, int targetWidth) {
        if (view == null || ratioHeight == 0 || ratioWidth == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = targetWidth;
        // Integer division rounds down: targetWidth 495 with 165:53 gives 53 * 495 / 165 = 159. A
        // zero in either ratio part returns early above, which avoids dividing by zero.
        params.height = ratioHeight * targetWidth / ratioWidth;
        view.setLayoutParams(params);
    }

    private void renderTodayList(List<ListItem> items) {
        if (todayViewLayout == null) {
            return;
        }
        // Cleared first so a repeat load replaces the rows instead of appending to them.
        todayViewLayout.removeAllViews();
        for (ListItem item : items) {
            if (!(item instanceof HashTagTopicBean)) {
                // Stops at the first item that is not a HashTagTopicBean; rows already added stay.
                return;
            }
            HashTagTopicBean hashTagTopicBean= (HashTagTopicBean) item;
            HashTagHotLayout todayView=HashTagTodayHotLayout.create(getContext());
            todayView.bind(hashTagTopicBean);
            // Each row fills the container width at a fixed 84dp height.
            int h = getResources().getDimensionPixelSize(R.dimen.dimen_84dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            todayViewLayout.addView(todayView, params);

        }
    }

    private void renderHotJoinList(List<ListItem> items) {
        if (hotJoinLayout == null) {
            return;
        }
        hotJoinLayout.removeAllViews();
        for (ListItem item : items) {
            if (!(item instanceof HashTagTopicBean)) {
                return;
            }
            HashTagTopicBean hashTagTopicBean = (HashTagTopicBean) item;
            HashTagHotLayout hotView = HashTagHotJoinLayout.create(getContext());
            hotView.bind(hashTagTopicBean);
            // Each hot-join item gets a fixed 107dp width, the full container height and a 10dp
            // left margin, the first item included.
            int w = getResources().getDimensionPixelSize(R.dimen.dimen_107dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
            hotJoinLayout.addView(hotView, params);
        }
    }

    private void trackClick(String key) {
        // All header clicks share the huati_channel event with action click; the key tells which
        // target was tapped.
        StatDispatcher.dispatch("huati_channel", new StatEntity("click", key));
    }

}
