/*
 * Shows a card of users split into three groups of up to three, with a button that follows all of
 * them in one request. The base bindFeed routes data to onFeedLoaded, which splits feed.users by
 * index and fills each group through the base fillLayout with FollowChatItem tiles. The follow-all
 * button checks login, then sends every uid in the feed. It copies each returned follow state into
 * the feed's users, marks the feed followall and passes the updated feed to the listener. While
 * that request is pending, the host context's loading indicator is shown.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.DraleRel.R;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.home.bean.follow.FollowAuthorsRemoteData;
import com.DraleRel.home.bean.follow.FollowResult;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.remote.LemonRemoteApi;
import com.peldavo.dralerel.callback.LoadingIndicator;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowChatLayout extends FeedChatLayout implements View.OnClickListener {
    private LinearLayout column1;
    private LinearLayout column2;
    private LinearLayout column3;
    /**
     * The last feed that had data; the follow-all handler reads its users and writes follow states
     * back into them.
     */
    private HomeChatFeed feed;

    public FollowChatLayout(Context context) {
        super(context);
    }

    public FollowChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        column1 = findViewById(R.id.chat_layout);
        column2 = findViewById(R.id.chat_layout1);
        column3 = findViewById(R.id.chat_layout2);
    }

    @Override
    protected void onFeedLoaded(@Nullable HomeChatFeed feed) {
        // A null or empty feed leaves the card as it was.
        if (feed != null && feed.HasData()) {
            this.feed = feed;
            int size = feed.users.size();
            // The title and the follow-all button hide when there are no users.
            int visiblity = size <= 0 ? GONE : VISIBLE;

            View title = findViewById(R.id.static_title);
            if (title != null) {
                title.setVisibility(visiblity);
            }

            View button = findViewById(R.id.btn_follow_all);
            if (button != null) {
                // Once everyone is followed the button stays hidden, but its click listener is
                // attached either way.
                if (feed.followall) {
                    button.setVisibility(GONE);
                } else {
                    button.setVisibility(visiblity);
                }
                button.setOnClickListener(this);
            }

            List<HomeChatUser> group1 = new ArrayList<>();
            List<HomeChatUser> group2 = new ArrayList<>();
            List<HomeChatUser> group3 = new ArrayList<>();
            // Indexes 0-2 fill the first group, 3-5 the second and 6-8 the third. A 7-user feed
            // gives groups of 3, 3 and 1, and users past index 8 are dropped.
            for (int idx = 0; idx < size; idx++) {
                if (idx <= 2) {
                    group1.add(feed.users.get(idx));
                } else if (idx <= 5) {
                    group2.add(feed.users.get(idx));
                } else if (idx <= 8) {
                    group3.add(feed.users.get(idx));
                }
            }
            fillColumn(column1, group1);
            fillColumn(column2, group2);
            fillColumn(column3, group3);
        }
    }

    private void fillColumn(LinearLayout column, List<HomeChatUser> users) {
        // An empty group hides its layout but is still cleared by fillLayout, so tiles left from a
        // previous bind disappear.
        column.setVisibility(users.isEmpty() ? GONE : VISIBLE);
        fillLayout(column, users);
    }

    private List<String> getUserids() {
        // Every uid in the current feed, as strings; the list is empty when no feed with data has
        // been loaded.
        List<String> ret = new ArrayList<>();
        if (feed != null && feed.HasData()) {
            for (HomeChatUser data : feed.users) {
                ret.add(String.valueOf(data.uid));
            }
        }
        return ret;
    }

    @Override
    protected View createItemView(HomeChatUser data) {
        FollowChatItem ret = FollowChatItem.inflateItem(getContext());
        ret.bind(data);
        return ret;
    }

    @Override
    protected String getReportRefer() {
        return "follow";
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_follow_all:
                // A false result from checkLogin stops the flow before any request is made.
                if (!LoginHelper.getInstance().checkLogin(view.getContext(), new LoginFrom("group_follow_all"))) {
                    return;
                }
                List<String> ids = getUserids();
                if (ids.isEmpty()) {
                    return;
                }
                LemonRemoteApi api = new LemonRemoteApi();
                boolean ok = api.followAuthors(view.getContext(), ids, false, new NoOpResultListener<FollowAuthorsRemoteData>() {
                    @Override
                    public void onSuccess(FollowAuthorsRemoteData followAuthorsRemoteData, RequestTracker tracker) {
                        super.onSuccess(followAuthorsRemoteData, tracker);
                        setLoading(false);
                        Map<String, FollowResult> map = followAuthorsRemoteData.getFollowResult();
                        // Only users with an entry in the result map take its follow state; the
                        // others keep theirs. An empty map skips the UI update and leaves the
                        // button visible.
                        if (!map.isEmpty() && feed != null && feed.HasData()) {
                            for (HomeChatUser data : feed.users) {
                                FollowResult result = map.get(String.valueOf(data.uid));
                                if (result != null) {
                                    data.is_follow = result.is_follow;
                                }
                            }
                            // followall keeps the button hidden when this feed is bound again.
                            feed.followall = true;
                            ThreadUtils.runOnUiThread(() -> {
                                onFollowAllDone(view);
                            });
                        }
                    }

                    private void onFollowAllDone(View view) {
                        if (listener != null) {
                            // Passes the updated feed to the listener at this card's position,
                            // then hides the tapped button and shows a success toast.
                            listener.onItemInserted(position, feed);
                        }
                        view.setVisibility(GONE);
                        ToastUtils.showToast(view.getContext(), R.string.onekey_follow_sucess);
                    }

                    @Override
                    public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                        super.onError(tracker, errorCode, errorMsg);
                        setLoading(false);
                    }
                });
                // The indicator is shown only when followAuthors returns true; onSuccess and
                // onError both hide it again.
                if (ok) {
                    setLoading(true);
                }
                break;
        }
    }

    private void setLoading(boolean show) {
        Context context = getContext();
        // Has an effect only when the hosting context implements LoadingIndicator; otherwise
        // nothing is shown or hidden.
        if (context != null && context instanceof LoadingIndicator) {
            if (show) {
                ((LoadingIndicator) context).showLoadingIndicator();
            } else {
                ((LoadingIndicator) context).hideLoadingIndicator();
            }
        }
    }
}
