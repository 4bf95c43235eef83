/*
 * Drives the circle detail screen: it loads the topic detail through the model, then tries to get
 * the user into the chat team for the circle's group and reports progress to the view. readIntent
 * and attachView must run before onCreate, which starts the load and registers for IM login
 * changes and a local broadcast. onDestroy undoes both. The group id arrives with the detail and
 * login status arrives from ChatLoginHelper; enterChat, reached from login, the broadcast or
 * ensureChatReady, checks membership, applies to join or submits an enter action. statusCode and
 * inTeam are the shared state, and 600 is the value set once the team is joined.
 */
package com.DraleRel.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.circle.chat.CircleChatFragment;
import com.DraleRel.circle.chat.utils.ChatLoginHelper;
import com.DraleRel.circle.data.CircleActionRequest;
import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.config.NimInitializer;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class CircleDetailPresenter implements ICircleDetailContract.ICircleDetailPresenter
        , ICircleDetailContract.DetailCallback
        , ChatLoginHelper.LoginStatusListener {
    private static final String TAG = CircleDetailPresenter.class.getSimpleName();

    private ICircleDetailContract.Model model;
    private ICircleDetailContract.ICircleDetailView view;

    private CircleActionRequest repository;

    private String topicId;
    private String groupId;
    private boolean destroyed;

    /**
     * Set to true by every checkMyTeam call, whatever the query returns. Several view updates
     * depend on it.
     */
    private boolean inTeam;
    /**
     * Whether the chat tab should be selected once joining finishes. It is seeded from the intent
     * and set again by ensureChatReady, the login path and the broadcast.
     */
    private boolean chatRequested;
    private ClearGroupMsgReceiver clearMsgReceiver;
    /**
     * Lets the first failed membership check skip applying to join. It is cleared after that one
     * use.
     */
    private boolean fromMsgPage;
    /**
     * Limits retryIMLogin to a single call for the lifetime of this presenter.
     */
    private boolean loginRetried;
    /**
     * Holds 600 once the team is joined; otherwise it holds the last code set by a failure path.
     */
    private int statusCode = 803;


    CircleDetailPresenter() {
        model = new CircleDetailModel();
        model.setCallback(this);
        repository = new CircleActionRequest();
    }

    @Override
    public void readIntent(Intent intent) {
        topicId = intent.getStringExtra("topic_id");
        fromMsgPage = intent.getBooleanExtra("from_msg_page", false);
        // Opening from the message page counts as a request for the chat tab.
        chatRequested = fromMsgPage;
    }

    @Override
    public void attachView(ICircleDetailContract.ICircleDetailView view) {
        this.view = view;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        destroyed = false;
        // With no topic id the detail is never loaded and groupId stays empty. A later
        // ensureChatReady then reaches enterChat, which shows 804.
        if (!TextUtils.isEmpty(topicId)) {
            model.loadDetail(topicId);
        }
        ChatLoginHelper.getInstance().registerLoginSyncListener(this, true, true);
        clearMsgReceiver = new ClearGroupMsgReceiver();
        IntentFilter intentFilter = new IntentFilter("action_clean_group_msg");
        // The receiver acts only on broadcasts whose group_id extra matches the current groupId.
        LocalBroadcastManager.getInstance(AppContext.get()).registerReceiver(clearMsgReceiver, intentFilter);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        destroyed = true;
        ChatLoginHelper.getInstance().registerLoginSyncListener(this, false, false);
        // A quit action is sent only when joining had reached 600.
        if (!TextUtils.isEmpty(groupId) && statusCode == 600) {
            repository.submitCircleAction(
                    User.getInstance().getYunxinAccount(),
                    User.getInstance().getYunxinToken(),
                    groupId,
                    "quit");
        }
        // The receiver exists only if onCreate ran first.
        if (clearMsgReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.get()).unregisterReceiver(clearMsgReceiver);
        }
    }


    private void enterChat() {
        // Without a group id nothing can be joined, so 804 is shown at once.
        if (TextUtils.isEmpty(groupId)) {
            statusCode = 804;
            view.showErrorCode(statusCode);
            return;
        }
        // Before the IM client is logged in, this returns silently. onLoginStatusChanged calls
        // enterChat again after a successful login.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return;
        }
        // Coming from the message page, skip joining once; otherwise apply to join the team
        if (!checkMyTeam()) {
            // Shows loading instead of applying. The next call, with fromMsgPage now false,
            // applies to join.
            if (fromMsgPage) {
                fromMsgPage = false;
                view.showLoading();
            } else {
                applyToJoinTeam();
            }
        } else {
            // The user already belongs to the team, so only the enter action is reported;
            // checkMyTeam has already updated the view through onTeamJoined.
            repository.submitCircleAction(
                    User.getInstance().getYunxinAccount(),
                    User.getInstance().getYunxinToken(),
                    groupId,
                    "enter");
        }
    }

    /**
     * Queries the team synchronously with queryTeamBlock. When the user belongs to it,
     * onTeamJoined sets 600 and the member count before true is returned.
     */
    private boolean checkMyTeam() {
        // Set before the query, so inTeam is true after any call whatever the result.
        inTeam = true;
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(groupId);
        if (team != null && team.isMyTeam()) {
            onTeamJoined(team.getMemberCount());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies to join the group asynchronously. On success, notifications are muted and the team
     * is marked joined; on failure, the service code is mapped onto statusCode.
     */
    private void applyToJoinTeam() {
        LogUtils.log(TAG, "prepare joinTeam");
        NIMClient.getService(TeamService.class)
                .applyJoinTeam(groupId, null)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onApplyResult((Team) o);
                    }

                    private void onApplyResult(Team team) {
                        // Results that arrive after onDestroy are dropped so the view is not
                        // touched.
                        if (destroyed) return;
                        // Muting runs asynchronously, and the enter action below is submitted
                        // without waiting for it.
                        NIMClient.getService(TeamService.class).muteTeam(groupId, TeamMessageNotifyTypeEnum.Mute)
                                .setCallback(new RequestCallbackWrapper() {
                                    @Override
                                    public void onResult(int code, Object o, Throwable throwable) {
                                        // onResult fires for any outcome, so the team is treated
                                        // as joined even when muting returns an error code.
                                        onMuteResult(code, (Void) o, throwable);
                                    }

                                    private void onMuteResult(int code, Void aVoid, Throwable throwable) {
                                        LogUtils.log(TAG, "joinTeam succ");
                                        if (!destroyed) {
                                            onTeamJoined(team.getMemberCount());
                                        }
                                        // Runs even after destroy, so the chat config for the
                                        // group is updated whatever the screen's state.
                                        NimInitializer.updateChatConfigList(groupId, true);
                                    }
                                });
                        repository.submitCircleAction(
                                User.getInstance().getYunxinAccount(),
                                User.getInstance().getYunxinToken(),
                                groupId,
                                "enter");
                    }

                    @Override
                    public void onFailed(int code) {
                        if (destroyed) return;
                        LogUtils.log(TAG, "joinTeam failed, code = " + code);
                        NimInitializer.notifyMode = code;
                        // Example: a failure code of 803 becomes statusCode 802, 801 stays 801,
                        // 809 becomes 600, and any other code becomes 803.
                        switch (code) {
                            case 803:
                                statusCode = 802;
                                break;
                            case 801:
                                statusCode = 801;
                                break;
                            case 809:
                                statusCode = 600;
                                break;
                            default:
                                statusCode = 803;
                                break;
                        }
                        if (inTeam) {
                            view.setChatEnabled(false);
                        }
                        // When the mapping yields 600, no error is shown and the chat tab may be
                        // selected, as after a successful join.
                        if (statusCode == 600) {
                            if (chatRequested) {
                                view.selectTab("chat");
                            }
                        } else {
                            view.setProgressVisible(false);
                            view.showErrorCode(statusCode);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        if (destroyed) return;
                        LogUtils.log(TAG, "joinTeam exception : " + throwable.getMessage());
                        // Every exception maps to 803, whatever its cause.
                        statusCode = 803;
                        view.setProgressVisible(false);
                        if (chatRequested) {
                            view.selectTab("chat");
                        }
                        if (inTeam) {
                            view.setChatEnabled(false);
                        }
                        view.showErrorCode(statusCode);
                    }
                });
    }

    /**
     * Returns true only once joining has reached 600. Otherwise it records that chat was asked for
     * and starts enterChat, so the tab switches when joining finishes.
     */
    @Override
    public boolean ensureChatReady() {
        if (inTeam && statusCode == 600) {
            return true;
        } else {
            chatRequested = true;
            enterChat();
            return false;
        }
    }

    /**
     * Shared by the synchronous membership check and the asynchronous join success. It resets the
     * notify mode to 0 and sets 600.
     */
    private void onTeamJoined(int memberCount) {
        NimInitializer.notifyMode = 0;
        statusCode = 600;
        view.setProgressVisible(true);
        view.setMemberCount(memberCount);
        if (chatRequested) {
            view.selectTab("chat");
        }
        if (inTeam) {
            view.setChatEnabled(false);
        }
    }

    /**
     * Receives the bean from the model, or null after a load error, which is ignored.
     */
    @Override
    public void onDetailLoaded(CircleDetailBean detailBean) {
        if (detailBean == null || destroyed) return;
        if (detailBean.tabs != null && detailBean.tabs.contains("chat")) {
            // The first group id wins; later detail loads never replace it.
            if (TextUtils.isEmpty(groupId)) {
                groupId = detailBean.group_id;
            }
        } else {
            // A detail without a chat tab only shows the progress view and leaves groupId unset.
            view.setProgressVisible(true);
        }
        // The view update is posted through DelayedExecutor, and showDetail checks destroyed again
        // when it runs, since the screen may be gone by then.
        DelayedExecutor.getInstance().post(() -> {
            showDetail(detailBean);
        });
    }

    private void showDetail(CircleDetailBean detailBean) {
        if (destroyed) return;
        view.showDetail(detailBean, chatRequested);
    }


    @Override
    public void onLoginStatusChanged(boolean succeed, boolean sync) {
        if (destroyed) return;
        if (!User.getInstance().isYunXinAvailable()) return;
        // A failed login sets 800 and triggers at most one retry. Later failures only update the
        // code.
        if (!succeed) {
            statusCode = 800;
            if (!loginRetried) {
                ChatLoginHelper.getInstance().retryIMLogin();
                loginRetried = true;
            }
            return;
        }
        // After login, the chat tab is reset to default and chat is re-enabled before joining is
        // tried again.
        if (inTeam) {
            if (view.currentFragment() instanceof CircleChatFragment) {
                view.selectTab("default");
                chatRequested = true;
            }
            view.setProgressVisible(false);
            view.hideLoading();
            view.setChatEnabled(true);
        }
        // Retries the join that enterChat skipped while the IM client was logged out.
        if (!TextUtils.isEmpty(groupId)) {
            enterChat();
        }
    }


    /**
     * Resets the chat tab for the current group and runs enterChat again, the same steps a
     * successful login takes when inTeam is set.
     */
    private class ClearGroupMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "action_clean_group_msg")
                    && TextUtils.equals(intent.getStringExtra("group_id"), groupId)) {
                if (destroyed) return;
                view.selectTab("default");
                chatRequested = true;
                view.setProgressVisible(false);
                view.hideLoading();
                view.setChatEnabled(true);
                enterChat();
            }
        }
    }
}
