/*
 * Base card for home-feed rows of chat users, drawn either from data already in a feed item or,
 * when the item has none yet, from a remote chat-message request. bindFeed picks between these two
 * paths. loadFeed guards against overlapping requests with the ready flag: pause turns it off when
 * a request starts, and resume turns it back on when the request succeeds or fails. Fetched data
 * is not drawn here; it is handed to the item listener at this card's position. Subclasses draw
 * data in onFeedLoaded, using fillLayout with their own createItemView.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.remote.LemonRemoteApi;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils2;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.List;

public class FeedChatLayout extends ConstraintLayout {
    /**
     * Receives fetched data and error notices; together with position it identifies this card to
     * the list.
     */
    protected BaseItemViewHolder.ItemActions listener;
    protected int position;
    private LemonRemoteApi feedApi;
    /**
     * False until inflation finishes and while a request is pending; loadFeed does nothing while
     * it is false.
     */
    private boolean ready;

    public FeedChatLayout(Context context) {
        super(context);
    }

    public FeedChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ready = true;
    }

    /**
     * Returns this so the call can be chained, for example with bindFeed.
     */
    public FeedChatLayout setListener(BaseItemViewHolder.ItemActions listener, int position) {
        this.listener = listener;
        this.position = position;
        return this;
    }

    /**
     * Refer value for the show stat; subclasses override it per card type.
     */
    protected String getReportRefer() {
        return "";
    }

    public void bindFeed(HomeChatFeed feed) {
        // A non-null feed with no data triggers a fetch sized by its _count. A null feed, or one
        // that has data, goes straight to onFeedLoaded, so overrides must accept null.
        if (feed != null && !feed.HasData()) {
            loadFeed(feed._count);
        } else {
            onFeedLoaded(feed);
        }
    }

    /**
     * requests remote feed;
     */
    protected void loadFeed(int limit) {
        // Returns early before inflation and while an earlier request is still pending, so
        // repeated taps don't stack requests.
        if (!ready) {
            return;
        }
        if (feedApi == null) {
            // The API object is created on first use and reused for later loads.
            feedApi = new LemonRemoteApi();
        }
        if (feedApi != null) {
            feedApi.loadChatMessages(limit, false, new NoOpResultListener<ChatRemoteData>() {
                @Override
                public void onSuccess(ChatRemoteData chatFeed, RequestTracker tracker) {
                    super.onSuccess(chatFeed, tracker);
                    // The show stat is dispatched on the callback's thread, before the UI work is
                    // posted.
                    reportShow();
                    ThreadUtils.runOnUiThread(() -> {
                        handleData(chatFeed);
                    });
                }

                private void handleData(ChatRemoteData chatFeed) {
                    // Re-enables loading, then passes the fetched list to the listener rather than
                    // rendering it here.
                    resume();
                    if (listener != null) {
                        listener.onItemInserted(position, chatFeed.data);
                    }
                }

                @Override
                public void onStart(RequestTracker tracker) {
                    super.onStart(tracker);
                    ThreadUtils.runOnUiThread(() -> {
                        // Disables further loads once the request starts; subclasses extend pause
                        // to show progress.
                        pauseFeed();
                    });
                }

                private void pauseFeed() {
                    pause();
                }

                @Override
                public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                    super.onError(tracker, errorCode, errorMsg);
                    ThreadUtils.runOnUiThread(() -> {
                        handleError();
                    });
                }

                private void handleError() {
                    // Loading is re-enabled on failure too, otherwise no later loadFeed call could
                    // run; the listener's isItemEnabled is then called for this position.
                    resume();
                    if (listener != null) {
                        listener.isItemEnabled(position);
                    }
                }
            });
        }
    }

    /**
     * Hook for subclasses; the base does nothing, and feed may be null here.
     */
    protected void onFeedLoaded(@Nullable HomeChatFeed feed) {

    }

    protected void reportShow() {
        StatDispatcher.dispatch("nearby_show", new StatEntity(getReportRefer(), ""));
    }

    protected void pause() {
        ready = false;
    }

    protected void resume() {
        ready = true;
    }

    protected void fillLayout(LinearLayout layout, List<HomeChatUser> users) {
        // Clears previous children so a rebind replaces the old tiles instead of appending to
        // them.
        layout.removeAllViews();
        // A zero width plus weight 1 splits the row evenly among the added children, e.g. three
        // items each take a third.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils2.dipToPx(getContext(), 0), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        int count = 0;
        for (final HomeChatUser data : users) {
            View child = createItemView(data);
            layout.addView(child, layoutParams);
            count += 1;
            // At most three users are added; any further entries in the list are ignored.
            if (count == 3) {
                break;
            }
        }
    }

    /**
     * Subclasses supply the item view; the base returns null.
     */
    protected View createItemView(HomeChatUser data) {
        return null;
    }

}
