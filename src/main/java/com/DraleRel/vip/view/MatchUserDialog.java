/*
 * Shows a matched user's profile card (name, gender badge, age, constellation, post count,
 * signature, avatar) with chat, next, follow and avatar actions. If the user is logged in when the
 * dialog is built, openChat is scheduled for one second later. It opens the chat unless a chat or
 * next tap has set autoChatCancelled or the held context is gone. The context is held through a
 * weak reference, so the delayed task does not keep it reachable. A manual chat tap checks login,
 * notifies a ChatRequestListener only for users who logged in after creation, opens the chat and
 * closes the dialog 300 ms later.
 */
package com.DraleRel.vip.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.vip.bean.MatchResultInfo.MatchUserInfo;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

public class MatchUserDialog extends Dialog implements View.OnClickListener {

    private MatchUserInfo userInfo;
    private WeakReference<Context> contextRef;
    private SimpleDraweeView headView;
    private View likeButton;
    private ChatRequestListener chatListener;
    private boolean isLoggedIn;
    /** Set once the user taps chat or next, so the automatic chat no longer runs. */
    private boolean autoChatCancelled;

    public MatchUserDialog(Context context, int theme, MatchUserInfo userInfo) {
        super(context, theme);
        this.userInfo = userInfo;
        initView(context);
    }

    private void initView(Context context) {
        // A null user leaves the dialog without content or listeners. contextRef also stays null,
        // which makes openChat return early.
        if (userInfo == null) {
            return;
        }
        this.contextRef = new WeakReference<>(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_match_head, null);
        setContentView(view);
        likeButton = view.findViewById(R.id.dialog_match_like);
        headView = view.findViewById(R.id.dialog_match_head);
        headView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        view.findViewById(R.id.dialog_match_next).setOnClickListener(this);
        view.findViewById(R.id.dialog_match_chat).setOnClickListener(this);
        TextView nameView = view.findViewById(R.id.dialog_match_name);
        String name = userInfo.name;
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }

        View ltView = view.findViewById(R.id.dialog_match_lt);
        ImageView sexImgBt = view.findViewById(R.id.dialog_match_sex_img);
        if (userInfo.gender == 1) {
            ltView.setBackgroundResource(R.drawable.dialog_woman_bg);
            sexImgBt.setImageResource(R.drawable.dialog_woman);
        } else if (userInfo.gender == 2) {
            ltView.setBackgroundResource(R.drawable.dialog_man_bg);
            sexImgBt.setImageResource(R.drawable.dialog_man);
        } else {
            ltView.setVisibility(View.GONE);
        }

        TextView ageView = view.findViewById(R.id.dialog_match_age);
        // Age is always written, unlike name, constellation and signature, which keep the layout
        // text when empty.
        ageView.setText(String.valueOf(userInfo.age));

        TextView constellationView = view.findViewById(R.id.dialog_match_constellation);
        if (!TextUtils.isEmpty(userInfo.constellation)) {
            constellationView.setText(userInfo.constellation);
        }

        TextView dynamicView = view.findViewById(R.id.dialog_match_dynamic);
        // The post count is joined directly to the localized suffix; no separator is added here.
        dynamicView.setText(userInfo.dynamic + context.getString(R.string.publicaciones));

        TextView signView = view.findViewById(R.id.dialog_match_sign);
        String sign = userInfo.sign;
        if (!TextUtils.isEmpty(sign)) {
            signView.setText(sign);
        }

        String avatar = userInfo.avatar;
        ImageLoader.load(headView, avatar);
        // The login state is captured once. Later logins do not change it, and onClick relies on
        // that to decide whether to call requestChat.
        isLoggedIn = User.getInstance().isLogin();
        // Logged-in users are taken straight to the chat after a short delay
        if (isLoggedIn) {
            ThreadUtils.runOnUiThreadDelayed(() -> openChat(), 1000);
        }
    }

    private void openChat() {
        // Returns before navigating when a user tap has already cancelled the auto chat, when
        // there is no reference, when the context has been collected, or when it is reported
        // destroyed.
        if (autoChatCancelled || contextRef == null || contextRef.get() == null || AndroidUtilsCompat.isContextDestroyed(contextRef.get())) {
            return;
        }
        Navigator.openChatSession(contextRef.get(), 1, userInfo.name, userInfo.uid, "match");
        // Reports the same chat stat as a manual tap, so both paths count alike.
        StatDispatcher.report("match_result_click", new StatEntity("chat", "user", userInfo.uid));
        // The dialog may already have been closed during the delay (e.g. with back), so it is
        // dismissed only if it is still showing.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 显示提醒弹窗
     */
    public static MatchUserDialog showUserDialog(Context context, MatchUserInfo userInfo) {
        if (context == null) {
            return null;
        }
        MatchUserDialog dialog = new MatchUserDialog(context, R.style.normal_dialog_style, userInfo);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public void setChatListener(ChatRequestListener chatListener) {
        this.chatListener = chatListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_match_chat: {
                // The flag is set before anything else, so the pending automatic openChat cannot
                // open a second chat session.
                autoChatCancelled = true;
                StatDispatcher.report("match_result_click", new StatEntity("chat", "user", userInfo.uid));
                // When checkLogin returns false, no chat opens and the dialog stays up, but the
                // automatic chat remains cancelled.
                if (LoginHelper.getInstance()
                        .checkLogin(getContext(), new LoginFrom("match"))) {
                    // Users logged in at creation get the chat (automatic or by this tap) without
                    // requestChat, so only users who logged in afterwards trigger it.
                    if (chatListener != null && !isLoggedIn) {
                        chatListener.requestChat(userInfo.uid);
                    }
                    Navigator.openChatSession(getContext(), 1, userInfo.name, userInfo.uid, "match");
                    // The Handler posts on the current thread's looper. dismissIfDetached
                    // re-checks the context and the showing state, because the dialog may already
                    // be gone after 300 ms.
                    new Handler().postDelayed(() -> {
                        dismissIfDetached();
                    }, 300);
                }
            }
                break;
            case R.id.dialog_match_next: {
                // Cancelling here too keeps a pending automatic chat from firing after the user
                // has moved on.
                autoChatCancelled = true;
                dismiss();
            }
                break;
            case R.id.dialog_match_like: {
                StatDispatcher.report("match_result_click", new StatEntity("follow", "user", userInfo.uid));
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("match"))) {
                    LemonRemoteApi remoteApi = new LemonRemoteApi();
                    remoteApi.setContentStatus(getContext(), userInfo.uid, false,
                            new NoOpResultListener<LemonRemoteData>() {
                                @Override
                                public void onSuccess(LemonRemoteData data, RequestTracker h) {
                                    // On success the like button is hidden on the UI thread and a
                                    // joined toast is shown.
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            likeButton.setVisibility(View.GONE);
                                            ToastUtils.showToast(v.getContext(), getContext().getString(R.string.circle_joined));
                                        }
                                    });
                                }

                                @Override
                                public void onError(RequestTracker h, int code, String error) {
                                    // An empty server message falls back to the localized
                                    // follow-failure text.
                                    if (TextUtils.isEmpty(error)) {
                                        error = getContext().getString(R.string.follow_author_failed);
                                    }
                                    ToastUtils.showToast(v.getContext(), error);
                                }
                            });
                }
            }
            break;
            case R.id.dialog_match_head: {
                // Avatar taps only report a stat and leave the dialog open.
                StatDispatcher.report("match_result_click", new StatEntity("avatar ", "user", userInfo.uid));
            }
            break;
        }
    }

    /**
     * Receives the other user's uid when a user who was not logged in at creation taps chat after
     * logging in.
     */
    public interface ChatRequestListener {
        void requestChat(String toId);
    }

    private void dismissIfDetached() {
        // Closes the dialog only while the context is alive and the dialog is still showing, so a
        // late call after the host has finished or after another dismissal does nothing.
        if (!AndroidUtilsCompat.isContextDestroyed(getContext())) {
            if (isShowing()) {
                dismiss();
            }
        }
    }
}
