/*
 * A profile header that shows an author's avatar, name and signature, plus like, follower and
 * following counts, with a follow button and a chat button. After the view is built, a caller
 * passes the author to setAuthorInfo and then calls setIdentity. setIdentity starts two requests,
 * and their results are applied on the UI thread. The fetched profile goes back through
 * setAuthorInfo, and the counts are stored in likeFollowNumber. Later follow changes from the
 * button adjust the stored follower count and are passed on to the caller's listener.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.author.mine.model.LikeFollowNumberRemoteData;
import com.DraleRel.author.mine.model.UserInfoRemoteData;
import com.DraleRel.author.mine.request.LikeFollowNumberRequest;
import com.DraleRel.author.mine.request.UserInfoRequest;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.view.FollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class AuthorInfoView extends ConstraintLayout implements View.OnClickListener {

    private UserInfoRequest userInfoRequest;

    /**
     * Counts from the last successful load, or null until then. updateFollowerCount changes
     * follower_num in place, so the text shown stays in step with it.
     */
    LikeFollowNumberRemoteData.LikeFollowNumber likeFollowNumber;

    /**
     * Built on first use and then reused for every author, because the uid is passed to each
     * loadNumber call rather than to the constructor.
     */
    private LikeFollowNumberRequest likeFollowRequest;

    private AuthorInfo author;

    private SimpleDraweeView avatarView;

    private TextView editView;

    private TextView nameView;

    private TextView titleView;

    private TextView likeNumView;

    private TextView likeView;

    private TextView followersNumView;

    private TextView followersView;

    private TextView followNumView;

    private TextView followView;

    private TextView chatView;

    private FollowButton followButton;

    private FollowButton.StatusListener followStatusListener;

    /**
     * Told on every successful setAuthorInfo call, including the one that runs when the fetched
     * profile arrives.
     */
    private AuthorInfoListener authorInfoListener;

    /**
     * 1 means the viewer's own profile. It hides the follow and chat buttons, and only 2 lets
     * updateFollowerCount change the count. It stays 1 until setIdentity is called.
     */
    private int identity = 1;

    private String placeholder = "";

    public AuthorInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * Inflates the layout into this view, binds every child that later code touches, and sets this
     * view as the click handler for the avatar and chat buttons. Styled attributes are read only
     * when present, so a color or drawable missing from XML keeps the layout's default.
     */
    private void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.author_info, this);
        avatarView = findViewById(R.id.author_avatar);
        avatarView.setOnClickListener(this);
        followButton = findViewById(R.id.auth_follow_op);
        followButton.setLoginReportFrom("user_follow");
        editView = findViewById(R.id.author_edit);
        nameView = findViewById(R.id.author_name);
        titleView = findViewById(R.id.author_title);
        likeNumView = findViewById(R.id.author_like_num);
        likeView = findViewById(R.id.author_like);
        followersNumView = findViewById(R.id.author_followers_num);
        followersView = findViewById(R.id.author_followers);
        followNumView = findViewById(R.id.author_follow_num);
        followView = findViewById(R.id.author_follow);
        chatView = findViewById(R.id.auth_chat);
        chatView.setOnClickListener(this);

        // Reads AuthorInfoView styleable attributes by index. Index 9 colors the name, 8 the
        // title, 6 and 7 the like number and label, 4 and 5 the followers number and label, and 2
        // and 3 the following number and label. Index 1 colors the edit view and index 0 gives it
        // a background.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AuthorInfoView);
        if (array != null) {
            ColorStateList cs = array.getColorStateList(9);
            if (cs != null) {
                nameView.setTextColor(cs);
            }
            cs = array.getColorStateList(8);
            if (cs != null) {
                titleView.setTextColor(cs);
            }

            cs = array.getColorStateList(6);
            if (cs != null) {
                likeNumView.setTextColor(cs);
            }
            cs = array.getColorStateList(7);
            if (cs != null) {
                likeView.setTextColor(cs);
            }

            cs = array.getColorStateList(4);
            if (cs != null) {
                followersNumView.setTextColor(cs);
            }
            cs = array.getColorStateList(5);
            if (cs != null) {
                followersView.setTextColor(cs);
            }

            cs = array.getColorStateList(2);
            if (cs != null) {
                followNumView.setTextColor(cs);
            }
            cs = array.getColorStateList(3);
            if (cs != null) {
                followView.setTextColor(cs);
            }

            cs = array.getColorStateList(1);
            if (cs != null) {
                editView.setTextColor(cs);
            }

            Drawable db = array.getDrawable(0);
            if (db != null) {
                editView.setBackground(db);
            }

            // Recycled only after the last read, because a recycled TypedArray must not be read
            // again.
            array.recycle();
        }
        // author is still null at construction, so this call returns without loading. Loading
        // begins when setIdentity runs after setAuthorInfo.
        loadUserInfo();
    }

    /**
     * Fetches the full profile of the current author and applies it through setAuthorInfo. Without
     * an author it does nothing.
     */
    private void loadUserInfo() {
        if (author == null) {
            return;
        }
        // Built once per author: setAuthorInfo drops it, so the request asks for the current
        // author's uid. A null uid becomes an empty string.
        if (userInfoRequest == null) {
            String uid = author.getUid();
            userInfoRequest = new UserInfoRequest(uid == null ? "" : uid);
        }
        userInfoRequest.loadUserInfo(new LoadListenerAdapter<UserInfoRemoteData>() {
            @Override
            public void onSuccess(UserInfoRemoteData result, RequestTracker tracker) {
                // The callback may arrive off the main thread, so view updates are posted to the
                // UI thread. A null result, or one without data, changes nothing.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.data == null) {
                            return;
                        }
                        // setAuthorInfo clears userInfoRequest and does not call loadUserInfo, so
                        // applying the result does not start another fetch.
                        setAuthorInfo(AuthorInfo.fromUserInfoRemoteData(result.data));
                    }
                });
            }
        });
    }

    /**
     * Fetches like, follower and following counts for the current author, then applies them on the
     * UI thread. The counts are written to the views and kept in likeFollowNumber.
     */
    private void loadLikeFollowNumbers() {
        if (author == null) {
            return;
        }
        if (likeFollowRequest == null) {
            String uid = author.getUid();
            likeFollowRequest = new LikeFollowNumberRequest();
        }
        likeFollowRequest.loadNumber(author.getUid(), new LoadListenerAdapter<LikeFollowNumberRemoteData>(null) {
            @Override
            public void onSuccess(LikeFollowNumberRemoteData result, RequestTracker tracker) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.data != null) {
                            likeFollowNumber = result.data;
                            likeNumView.setText(ScreenUtils.formatCount(likeFollowNumber.like_num));
                            followersNumView.setText(ScreenUtils.formatCount(likeFollowNumber.follower_num));
                            followNumView.setText(ScreenUtils.formatCount(likeFollowNumber.follow_num));
                            // On the viewer's own profile (identity 1), the follow and chat
                            // buttons are hidden. For any other identity they are shown, and
                            // follow_status 1 marks the author as followed. The external listener
                            // hears that status once here, as well as on later button changes.
                            if (identity == 1) {
                                followButton.setVisibility(GONE);
                                chatView.setVisibility(GONE);
                            } else {
                                followButton.setVisibility(VISIBLE);
                                chatView.setVisibility(VISIBLE);
                                boolean followed = likeFollowNumber.follow_status == 1;
                                followButton.setFollow(followed);
                                if (followStatusListener != null) {
                                    followStatusListener.onFollowChanged(followed);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Adjusts the shown follower count by one after a follow change, without a new request. It
     * does nothing before the counts have loaded, or unless identity is 2. An unfollow at 0 leaves
     * the count at 0. For example, 5 followers become 6 on a follow and go back to 5 on an
     * unfollow.
     */
    public void updateFollowerCount(boolean followed) {
        if (likeFollowNumber == null || identity != 2) {
            return;
        }
        if (followed) {
            ++likeFollowNumber.follower_num;
            followersNumView.setText(ScreenUtils.formatCount(likeFollowNumber.follower_num));
        } else if (likeFollowNumber.follower_num > 0) {
            --likeFollowNumber.follower_num;
            followersNumView.setText(ScreenUtils.formatCount(likeFollowNumber.follower_num));
        }
    }

    /**
     * Shows the given author and makes it the current one. A null argument is ignored. Dropping
     * userInfoRequest makes the next loadUserInfo build a request for this author's uid.
     */
    public void setAuthorInfo(AuthorInfo info) {
        if (info == null) {
            return;
        }
        author = info;
        userInfoRequest = null;
        followButton.setAuthorid(info.getUid());
        ImageLoader.loadImage(avatarView, info.getIcon());
        // Logged-in viewers see the real name and signature, with an empty string when either is
        // missing. Logged-out viewers see the fixed not-logged-in texts in both fields.
        if (User.getInstance().isLogin()) {
            String name = info.getName();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }
            String sign = info.getSign();
            if (!TextUtils.isEmpty(sign)) {
                titleView.setText(sign);
            } else {
                titleView.setText("");
            }
        } else {
            nameView.setText(getResources().getString(R.string.not_login_name));
            titleView.setText(getResources().getString(R.string.not_login_sign));
        }
        // Read into a local once, so the null check and the call use the same listener.
        AuthorInfoListener listener = authorInfoListener;
        if (listener != null){
            listener.onAuthorInfoChanged(info);
        }
    }

    /**
     * The identity is stored before the loads start because the count callback reads it when it
     * runs. Both loads return at once if setAuthorInfo has not yet set an author.
     */
    public void setIdentity(int identity) {
        this.identity = identity;
        loadUserInfo();
        loadLikeFollowNumbers();
    }

    /**
     * Wraps the listener so every change from the follow button first updates the follower count
     * and then forwards the event. The wrapper reads followStatusListener at call time, so
     * replacing the field takes effect without re-registering.
     */
    public void setFollowStatusListener(FollowButton.StatusListener listener) {
        followStatusListener = listener;
        if (followButton != null) {
            followButton.setStatusListener(new FollowButton.StatusListener() {
                @Override
                public void onFollowChanged(boolean updated) {
                    updateFollowerCount(updated);
                    if (followStatusListener != null) {
                        followStatusListener.onFollowChanged(updated);
                    }
                }
            });
        }
    }

    public void setAuthorInfoListener(AuthorInfoListener listener) {
        this.authorInfoListener = listener;
    }

    public interface AuthorInfoListener {
        void onAuthorInfoChanged(AuthorInfo info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_chat:
                // Chat is opened only if the login check passes. If the check fails, the click
                // stops there.
                if (!LoginHelper.getInstance().checkLoginFrom(getContext(), new LoginFrom("user_1v1chat"),
                        AppContext.getContext().getString(
                                R.string.login_title_chat))) {
                    return;
                }

                if (author != null) {
                    Navigator.openChatSession(getContext(), 1, author.getName(), author.getUid(), "user");
                    StatDispatcher.dispatch("user_click_chat1v1", new StatEntity());
                }
                break;
            case R.id.author_avatar:
                if (author != null){
                    StatDispatcher.dispatch("user_click_avatar", new StatEntity());
                    // A remotely configured deeplink takes priority for avatar taps. Without one,
                    // the avatar opens in the image viewer, showing the big icon or the small one
                    // when the big one is empty.
                    String deeplink = RemoteConfigManager.getAuthorImageDeeplink();
                    if (!TextUtils.isEmpty(deeplink)) {
                        SchemeRouter.openScheme(v.getContext(), deeplink);
                    } else {
                        String big = author.getBigIcon();
                        String small = author.getIcon();
                        String icon = TextUtils.isEmpty(big) ? small : big;
                        MediaImage imageInfo = new MediaImage(small, icon);
                        Navigator.openMediaImage(v.getContext(), imageInfo);
                    }
                }
                break;
        }
    }
}
