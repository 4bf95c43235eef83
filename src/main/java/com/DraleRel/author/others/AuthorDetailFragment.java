/*
 * Shows an author's profile page. It reads an AuthorInfo from its arguments on attach, inflates
 * the layout, then wires a compact header, follow and chat controls, an info view and a tabbed
 * feed. Scrolling past a threshold fades in the compact header, whose name and avatar are filled
 * whenever the info view reports new author data. Follow changes move both ways: the info view's
 * listener drives the header follow button, and that button's listener updates the info view and
 * swaps the header between its follow and followed/chat controls. The fragment registers with
 * LiveManager in onCreateView, unregisters in onDestroyView, and passes live status on to the info
 * view.
 */
package com.DraleRel.author.others;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorFeedTabView;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.NewAuthorInfoView;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.OverScrollLayout;
import com.DraleRel.view.ScrollableLayout;
import com.DraleRel.view.TextStateButton;
import com.DraleRel.vip.bean.VipInfoRemoteData;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;

public class AuthorDetailFragment extends AuthorInfoBaseFragment implements View.OnClickListener, NewAuthorInfoView.AuthorInfoListener, LiveManager.StatusListener, BunRecycleView.DataSource {
    /**
     * Author read from the arguments under AUTHOR_INFO_KEY. It stays null when the key is absent
     * or holds another type, and the target uid then becomes the empty string.
     */
    protected AuthorInfo authorInfo2;
    protected NewAuthorInfoView authorInfoView2;
    protected OverScrollLayout scrollLayout;
    protected AuthorFeedTabView feedTabView;
    protected View rootView;
    // Scroll offset past which the compact header is shown.
    private int headerThreshold = DensityUtils.dpToPx(180.0F);
    private View headerView;
    private View headerOpArea;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private ImageView followedIcon;
    private ImageView chatIcon;
    private TextView chatButton;
    private LemonFollowButton followButton;


    /**
     * A null bundle leaves the arguments unset, so onAttach finds no author and authorInfo2 stays
     * null.
     */
    public static AuthorDetailFragment newInstance(Bundle bundle) {
        AuthorDetailFragment authorDetailFragment = new AuthorDetailFragment();
        if (bundle != null) {
            authorDetailFragment.setArguments(bundle);
        }
        return authorDetailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("AUTHOR_INFO_KEY");
            // The instanceof check also rejects a stored null.
            if (serializable instanceof AuthorInfo) {
                authorInfo2 = (AuthorInfo) serializable;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container);
        // Views are bound straight after inflation, which relies on onAttach having already set
        // authorInfo2. The live listener added next is removed in onDestroyView.
        onBgMenuItemClick(rootView);
        setBgClickable(false);
        LiveManager.getInstance().addStatusListener(this);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (authorInfoView2 != null) {
            authorInfoView2.onVisibilityChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is reported as true only when the fragment is not hidden, so a resumed but
        // hidden page stays marked invisible.
        if (authorInfoView2 != null && !isHidden()) {
            authorInfoView2.onVisibilityChanged(true);
        }
    }

    @Override
    public void onDestroyView() {
        LiveManager.getInstance().removeStatusListener(this);
        super.onDestroyView();
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_new_author, container, false);
    }


    protected void onBgMenuItemClick(View itemView) {
        // An empty uid here hides the follow/chat area below and is passed on as the feed's author
        // id.
        final String targetId = authorInfo2 != null ? authorInfo2.getUid() : "";
        headerView = itemView.findViewById(R.id.author_header);
        avatarView = itemView.findViewById(R.id.author_avatar_small);
        nameView = itemView.findViewById(R.id.author_header_name);

        chatButton = itemView.findViewById(R.id.header_chat);
        if (chatButton != null) {
            chatButton.setVisibility(View.VISIBLE);
            chatButton.setOnClickListener(this);
        }

        followButton = itemView.findViewById(R.id.header_follow);
        // The header button starts in state 0 (not followed) for this target, and its results go
        // to followStateListener.
        followButton.requestFollow(0, targetId, followStateListener);

        headerOpArea = itemView.findViewById(R.id.header_op_area);
        followedIcon = headerOpArea.findViewById(R.id.iv_header_followed);
        chatIcon = headerOpArea.findViewById(R.id.iv_header_chat);
        // Applies the not-followed layout at once, which hides the chat button that was just made
        // visible above.
        applyFollowStateDelayed(0, false);
        // The follow/chat area is hidden on the user's own page.
        if (!TextUtils.isEmpty(targetId) && !targetId.equals(User.getInstance().getId())) {
            headerOpArea.setVisibility(View.VISIBLE);
        } else {
            headerOpArea.setVisibility(View.GONE);
        }

        if (chatIcon != null) {
            chatIcon.setOnClickListener(this);
        }
        if (followedIcon != null) {
            followedIcon.setOnClickListener(this);
        }

        authorInfoView2 = itemView.findViewById(R.id.anthor_info);
        authorInfoView2.setAuthorInfoListener(this);
        authorInfoView2.setIdentity(2);
        authorInfoView2.updateVipIcon(authorInfo2);
        authorInfoView2.setFollowListener(followListener);
        scrollLayout = itemView.findViewById(R.id.author_scroll);
        // Each scroll event re-checks the header against headerThreshold.
        scrollLayout.setOnScrollListener(new ScrollableLayout.ScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                updateHeaderVisibility(currentY);
            }
        });

        initFeedTab(itemView, targetId);

        // Runs only if the info view already has a nonzero height. Otherwise max Y is set when
        // onAuthorInfoChanged calls this again.
        scheduleUpdateMaxY(false);
        View back = itemView.findViewById(R.id.author_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        authorInfoView2.refresh();
        // The base class receives the views only after every listener above is attached.
        super.bindViews(itemView, authorInfoView2, scrollLayout);
    }

    /**
     * The feed tab is optional. When present, it becomes the scroll helper's scrollable-view
     * provider, its report labels get the prefix "author", and it loads the feed for the target
     * uid.
     */
    protected void initFeedTab(View itemView, String targetId) {
        feedTabView = itemView.findViewById(R.id.feed_tab_view);
        if (feedTabView != null) {
            scrollLayout.getHelper().setScrollableViewProvider(feedTabView);
            feedTabView.setReportLabelPrefix("author");
            feedTabView.setIsMySafe(false);
            feedTabView.setAuthorId(targetId);
            feedTabView.loadFeedPage(targetId);
        }
    }

    /**
     * If the threshold is T, y = T - 1 hides the header and y = T shows it. Because the current
     * visibility is compared first, the 200 ms fade-in starts only on the hidden-to-visible
     * change, not on every scroll event.
     */
    private void updateHeaderVisibility(int y) {
        if (y < headerThreshold) {
            if (headerView.getVisibility() != View.GONE) {
                headerView.setVisibility(View.GONE);
            }
        } else {
            if (headerView.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(200);
                headerView.startAnimation(fadeIn);
            }
        }
    }

    @Override
    public void onAuthorInfoChanged(AuthorInfo authorInfo) {
        if (authorInfo != null) {
            nameView.setText(authorInfo.getName());
            scheduleUpdateMaxY(true);
            if (avatarView != null) {
                ImageLoader.loadImage(avatarView, authorInfo.getIcon());
            }
            setAuthorInfo(authorInfo);
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper, with no delay normally and 100 ms when
     * isVipChanged is true. Nothing is posted if either view is missing or the info view has no
     * height yet.
     */
    private void scheduleUpdateMaxY(boolean isVipChanged) {
        if (scrollLayout != null && authorInfoView2 != null && authorInfoView2.getHeight() > 0) {
            Handler handler = new Handler();
            handler.postDelayed(() -> getItem(), isVipChanged ? 100 : 0);
        }
    }

    // Limits scrolling to the info view's height minus 55dp.
    private void getItem() {
        // For example, if dpToPx(55) returns 165, a 600 px info view gives max Y 435.
        scrollLayout.setMaxY(authorInfoView2.getHeight() - DensityUtils.dpToPx(55.0F));
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isHistory, LoadListener<ListItem> listener) {

    }

    @Override
    public View buildItemView(BunRecycleView root, LoadRequest request) {
        return null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // Both chat controls lead to the same login check and chat opening. A tap on the followed
        // icon is routed to the follow button, and any other id falls through to the base class.
        switch (v.getId()) {
            case R.id.header_chat:
            case R.id.iv_header_chat:
                getTabId();
                break;
            case R.id.iv_header_followed:
                if (followButton != null) {
                    // performClick runs the button's click handling even while it is GONE in the
                    // followed state.
                    followButton.performClick();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Fires when the header button's request finishes. Success maps to state 1 and failure to
     * state 0. The info view is updated first, then the header, which animates after 300 ms only
     * when the new state is followed.
     */
    private TextStateButton.OnStateChangeListener followStateListener = new TextStateButton.OnStateChangeListener() {

        @Override
        public void OnStateChange(int newState, boolean success) {
            authorInfoView2.setVipIconState(success);
            authorInfoView2.updateFollowState(success ? 1 : 0);
            applyFollowStateDelayed(success ? 1 : 0, true);
        }
    };

    /**
     * Mirrors a follow change made in the info view onto the header button, with success sent as
     * state 1. The header layout is applied at once, without animation.
     */
    private TextStateButton.OnStateChangeListener followListener = new TextStateButton.OnStateChangeListener() {
        @Override
        public void OnStateChange(int newState, boolean success) {
            String targetId = authorInfo2 != null ? authorInfo2.getUid() : "";
            followButton.requestFollow(success ? 1 : 0, targetId, followStateListener);
            applyFollowStateDelayed(success ? 1 : 0, false);
        }
    };

    /**
     * Only a change to followed with shouldDelay set waits and animates. For example, (1, true)
     * animates after 300 ms, while (1, false) and (0, true) are applied immediately.
     */
    private void applyFollowStateDelayed(int state, boolean shouldDelay) {
        if (state == 1) {
            if (shouldDelay) {
                new Handler().postDelayed(() -> animateFollowState(state), 300L);
            } else {
                setFollowState(state);
            }
        } else {
            setFollowState(state);
        }
    }

    private void animateFollowState(int state) {
        // The posted runnable can run after the fragment loses its context, so it stops here in
        // that case.
        if (AndroidUtilsCompat.isContextInvalid(getContext())) return;

        setFollowState(state);
        Animation chatAni = AnimationUtils.loadAnimation(getContext(), R.anim.chat_scale_in);
        if (chatButton != null) {
            chatButton.startAnimation(chatAni);
        }
        Animation followAni = AnimationUtils.loadAnimation(getContext(), R.anim.enter_alpha);
        if (followedIcon != null) {
            followedIcon.startAnimation(followAni);
        }
    }


    /**
     * Value 1 means followed: the follow button and chat icon are hidden, and the followed icon
     * and chat button are shown. Any other value gives the reverse. followButton is used without a
     * null check, so it must be bound first.
     */
    protected void setFollowState(int isFollow) {
        if (isFollow == 1) {
            followButton.setVisibility(View.GONE);
            if (followedIcon != null) {
                followedIcon.setVisibility(View.VISIBLE);
                followedIcon.setImageResource(R.drawable.author_followed);
            }
            if (chatButton != null) {
                chatButton.setVisibility(View.VISIBLE);
            }
            if (chatIcon != null) {
                chatIcon.setVisibility(View.GONE);
            }
        } else {
            followButton.setVisibility(View.VISIBLE);
            if (followedIcon != null) {
                followedIcon.setVisibility(View.GONE);
            }
            if (chatIcon != null) {
                chatIcon.setVisibility(View.VISIBLE);
            }
            if (chatButton != null) {
                chatButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void applyVipPageInfo(VipInfoRemoteData.VipPageInfo vipPageInfo, boolean isAnchorVipInHost) {
        super.applyVipPageInfo(vipPageInfo, isAnchorVipInHost);
        // The base class always receives the VIP data. The info view is updated only while it
        // exists and the activity is valid.
        if (authorInfoView2 != null && !AndroidUtilsCompat.isContextInvalid(getActivity())) {
            authorInfoView2.bindVipInfo(vipPageInfo, isAnchorVipInHost);
        }
    }

    @Override
    protected void onAuthorUidChanged(String uid) {
        LiveManager.getInstance().setLiveTitle(uid);
    }

    @Override
    public void onStatusChanged(String title, boolean isLiving) {
        // Live status that arrives after the activity becomes invalid is dropped.
        if (AndroidUtilsCompat.isContextInvalid(getActivity())) return;

        if (authorInfoView2 != null) {
            authorInfoView2.showLiveEntry(title, isLiving);
        }
    }

    /**
     * Requires login, tracked with the source "user_1v1chat". If checkLogin returns false, the
     * method stops. With author data, it opens a chat session using the author's name and uid and
     * records a chat-click event. Without author data, nothing happens after login.
     */
    protected void getTabId() {
        LoginFrom fromTrack = new LoginFrom("user_1v1chat");
        boolean isLogin = LoginHelper.getInstance().checkLogin(getContext(), fromTrack, AppContext.get().getString(R.string.login_title_chat));
        if (!isLogin) {
            return;
        }
        if (authorInfo2 != null) {
            Navigator.openChatSession(getContext(), 1, authorInfo2.getName(), authorInfo2.getUid(), "user");
            StatEntity statEntity = new StatEntity();
            StatDispatcher.onEvent("user_click_chat1v1", statEntity);
        }
    }

}
