/*
 * Lays out a join button that, once given a team id, sends joinFansTeam and drives the follow-up
 * UI through a JoinCallback. The button is disabled while the request runs. On success, the stat
 * events go out first; then, on the main thread, a success dialog for the callback's team item is
 * shown (or cancellation is reported if there is none), and the returned gift is handed to
 * onJoinSuccess. On failure, it reports stats, re-enables the button and, for code 5001, offers a
 * recharge dialog. Both paths stop early if the hosting context is destroyed.
 */
package com.dralerel.live.fans.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.fans.FansTeamRepository;
import com.dralerel.live.fans.bean.FansTeamItem;
import com.dralerel.live.fans.bean.JoinFansTeamRemoteData;
import com.dralerel.live.fans.dialog.FansTeamSuccessDialog;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.dialog.DraleRelDialog;

public class ApplyJointFansTeamLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * A null or empty id makes a click do nothing.
     */
    private String teamId;
    private TextView joinButton;
    private JoinCallback callback;

    public ApplyJointFansTeamLayout(Context context) {
        super(context);
    }

    public ApplyJointFansTeamLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplyJointFansTeamLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the inflated layout lacks btn_joint, no listener is attached and joining can never
        // start.
        joinButton = (TextView) findViewById(R.id.btn_joint);
        if (joinButton != null) {
            joinButton.setOnClickListener(this);
        }
    }

    public ApplyJointFansTeamLayout setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public ApplyJointFansTeamLayout setCallback(JoinCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view == joinButton) {
            joinTeam(view);
        }
    }

    private void joinTeam(final View button) {
        // Checked before the button is disabled, so an empty id never leaves the button stuck
        // disabled.
        if (TextUtils.isEmpty(teamId)) {
            return;
        }

        FansTeamRepository repository = new FansTeamRepository();
        // Disabled up front to block double joins; only the error path re-enables it, so after a
        // success it stays disabled.
        button.setEnabled(false);
        repository.joinFansTeam(teamId, new NoOpResultListener<JoinFansTeamRemoteData>() {
            @Override
            public void onSuccess(final JoinFansTeamRemoteData data, RequestTracker requestTracker) {
                super.onSuccess(data, requestTracker);
                // Stats are sent before the destroyed check, so a join that finishes after the
                // screen closed is still reported.
                reportJoin("success", 0, data);
                // Skips all UI work once the hosting context is destroyed, so no dialog is shown
                // on a dead screen.
                if (AndroidUtilsCompat.isContextDestroyed(getContext())) {
                    return;
                }

                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        applyGift(data);
                    }
                });
            }

            private void applyGift(JoinFansTeamRemoteData data) {
                onGiftReceived(data.getGiftResult());
            }

            @Override
            public void onError(RequestTracker requestTracker, int code, String message) {
                reportJoin("failed", code, null);
                if (AndroidUtilsCompat.isContextDestroyed(getContext())) {
                    return;
                }

                // Any error, not just 5001, re-enables the button so the user can try again.
                button.setEnabled(true);
                // not enough coins to join
                if (code == 5001) {
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            showNoCoins();
                        }
                    });
                }
            }

            private void showNoCoins() {
                showNoCoinsDialog();
            }
        });
    }

    protected void reportJoin(String type, int code, JoinFansTeamRemoteData data) {
        // The first event records the outcome, team id and error code as text; a success passes 0,
        // a coin shortage passes "5001".
        StatDispatcher.dispatch("fangsroup_join", new StatEntity("click", type, "", teamId, code + ""));
        // The coin deduction event is sent only for a success that returned a gift, with the
        // gift's gift_coin as its value.
        if ("success".equalsIgnoreCase(type) && data != null && data.getGiftResult() != null) {
            GiftItemBean gift = data.getGiftResult();
            StatDispatcher.dispatch("live_gold_deduct", new StatEntity(String.valueOf(gift.gift_coin), "truelove"));
        }
    }

    private void onGiftReceived(GiftItemBean giftItemBean) {
        // finishJoin runs before the null checks, so the success dialog or cancel notice happens
        // even when no gift came back.
        finishJoin();
        if (callback == null || giftItemBean == null) {
            return;
        }

        // A count of zero is treated as one, changing the returned bean itself; a gift with
        // giftNumber 0 reaches the callback as 1.
        if (giftItemBean.giftNumber == 0) {
            giftItemBean.giftNumber = 1;
        }

        callback.onJoinSuccess(giftItemBean);
    }

    protected void finishJoin() {
        // Without a callback or team item no dialog appears and onJoinCancelled fires at once;
        // otherwise it fires when the dialog is confirmed, after onJoinSuccess has already been
        // called.
        if (!showMemberDialog()) {
            notifyCancel();
        }
    }

    public void showNoCoinsDialog() {
        // Confirm opens the recharge page; cancel has no listener and only dismisses.
        new DraleRelDialog.Builder()
                .setTitle(AppContext.getInstance().getString(R.string.joint_fansteam_nomore_coins))
                .hideContent()
                .setConfirmText(AppContext.getInstance().getString(R.string.recharge), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRechargeClick(view);
                    }
                })
                .setCancelText(AppContext.getInstance().getString(R.string.live_cancel), null)
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .create(getContext())
                .show();
    }

    private void onRechargeClick(View view) {
        openRecharge();
    }

    private void openRecharge() {
        String pageId = LiveController.getInstance().getGiftPackPage();
        // The hosting context is cast to Activity, so this layout must live in an Activity
        // context; 125 and the source tag go to the UI callback unchanged.
        LiveController.getInstance().getUiCallback().showDialog((Activity) getContext(), 125, "join_fans_team", pageId);
    }

    private boolean showMemberDialog() {
        if (callback == null) {
            return false;
        }

        // The host decides through getTeamItem whether a success dialog appears at all.
        FansTeamItem fansTeamItem = callback.getTeamItem();
        if (fansTeamItem == null) {
            return false;
        }

        FansTeamSuccessDialog.SuccessDialogArgs successDialogArgs = new FansTeamSuccessDialog.SuccessDialogArgs();
        successDialogArgs.setItem(fansTeamItem);
        successDialogArgs.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });

        FansTeamSuccessDialog dialog = new FansTeamSuccessDialog(getContext(), successDialogArgs);
        dialog.show();
        return true;
    }

    private void onConfirmClick(View view) {
        notifyCancel();
    }

    private void notifyCancel() {
        if (callback != null) {
            callback.onJoinCancelled();
        }
    }

    /**
     * Implemented by the host: it receives the gift after a join, hears when the join flow is
     * finished or dismissed, and supplies the team shown in the success dialog.
     */
    public interface JoinCallback {
        void onJoinSuccess(GiftItemBean gift);

        void onJoinCancelled();

        FansTeamItem getTeamItem();
    }
}
