/*
 * Mood feed screen built on TopicFeedFragment. It supplies its own layout, recycler, adapter and
 * item decoration, adds a mood header on the first feed request, and loads mood feeds through
 * dataLoader. Clicking the guide text or calling isFixed opens the mood publish screen for a
 * result, and any MoodFeedItem sent back is inserted at the top of the list. createView returns a
 * bottom guide view until the publish button has been clicked, and that click is persisted in
 * AppPrefsCache.
 */
package com.DraleRel.home.feed2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.Base.decoration.FeedItemDecoration;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed.MoodFeedAdapter;
import com.DraleRel.home.view.MoodHeaderLayout;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.themes.ThemeManager;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.peldavo.dralerel.themes.theme.FeedRefreshTheme;

import java.util.ArrayList;
import java.util.List;

public class MoodFeedFragment extends TopicFeedFragment {
    private View feedView;
    private MoodHeaderLayout headerLayout;
    public int publishRequestCode = 10;
    private boolean publishEnabled;
    private TextView guideTextView;
    private View bottomGuideView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout may lack guide_text, so the guide setup is skipped when the view is not
        // found.
        guideTextView = (TextView) view.findViewById(R.id.guide_text);
        if (guideTextView != null) {
            List<String> guideTexts = getGuideTexts();
            StringBuffer buffer = new StringBuffer();
            // Each guide string gets a trailing space, so four strings "a","b","c","d" become "a b
            // c d ".
            for (String text : guideTexts) {
                buffer.append(text).append(" ");
            }
            guideTextView.setText(buffer.toString());
            guideTextView.setSelected(true);
            guideTextView.setOnClickListener((v -> {
                onGuideTextClick(v);
            }));
        }
        // The first load runs only when the fragment is visible to the user; loadOnce comes from
        // the superclass.
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    /**
     * The guide text click takes the same path as the publish button: it opens publishing and
     * retires the bottom guide.
     */
    private void onGuideTextClick(View v) {
        isFixed();
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        feedView = inflater.inflate(R.layout.layout_mood_feedlist, container, false);
        return feedView;
    }

    @Override
    protected BunRecycleView findRecycleView(View view) {
        return (BunRecycleView) view.findViewById(R.id.home_recycler);
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback moodHost) {
        return new MoodFeedAdapter(moodHost, this);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new FeedItemDecoration(true);
    }

    @Override
    protected void setupRecyclerView(BunRecycleView view) {
        super.setupRecyclerView(view);
        boolean night = false;
        // The day variant is always used because night is fixed to false. Color.parseColor throws
        // IllegalArgumentException if FreshBkColor is not a parsable color string.
        FeedRefreshTheme refreshTheme = ThemeManager.getInstance().getTheme(themeId, night).getFeedRefresh();
        feedView.setBackgroundColor(Color.parseColor(refreshTheme.FreshBkColor));
    }

    @Override
    protected void requestFeed(HttpLoader.HttpLoadPos pos, boolean isRefresh, LoadListener<ListItem> loadListener) {
        // The header is inflated once, on the first request, and reused on later refreshes. When
        // the show_publish argument is absent, Bundle.getBoolean yields false.
        if (headerLayout == null) {
            headerLayout = (MoodHeaderLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_mood_header, null, false);
            recyclerView.addHeaderView(headerLayout);
            if (getArguments() != null) {
                headerLayout.setShowPubish(getArguments().getBoolean("show_publish"));
            }
        }
        if (dataLoader != null) {
            // publishEnabled latches: after it becomes true it is never re-read, and until then it
            // is re-checked on every request.
            if (!publishEnabled) {
                publishEnabled = AppPrefsCache.isTodayMoodChat();
            }
            dataLoader.loadMoodFeeds(this, pos, publishEnabled, isRefresh, loadListener, loadCallback);
        }
    }

    @Override
    public View createFooterView(BunRecycleView view, LoadRequest request) {
        return super.createFooterView(view, request);
    }

    @Override
    public boolean isFixed() {
        // The publish screen reports back through onActivityResult with publishRequestCode. This
        // method returns true whether or not a guide was showing.
        Navigator.openMoodPublishForResult(this, publishRequestCode, "mood_publish_bottom");
        StatDispatcher.dispatch("mood_publish_button", new StatEntity("click"));
        //点击了
        if (bottomGuideView != null) {
            bottomGuideView.setVisibility(View.GONE);
            ViewParent parent = bottomGuideView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bottomGuideView);
            }
            bottomGuideView = null;
            AppPrefsCache.setMoodPublishButtonClick(true);
        }
        return true;
    }

    @Override
    public View createView(Context context) {
        // Once the persisted click flag is set, no guide is shown. Otherwise the same view is
        // reused across calls.
        boolean click = AppPrefsCache.isMoodPublishButtonClick();
        if (click) {
            return null;
        }
        if (bottomGuideView == null) {
            bottomGuideView = View.inflate(context, R.layout.layout_bottom_guide, null);
            bottomGuideView.setId(R.id.mood_publish_button_guide);
        }
        return bottomGuideView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only publish results that carry an intent are handled, and resultCode is not checked. A
        // MoodFeedItem under DetailRouter.newsFeedKey goes to position 0, and super runs in every
        // case.
        if (requestCode == publishRequestCode && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Parcelable pair = extras.getParcelable(DetailRouter.newsFeedKey);
                if (pair != null && pair instanceof MoodFeedItem) {
                    recyclerView.addItem(0, (MoodFeedItem) pair);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos pos) {
        // An empty list means no placeholder items are inserted for any load position.
        return new ArrayList<>();
    }

    private ArrayList<String> getGuideTexts() {
        // The order of these four resources sets the word order of the guide text.
        int[] resTxt = {
                R.string.mood_feed_publish_guide1,
                R.string.mood_feed_publish_guide2,
                R.string.mood_feed_publish_guide3,
                R.string.mood_feed_publish_guide4
        };
        ArrayList<String> list = new ArrayList<>();
        for (int i : resTxt) {
            list.add(getResources().getString(i));
        }
        return list;
    }

    @Override
    public int getOrder() {
        // The value returned as the order is a drawable resource id.
        return R.drawable.icon_mood_bottom_publish;
    }
}
