/*
 * Shows a gift-result dialog with the winner's nickname and a row per matched user. Each row has
 * an avatar, a gender badge and a chat control. A tap on a chat control first asks the server for
 * a coin bonus through a MatchRequest that is created lazily and then shared by all rows. On
 * success with data, a chat with that user opens and the dialog closes; on error a failure toast
 * appears, and both are posted to the UI thread. The constructor stores every field before
 * initView, which reads nickname, giftHint and users.
 */
package com.DraleRel.vip.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.bean.MatchResultInfo.MatchUserInfo;
import com.DraleRel.vip.request.MatchRequest;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.live.ui.view.ClickThrottle;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MatchPrizeGiftDialog extends Dialog implements View.OnClickListener {

    private int matchId;
    private int giftId;
    private String nickname;
    private String giftHint;
    private List<MatchUserInfo> users;
    /**
     * Created on the first chat tap and reused for later taps on any row.
     */
    private MatchRequest giftApi;

    public MatchPrizeGiftDialog(Context context, int theme, int matchId, String nickname,
                                String giftHint, int giftId, List<MatchUserInfo> users) {
        super(context, theme);
        this.matchId = matchId;
        this.giftId = giftId;
        this.nickname = nickname;
        this.giftHint = giftHint;
        this.users = users;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_match_prize_gift, null);
        setContentView(view);
        view.findViewById(R.id.dialog_match_next).setOnClickListener(this);
        SimpleDraweeView giftView = view.findViewById(R.id.dialog_match_lemon_show);
        LinearLayout hintView = view.findViewById(R.id.dialog_match_gift_hint);
        // The gift image is loaded only when a hint text is present; otherwise the drawee keeps
        // its layout default.
        if (!TextUtils.isEmpty(giftHint)) {
            ImageLoader.load(giftView, "http://static.example/gift/file/gift_flower.png");
        }
        TextView nameView = view.findViewById(R.id.dialog_match_name);
        nameView.setText(nickname);
        // The dialog itself is passed along so that the asynchronous success path can close it
        // after opening the chat.
        fillUsers(this, hintView, users);
    }

    /**
     * 显示提醒弹窗
     */
    public static MatchPrizeGiftDialog showGiftDialog(Context context, int matchId, String nickname, String giftHint,
                                                      int giftId, List<MatchUserInfo> users) {
        if (context == null) {
            return null;
        }
        MatchPrizeGiftDialog dialog = new MatchPrizeGiftDialog(context, R.style.normal_dialog_style,
                matchId, nickname, giftHint, giftId, users);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_match_next: {
                StatDispatcher.report("match_result_click", new StatEntity("receive", "gift"));
                dismiss();
            }
                break;
        }
    }

    private void fillUsers(final Dialog dialog, LinearLayout root, List<MatchUserInfo> users) {
        // Existing rows are removed first, so a repeat call does not stack duplicates. A null or
        // empty list hides the container and stops.
        root.removeAllViews();
        if (users == null || users.size() <= 0) {
            root.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            final MatchUserInfo user = this.users.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every row, the first included, gets a 15dp left margin.
            params.leftMargin = DensityUtils.dp2px(15);
            View userView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_match_user_info, null);
            userView.setLayoutParams(params);

            SimpleDraweeView headView = userView.findViewById(R.id.dialog_match_head);
            ImageLoader.load(headView, user.avatar);
            final View clickView = userView.findViewById(R.id.dialog_match_chat);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A throttled tap returns before any stat or request is sent, which keeps
                    // rapid repeats from firing extra bonus requests.
                    if (ClickThrottle.isThrottled(2000L)) {
                        return;
                    }
                    StatDispatcher.report("match_result_click", new StatEntity("receive",
                            "gift", String.valueOf(matchId), user.uid));
                    if (giftApi == null) {
                        giftApi = new MatchRequest();
                    }
                    // The giftId, the row's uid and matchId go with the "match" source; the
                    // callback then chooses between opening the chat and showing the failure
                    // toast.
                    giftApi.requestCoinBonus(giftId, user.uid, matchId, "match", new ResultListenerDelegate<CoinRemoteData>() {
                        @Override
                        public void onSuccess(CoinRemoteData data, RequestTracker h1) {
                            // Success with a null payload or null inner data does nothing: no
                            // chat, no toast, and the dialog stays open.
                            if (data != null && data.data != null) {
                                ThreadUtils.runOnUiThread(() -> openGiftChat(user, dialog));
                            }
                        }

                        @Override
                        public void onError(RequestTracker h1, int code, String error) {
                            ThreadUtils.runOnUiThread(() -> showGiveFailure(clickView));
                        }
                    });
                }
            });

            View ltView = userView.findViewById(R.id.dialog_match_lt);
            ImageView sexImgBt = userView.findViewById(R.id.dialog_match_sex_img);
            // Gender 1 gets the woman styling and 2 the man styling; any other value hides the
            // badge.
            if (user.gender == 1) {
                ltView.setBackgroundResource(R.drawable.dialog_woman_bg);
                sexImgBt.setImageResource(R.drawable.dialog_woman);
            } else if (user.gender == 2) {
                ltView.setBackgroundResource(R.drawable.dialog_man_bg);
                sexImgBt.setImageResource(R.drawable.dialog_man);
            } else {
                ltView.setVisibility(View.GONE);
            }

            root.addView(userView);
        }
        // Making the container visible here undoes a GONE left by an earlier call with an empty
        // list.
        if (root.getChildCount() > 0) {
            root.setVisibility(View.VISIBLE);
        }
    }

    private void openGiftChat(MatchUserInfo user, Dialog dialog) {
        // Opens the chat session under the "match" source with the user's name and uid, then
        // closes the dialog handed over from fillUsers.
        Navigator.openChatSession(getContext(), 1, user.name, user.uid, "match");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showGiveFailure(View view) {
        // The toast uses the tapped view's context and the dialog's localized failure text.
        ToastUtils.showToast(view.getContext(), getContext().getString(R.string.give_failure));
    }
}
