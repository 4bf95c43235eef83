/*
 * A text button that shows a "follow" or "following" look. When tapped by a logged-in user with an
 * author id set, it asks the remote API to change the follow status for that author. On success it
 * flips its own state on the UI thread through setFollow, which restyles the button, broadcasts
 * the change through FeedUpdataRecevier and notifies the StatusListener. On error it shows a toast
 * with the server message, or a default string when there is none. Colours and backgrounds come
 * from the FollowButton styleable, with fixed fallbacks.
 */
package com.DraleRel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.utils.ContextUtils;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

@Deprecated
public class FollowButton extends TextView {

    /**
     * Current state; it drives updateAppearance, and its value at click time is what gets sent to
     * setContentStatus.
     */
    private boolean following;
    private Drawable followingBackground;
    private Drawable followBackground;
    private ColorStateList followingTextColor;
    private ColorStateList followTextColor;
    private String authorId;
    private StatusListener statusListener;
    /**
     * Defaults to empty and is wrapped in a LoginFrom each time a click checks login.
     */
    private String loginReportFrom = "";

    public void setLoginReportFrom(String loginReportFrom) {
        this.loginReportFrom = loginReportFrom;
    }

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes are read by position: 0 is the following background, 1 the following text
        // colour, 3 the follow background and 4 the follow text colour; each falls back to a fixed
        // colour or drawable when absent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FollowButton);
        Resources r = getResources();
        if (a != null) {
            followingTextColor = a.getColorStateList(1);
            if (followingTextColor == null) {
                followingTextColor = ColorStateList.valueOf(Color.parseColor("#999999"));
            }

            followTextColor = a.getColorStateList(4);
            if (followTextColor == null) {
                followTextColor = ColorStateList.valueOf(Color.parseColor("#333333"));
            }

            followingBackground = a.getDrawable(0);
            if (followingBackground == null) {
                followingBackground = r.getDrawable(R.drawable.follow_btn_bg);
            }

            followBackground = a.getDrawable(3);
            if (followBackground == null) {
                followBackground = r.getDrawable(R.drawable.follow_btn_bg2);
            }

            // Recycling hands the TypedArray back, so every value must be read before this call.
            a.recycle();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // When checkLogin reports no login, the tap ends here and no request is made.
                if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(loginReportFrom))) {
                    return;
                }

                if (TextUtils.isEmpty(authorId)) {
                    return;
                }
                // The button does not change on tap; it changes only after the request reports
                // success.
                new LemonRemoteApi().setContentStatus(getContext(), authorId, following, new NoOpResultListener<LemonRemoteData>() {
                    @Override
                    public void onSuccess(LemonRemoteData data, RequestTracker taskId) {
                        // The view update is posted to the UI thread rather than done directly in
                        // the result callback.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads following when the runnable runs, so it inverts whatever
                                // state is current at that moment.
                                setFollow(!following);
                            }
                        });
                    }

                    @Override
                    public void onError(RequestTracker taskTracker, int errorState, String errorMsg) {
                        // A null or empty server message falls back to the follow_author_failed
                        // string.
                        String msg = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.follow_author_failed) : errorMsg;
                        ToastUtils.show(view.getContext(), msg);
                    }
                });
            }
        });
    }

    public void setAuthorid(String id) {
        this.authorId = id;
    }

    /**
     * Unlike applyFollowState, this also notifies the StatusListener.
     */
    public void setFollow(final boolean follow) {
        applyFollowState(follow);
        if (statusListener != null) {
            statusListener.onFollowChanged(follow);
        }
    }

    public void applyFollowState(final boolean follow) {
        following = follow;
        updateAppearance();
        // Broadcasts on every call, even when follow equals the previous state, using this view's
        // hashCode as sender and 1 or 0 as the flag.
        FeedUpdataRecevier.sendFollow(getContext(), hashCode(), authorId, follow ? 1 : 0);
    }

    /**
     * Not following shows the follow label with the follow style; following shows the unfollow
     * label with the following style.
     */
    private void updateAppearance() {
        if (!following) {
            ContextUtils.setBackground(this, followBackground);
            setTextColor(followTextColor);
            setText(R.string.follow_botton_follow);
        } else {
            ContextUtils.setBackground(this, followingBackground);
            setTextColor(followingTextColor);
            setText(R.string.follow_botton_unfollow);
        }
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public interface StatusListener {
        void onFollowChanged(boolean newStatus);
    }
}
