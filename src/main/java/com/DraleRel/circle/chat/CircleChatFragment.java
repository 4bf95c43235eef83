/*
 * Shows a circle's team chat as a page in the host activity and loads its message list once, the
 * first time the page is visible with a session id. Touches are passed to a CircleChatPresenter,
 * and member counts and loading go to a CircleDetailActivity host when there is one. The settings
 * screen is opened with request code 555; a 556 result closes the host activity.
 */
package com.DraleRel.circle.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.R;
import com.DraleRel.chat.ChatContract;
import com.DraleRel.chat.ChatFragment;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.circle.chat.holder.MessageAdapter;
import com.DraleRel.circle.chat.view.AnnouncementTipView;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.view.ScrollChecker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class CircleChatFragment extends ChatFragment implements View.OnClickListener, CircleChatContract.CircleChatFragmentView, CircleChatCallbacks.TouchCallback, ScrollChecker.ScrollableViewProvider {
    private CircleChatContract.CircleChatPresenterView presenter;
    /**
     * 首次加载会话列表
     */
    private boolean initialized = true;
    private String sessionId;
    private AnnouncementTipView announcementView;
    private String topicId;

    @Override
    public ChatContract.ChatPresenter createPresenter() {
        return initPresenter();
    }

    /**
     * The bundle should carry "session_id" and "topic_id", which prepareSession and the stat calls
     * read.
     */
    public static CircleChatFragment newInstance(Bundle bundle) {
        CircleChatFragment fragment = new CircleChatFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        inputView.setOnTextChangeListener(this);
        announcementView = root.findViewById(R.id.announcement_layout);
        // The more button lives in the activity's layout, not the fragment's, so it is looked up
        // through the activity.
        getActivity().findViewById(R.id.opt_chat).setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareSession();
        if (isVisibleToUser) {
            // Logged with the topic id from the arguments and user or guest by login state.
            StatDispatcher.dispatch("chat_show", new StatEntity(getArguments().getString("topic_id"), "topic", User.getInstance().isLogin() ? "user" : "guest"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called from both onResume and setUserVisibleHint so the list loads on whichever comes
        // while the page is visible.
        prepareSession();
    }

    public CircleChatContract.CircleChatPresenterView initPresenter() {
        presenter = new CircleChatPresenter();
        return presenter;
    }

    @Override
    public MessageAdapter createAdapter() {
        return new MessageAdapter();
    }

    /**
     * Runs only when visible, attached and given arguments. initialized true means not yet loaded;
     * it is cleared after initMessageList, so later calls return early. An empty session_id
     * returns before clearing it, so a later call tries again.
     */
    private void prepareSession() {
        if (getUserVisibleHint() && getActivity() != null && getArguments() != null) {
            if (!initialized) {
                return;
            }
            sessionId = getArguments().getString("session_id");
            topicId = getArguments().getString("topic_id");
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            initMessageList();
            initialized = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                announcementView.setVisibility(View.GONE);
                break;
            case R.id.opt_chat:
                // Request code 555 pairs with the check in onActivityResult.
                Navigator.openCircleChatSettingForResult(this, topicId, sessionId, 555);
                StatDispatcher.dispatch("chat_click_more", new StatEntity(topicId));
                break;
        }
    }

    @Override
    public View getScrollableView() {
        if (null != messageList) {
            return messageList.findViewById(R.id.bun_recycler);
        }
        return null;
    }

    @Override
    public void showDetailTab(int count) {
        if (getActivity() instanceof CircleDetailActivity) {
            ((CircleDetailActivity) getActivity()).setMemberCount(count);
        }
    }

    @Override
    public String getStatPage() {
        return topicId;
    }

    /**
     * Reloads the presenter and sets initialized back to true, so the next prepareSession call
     * runs initMessageList again.
     */
    public void resetRecordingViews() {
        if (null != presenter) {
            presenter.reload();
        }
        initialized = true;
    }

    public void scrollToNewest() {
        if (messageList == null) {
            return;
        }
        //到底部
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getRecyclerView().getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (messageList.getRecyclerView().getAdapter() == null) {
            return;
        }
        int adapterItemCount = messageList.getRecyclerView().getAdapter().getItemCount();
        //in sight but not at the bottom
        if (lastVisibleItemPosition < adapterItemCount - 1 && lastVisibleItemPosition > 0) {
            if (adapterItemCount - lastVisibleItemPosition >= 10) {
                messageList.getRecyclerView().smoothScrollToPosition(lastVisibleItemPosition + 10);
            } else {
                messageList.getRecyclerView().smoothScrollToPosition(adapterItemCount);
            }
        }
    }

    @Override
    public void onTouchEnd() {
        if (null != presenter) {
            // A null event tells the presenter a touch ended.
            presenter.onViewTouch(null);
        }
    }

    @Override
    public void onViewTouch(MotionEvent event) {
        super.onViewTouch(event);
        if (null != presenter) {
            presenter.onViewTouch(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 556 from the settings screen finishes the host activity; other results go to the parent.
        if (requestCode == 555 && resultCode == 556) {
            getActivity().finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openCircleDetail() {
        if (getActivity() instanceof CircleDetailActivity) {
            ((CircleDetailActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void showAnnouncement(String content) {
        announcementView.showAnnouncement(content);
    }

    @Override
    protected void initMessageList() {
        super.initMessageList();
        if (sessionAdapter != null) {
            // The adapter exists only after super.initMessageList, so the presenter is attached as
            // its team state listener afterwards.
            sessionAdapter.setStateListener(presenter);
        }
    }
}
