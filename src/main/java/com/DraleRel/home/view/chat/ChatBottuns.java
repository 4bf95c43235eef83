/*
 * Swaps a follow button for chat controls once the bound user is followed, and opens a one-to-one
 * chat session from those controls. onFinishInflate looks up the three child views and wires
 * clicks, and bind must then be called with a user before any click. The follow button's state
 * callback writes into that same user object and re-runs the visibility swap on the UI thread. The
 * followed icon does not act on its own: it re-triggers the follow button's toggle.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.TextStateButton;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

public class ChatBottuns extends RelativeLayout implements View.OnClickListener {
    private HomeChatUser user;
    private String reportRefer;
    private LemonFollowButton followButton;
    private TextView chatText;
    private ImageView followedIcon;

    public ChatBottuns(Context context) {
        super(context);
    }

    public ChatBottuns(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBottuns(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        followButton = findViewById(R.id.follow);
        chatText = findViewById(R.id.chat_text);
        if (chatText != null) {
            chatText.setOnClickListener(this);
        }
        followedIcon = findViewById(R.id.chat_followed);
        if (followedIcon != null) {
            followedIcon.setOnClickListener(this);
        }
        // Starts as an empty, non-null value so a chat started before setReportRefer is called
        // still has a refer to report.
        reportRefer = "";
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the exact instances found in onFinishInflate
        // trigger these actions.
        if (v == chatText) {
            startChat();
        } else if (v == followedIcon) {
            if (followButton != null) {
                // Delegating to the follow button keeps the follow/unfollow logic and its state
                // listener in one place.
                followButton.performToggle();
            }
        }
    }

    /**
     * Stores the caller's object itself, so follow changes reported by the button are written into
     * it. An is_follow of 1 means followed; any other value is treated as not followed.
     */
    public void bind(HomeChatUser uesr) {
        this.user = uesr;
        if (followButton != null) {
            followButton.setup(user.is_follow, user.is_follow == 1, String.valueOf(user.uid), new TextStateButton.OnStateChangeListener() {
                @Override
                public void OnStateChange(int status, boolean followed) {
                    // is_follow is updated immediately, while the view change is posted to the UI
                    // thread, so a startChat call made before that post runs already sees the new
                    // state.
                    user.is_follow = followed ? 1 : 0;
                    ThreadUtils.runOnUiThread(() -> {
                     notifyButtons(followed);
                    });
                }

                private void notifyButtons(boolean followed) {
                    updateButtons(followed);
                }
            });
        }
        // Sets the initial layout: with is_follow 1 the follow button hides and the chat text and
        // followed icon show; with 0 or any other value it is the reverse.
        updateButtons(user.is_follow == 1);
    }

    public void startChat() {
        // Chat is offered only to followed users; the stat event and the login check are skipped
        // otherwise.
        if (user.is_follow != 1) {
            return;
        }
        // The click is reported before the login check, so it is counted even when checkLogin
        // fails and navigation stops.
        StatDispatcher.dispatch("user_click_chat1v1", new StatEntity(reportRefer));
        if (!LoginHelper.getInstance().checkLogin(getContext())) {
            return;
        }

        Navigator.openChatSession(getContext(), 1, user.name, String.valueOf(user.uid), reportRefer);
    }

    public void setReportRefer(String reportRefer) {
        // A null or empty value is ignored, keeping the previous refer rather than clearing it.
        if (TextUtils.isEmpty(reportRefer)) {
            return;
        }
        this.reportRefer = reportRefer;
    }

    private void updateButtons(boolean showFollowed) {
        // The follow button and the chat controls are mutually exclusive: exactly one side is
        // visible.
        followButton.setVisibility(showFollowed ? GONE : VISIBLE);
        chatText.setVisibility(showFollowed ? VISIBLE : GONE);
        followedIcon.setVisibility(showFollowed ? VISIBLE : GONE);
    }
}
