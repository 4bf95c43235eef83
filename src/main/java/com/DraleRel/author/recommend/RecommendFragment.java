/*
 * Shows a grid of recommended authors and lets the user follow them all at once. When the view is
 * created it reports a "show" stat and requests 9 users, then binds them in order into the grid's
 * existing children. The follow-all button requires login and collects every recommended uid
 * before sending one batch follow request. The host's loading indicator shows while that request
 * is pending. On success the results are copied back onto the users, the buttons are refreshed,
 * follow-all is hidden, a toast is shown and the host closes after 1000 ms. The close and
 * follow-all clicks are reported under "sign_user_recommend".
 */
package com.DraleRel.author.recommend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.home.bean.follow.FollowAuthorsRemoteData;
import com.DraleRel.home.bean.follow.FollowResult;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.remote.LemonRemoteApi;
import com.peldavo.dralerel.callback.LoadingIndicator;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Created on first load and reused by later loads.
     */
    private LemonRemoteApi recommendRequest;

    /**
     * Every child must be an InterestableAuthorView, because forEachItem casts each one.
     */
    private GridLayout contentLayout;
    /**
     * The last non-empty list that was shown. It supplies the ids for follow-all and the users
     * that receive follow results.
     */
    private List<HomeChatUser> recommendUsers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_author_reccommend_layout, container, false);
        // This root listener consumes taps on the panel so they do not reach the activity's close
        // handler; onClick ignores the root's id.
        rootView.setOnClickListener(this);
        View closeButton = rootView.findViewById(R.id.img_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        View followAllButton = rootView.findViewById(R.id.btn_follow_all);
        if (followAllButton != null) {
            followAllButton.setOnClickListener(this);
        }
        contentLayout = rootView.findViewById(R.id.content_layout);
        // Reported when the view is created, before any users have loaded.
        reportStat("show", "");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid shows at most as many users as it has children.
        loadRecommendUsers(9);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_close) {
            // 关闭 弹窗
            closeHost();
            // 上报点击事件
            reportStat("click", "close");
        } else if (id == R.id.btn_follow_all) {
            // 一键关注
            followAll(view);
            reportStat("click", "followall");
        }
    }

    private void reportStat(String action, String label) {
        // 上报统计事件
        StatEntity statEntity = new StatEntity(
                action, //行为
                label //标签
        );
        StatDispatcher.report("sign_user_recommend", statEntity);
    }

    private void closeHost() {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    protected void loadRecommendUsers(int userCount) {
        if (recommendRequest == null) {
            recommendRequest = new LemonRemoteApi();
        }
        if (recommendRequest != null) {
            recommendRequest.loadChatMessages(userCount, true,
                    new NoOpResultListener<ChatRemoteData>() {
                        @Override
                        public void onSuccess(ChatRemoteData chatRemoteData, RequestTracker requestTracker) {
                            super.onSuccess(chatRemoteData, requestTracker);
                            // Binding touches views, so it is posted to the UI thread.
                            ThreadUtils.runOnUiThread(() -> handleChatData(chatRemoteData));
                        }

                        private void handleChatData(ChatRemoteData chatRemoteData) {
                            showUsers(chatRemoteData.data.users);
                        }

                        @Override
                        public void onError(RequestTracker requestTracker, int i, String s) {
                            super.onError(requestTracker, i, s);

                        }
                    }
            );

        }
    }

    private void showUsers(List<HomeChatUser> userList) {
        // A null or empty list keeps the previous users and views.
        if (userList == null || userList.isEmpty()) {
            return;
        }
        recommendUsers = userList;
        forEachItem(userList, RecommendFragment::bindUserToView);
    }

    private static void bindUserToView(InterestableAuthorView itemView, HomeChatUser user) {
        itemView.bindUser(user);
    }

    private static void updateFollowStateOf(InterestableAuthorView itemView, HomeChatUser user) {
        itemView.updateFollowState(user);
    }

    // 遍历子视图
    private void forEachItem(List<HomeChatUser> userList, ItemBinder binder) {
        // Child i is paired with user i, stopping at whichever runs out first. With 9 children and
        // 6 users, children 0 to 5 are bound and 6 to 8 are left as they were. With 12 users,
        // users 9 to 11 are ignored.
        int itemCount = contentLayout.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            InterestableAuthorView itemView = (InterestableAuthorView) contentLayout.getChildAt(i);
            if (i >= userList.size()) {
                break;
            }
            HomeChatUser user = userList.get(i);
            if (binder != null) {
                binder.Run(itemView, user);
            }
        }
    }

    private void updateFollowStates(List<HomeChatUser> userList) {
        // 更新关注时的状态
        forEachItem(userList, RecommendFragment::updateFollowStateOf);
    }

    private void followAll(View button) {
        Context context = button.getContext();
        // 判断登录
        LoginFrom loginFrom = new LoginFrom("group_follow_all");
        // When the user is not logged in, nothing is sent.
        if (!LoginHelper.getInstance().requireLoginFrom(context, loginFrom)) {
            return;
        }

        // 获取用户ID列表
        List<String> ids = collectUserIds();
        // No request is sent when no users have loaded.
        if (ids.isEmpty()) {
            return;
        }

        // 请求批量关注
        LemonRemoteApi lemonRemoteApi = new LemonRemoteApi();
        // followAuthors returns whether the request was sent. The loading indicator is shown only
        // in that case, and both callbacks hide it.
        boolean sending = lemonRemoteApi.followAuthors(context, ids, false,
                new NoOpResultListener<FollowAuthorsRemoteData>() {
                    @Override
                    public void onSuccess(FollowAuthorsRemoteData servedRequestResult,
                                  RequestTracker tracker) {
                        super.onSuccess(servedRequestResult, tracker);
                        setLoading(false);
                        // The map is keyed by uid as a string. A user with no entry keeps the
                        // is_follow it already had.
                        Map<String, FollowResult> followResult = servedRequestResult.getFollowResult();
                        // With an empty result or no users, only the indicator is hidden; the
                        // buttons stay and the panel stays open.
                        if (followResult.isEmpty() || recommendUsers == null ||
                                recommendUsers.isEmpty()) {
                            return;
                        }

                        // 更新用户状态
                        for (HomeChatUser user : recommendUsers) {
                            FollowResult userFollowResult = followResult.get(String.valueOf(user.uid));
                            if (userFollowResult != null) {
                                user.is_follow = userFollowResult.is_follow;
                            }
                        }
                        ThreadUtils.runOnUiThread(() -> handleFollowAllSuccess(button));
                        // The refresh is posted first, and the host is closed 1000 ms later.
                        ThreadUtils.runOnUiThreadDelayed(() -> closeHostActivity(), 1000L);

                    }

                    // 处理关注成功
                    private void handleFollowAllSuccess(View button) {
                        // 更新关注后的状态
                        updateFollowStates(recommendUsers);
                        // INVISIBLE keeps the button's space in the layout.
                        button.setVisibility(View.INVISIBLE);

                        ToastUtils.show(button.getContext(), R.string.onekey_follow_sucess);
                    }

                    // 关闭弹窗
                    private void closeHostActivity() {
                        closeHost();
                    }

                    @Override
                    public void onError(RequestTracker tracker, int errorCode, String message) {
                        super.onError(tracker, errorCode, message);
                        setLoading(false);
                    }
                }
        );
        if (sending) {
            setLoading(true);
        }
    }

    // 收集用户id
    private List<String> collectUserIds() {
        // Always returns a new list, which is empty when nothing has loaded. It holds one id per
        // user, in list order.
        List<String> ids = new ArrayList<>();
        if (recommendUsers == null || recommendUsers.isEmpty()) {
            return ids;
        }

        for (HomeChatUser user : recommendUsers) {
            ids.add(String.valueOf(user.uid));
        }

        return ids;
    }

    private void setLoading(boolean loading) {
        Context context = getContext();
        // Does nothing when the fragment is detached or the host does not implement
        // LoadingIndicator.
        if (context == null) {
            return;
        }
        if (context instanceof LoadingIndicator) {
            if (loading) {
                ((LoadingIndicator) context).showLoadingIndicator();
            } else {
                ((LoadingIndicator) context).hideLoadingIndicator();
            }
        }
    }

    // 对子项的绑定
    public interface ItemBinder {
        /**
         * forEachItem calls this once for each child and user pair it binds.
         */
        void Run(InterestableAuthorView itemView, HomeChatUser user);
    }
}
