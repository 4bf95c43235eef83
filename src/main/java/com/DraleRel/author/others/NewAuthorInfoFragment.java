package com.DraleRel.author.others;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorCircleView;
import com.DraleRel.author.view.AuthorFeedTabView;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.NewAuthorInfoView;
import com.DraleRel.chat.ChatLauncher;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.ScrollableLayout;
import com.DraleRel.view.TextStateButton;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.image.BitmapLoader;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.funny.R;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

/**
 * Builds a profile page for an author, with an info header, a circle view and a tabbed feed inside
 * a ScrollableLayout. The layout's maximum scroll is the sum of the header and circle heights, and
 * it is recomputed whenever author info arrives. onAttach reads the AuthorInfo from
 * "AUTHOR_INFO_KEY", and onCreateView builds the views and reports "user_show". The follow state
 * loops between two views. NewAuthorInfoView's follow listener, chatStateListener, pushes the
 * state into LemonFollowButton together with followStateListener, and that listener writes the
 * state back into NewAuthorInfoView. For another user's profile, the chat button opens a
 * one-to-one chat once the login check passes. The sticky header appears past 86 dp of scroll, and
 * the BunRecycleView.Listener methods do nothing.
 */
public class NewAuthorInfoFragment extends Fragment implements View.OnClickListener, NewAuthorInfoView.Listener, BunRecycleView.Listener {

    private View rootView;

    private AuthorInfo authorInfo;
    private ScrollableLayout scrollLayout;
    private AuthorFeedTabView feedTabView;
    private NewAuthorInfoView authorInfoView;
    private AuthorCircleView circleView;
    private SimpleDraweeView avatarView;
    private TextView nameText;

    // 滚动超过该距离时显示顶部栏
    private int headerHeight = DensityUtils.dp2px(86.0f);

    /**
     * A null bundle leaves the arguments unset, so onAttach finds no author and every uid stays
     * empty.
     */
    public static NewAuthorInfoFragment newInstance(Bundle data) {
        NewAuthorInfoFragment fragment = new NewAuthorInfoFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }
    public NewAuthorInfoFragment() {
    }
    @Override
    public void onAttach(Context context) {
        // Must run before onCreateView, which uses authorInfo; any missing or mistyped argument
        // leaves it null.
        super.onAttach(context);
        Bundle bundle = getArguments();

        if (bundle != null) {
            Serializable extra = bundle.getSerializable("AUTHOR_INFO_KEY");
            if (extra instanceof AuthorInfo) {
                authorInfo = (AuthorInfo) extra;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ej, container, false);
        initViews(rootView);
        // An empty uid is still reported with the stat.
        String uid = "";
        if (authorInfo != null && !TextUtils.isEmpty(authorInfo.getUid())) {
            uid = authorInfo.getUid();
        }
        StatEntity statEntity = new StatEntity(uid);
        StatReporter.report("user_show", statEntity);
        return rootView;
    }

    /**
     * Handed to followButton. It ignores id and maps the boolean to the integer state 1 or 0 of
     * authorInfoView.
     */
    private TextStateButton.OnStateChangeListener followStateListener = new TextStateButton.OnStateChangeListener() {
        @Override
        public void OnStateChange(int id, boolean isOn) {
            authorInfoView.setFollowing(isOn);
            authorInfoView.setFollowState(isOn ? 1 : 0);
        }
    };

    /**
     * Registered as the follow listener of authorInfoView. It passes the new state and the author
     * uid on to followButton, together with followStateListener, so that later changes on the
     * button flow back.
     */
    private TextStateButton.OnStateChangeListener chatStateListener = new TextStateButton.OnStateChangeListener() {
        @Override
        public void OnStateChange(int id, boolean isOn) {
            // Only a missing author gives an empty string here; a null uid from the author is
            // passed on as null.
            String uid = authorInfo != null ? authorInfo.getUid() : "";
            followButton.updateFollowState(isOn ? 1 : 0, uid, followStateListener);
        }
    };

    private void initViews(View parent) {
        feedTabView = (AuthorFeedTabView) parent.findViewById(R.id.jj);
        feedTabView.setReportLabelPrefix("author");
        String uid = "";
        // Unlike the checks further down, a null uid from the author is passed as is to the tab
        // and circle views.
        if (authorInfo != null) {
            uid = authorInfo.getUid();
        }
        feedTabView.setAuthorUid(uid);
        circleView = (AuthorCircleView) parent.findViewById(R.id.bb);
        circleView.setAuthorUid(uid);

        stickyHeader = parent.findViewById(R.id.bq);
        avatarView = (SimpleDraweeView) parent.findViewById(R.id.bg);
        if (authorInfo != null) {
            BitmapLoader.loadImage((View) avatarView, authorInfo.getIcon());
        }
        nameText = (TextView) parent.findViewById(R.id.bs);
        chatButton = (TextView) parent.findViewById(R.id.lf);
        chatButton.setVisibility(View.VISIBLE);
        chatButton.setOnClickListener(this);
        followButton = (LemonFollowButton) parent.findViewById(R.id.lg);
        // The button starts unfollowed with an empty uid until authorInfoView reports the real
        // state through chatStateListener.
        followButton.updateFollowState(0, "", followStateListener);
        chatContainer = parent.findViewById(R.id.lj);

        // For example, a uid of another user shows the chat row, while the current user's own uid
        // or an empty uid hides it.
        if (!TextUtils.isEmpty(uid) && !uid.equals(User.getInstance().getId())) {
            chatContainer.setVisibility(View.VISIBLE);
        } else {
            chatContainer.setVisibility(View.GONE);
        }

        authorInfoView = (NewAuthorInfoView) parent.findViewById(R.id.b3);
        authorInfoView.setAuthorInfoListener(this);
        authorInfoView.setIdentity(2);
        authorInfoView.setAuthorInfo(authorInfo);
        authorInfoView.setFollowListener(chatStateListener);
        authorInfoView.refreshLayout();
        scrollLayout = (ScrollableLayout) parent.findViewById(R.id.c0);
        scrollLayout.getHelper().attach(feedTabView);

        scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                updateHeaderVisibility(currentY);
            }
        });

        // This first call runs before layout, when getHeight returns 0, which is why
        // showAuthorInfo calls it again.
        updateMaxScroll();

        // Finishes the host activity, if still attached, when this view is tapped.
        parent.findViewById(R.id.bh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
    private View stickyHeader;
    private View chatContainer;
    private TextView chatButton;
    private LemonFollowButton followButton;

    private void updateHeaderVisibility(int currentY) {
        // currentY equal to headerHeight already shows the header.
        if (currentY < headerHeight) {
            stickyHeader.setVisibility(View.GONE);
        } else {
            stickyHeader.setVisibility(View.VISIBLE);
        }
    }

    // NewAuthorInfoView.Listener
    @Override
    public void showAuthorInfo(AuthorInfo authorInfo) {
        if (authorInfo != null) {
            nameText.setText(authorInfo.getName());
            // The info header may have changed size, so the maximum scroll is recomputed.
            updateMaxScroll();
        }
    }

    private void updateMaxScroll() {
        // The null guard covers a call before initViews has assigned the views. For example, a 300
        // px header and a 120 px circle give a maximum of 420 px.
        if (scrollLayout != null && authorInfoView != null && circleView != null) {
            scrollLayout.setMaxY(authorInfoView.getHeight() + circleView.getHeight());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only chatButton has this fragment as its click listener, so other ids fall through.
        if (id == R.id.lf) { // chatButton
            // The chat opens only if checkLogin returns true; otherwise nothing more happens here,
            // and the click is tagged "user_1v1chat".
            if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("user_1v1chat"))) {
                if (authorInfo != null) {
                    ChatLauncher.launch(getContext(), 1, authorInfo.getName(), authorInfo.getUid(), "user", false);
                    // Reported only after the chat has actually been launched.
                    StatReporter.report("user_click_chat1v1", new StatEntity());
                }
            }

        }
    }

    // BunRecycleView.Listener
    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean loadMore, DataCallback<ListItem> callback) {

    }

    @Override
    public void onLoadFinished() {

    }
}
