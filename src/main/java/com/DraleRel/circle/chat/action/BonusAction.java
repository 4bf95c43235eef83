/*
 * Runs the gift flow of a one-to-one chat: showPanel opens a ChatBonusDialog, and a gift click
 * either asks VipRepository to send the gift or opens a purchase screen with request code 25. The
 * purchase screen is chosen when the value last saved through VipManager.setExpireTime is below
 * the gift's coin count. Results come back two ways: the repository's reward LiveData reaches
 * onSendResult, and the purchase result reaches onActivityResult. Both paths forward the selected
 * attachment to the chat listener on success and report a gift_send stat either way. The
 * constructor subscribes to balance, gift config and reward LiveData, so the setters for target,
 * session and source should be called before a gift is clicked.
 */
package com.DraleRel.circle.chat.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.DraleRel.R;
import com.DraleRel.chat.p2p.bonus.ChatBonusAttachment;
import com.DraleRel.chat.p2p.bonus.ChatBonusDialog;
import com.DraleRel.circle.chat.CircleChatCallbacks.ChatInputCallback;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.bean.BonusParam;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.conf.BonusConfRemoteData;
import com.DraleRel.vip.data.VipRepository;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;

/**
 * 礼物操作
 */

public class BonusAction extends ChatAction {

    /**
     * Created on the first showPanel and reused afterwards; every handler checks it for null
     * because LiveData can deliver before the dialog exists.
     */
    private ChatBonusDialog bonusDialog;
    /**
     * Obtained through ViewModelProviders for the fragment, so it is the same VipRepository
     * instance anything else in that fragment gets for this class.
     */
    private VipRepository viewModel;

    private String targetId;
    private String sessionId;
    private String source;
    private String toName;

    /**
     * Subscribes at once, so the fragment must be non-null here, while getFragment may return null
     * later.
     */
    public BonusAction(Fragment fragment, ChatInputCallback chatListener) {
        super(fragment, chatListener);
        observeViewModel(fragment);
    }

    @Override
    public void showPanel(boolean keyboardShowing) {
        showBonusDialog(getFragment());
    }

    /**
     * Returns true for code 25 even when data or the attachment is missing, so the caller counts
     * the result as consumed; any other code returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // 购买礼物页面返回
        if (requestCode == 25) {
            if (data != null) {
                ChatBonusAttachment attachment = (ChatBonusAttachment) data
                        .getSerializableExtra("key_attachment");

                if (attachment != null) {
                    // Only RESULT_OK sends the attachment; a failed result still goes to
                    // finishBonus(false), which asks for a fresh balance if the dialog is visible.
                    boolean success = resultCode == Activity.RESULT_OK;
                    if (success) {
                        sendAttachment(attachment);
                    }

                    // 无论成功与否都上报
                    StatDispatcher.dispatch("gift_send",
                            new StatEntity("chat1v1", success ? "success" : "fail", String.valueOf(attachment.getGiftId()), source));
                    finishBonus(success);
                }
            }
            return true;
        }
        return false;
    }

    public BonusAction setSource(String source) {
        this.source = source;
        return this;
    }

    public BonusAction setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public BonusAction setToName(String toName) {
        this.toName = toName;
        return this;
    }

    public BonusAction setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    private void observeViewModel(Fragment fragment) {
        viewModel = ViewModelProviders.of(fragment).get(VipRepository.class);
        // Observers follow the fragment's lifecycle; balance goes to onCoinUpdated, gift config to
        // onBonusConfUpdated and send results to onSendResult.
        viewModel.getBalanceData().observe(fragment, this::onCoinUpdated);
        viewModel.getBonusConfData().observe(fragment, this::onBonusConfUpdated);
        viewModel.getRewardCoinData().observe(fragment, this::onSendResult);
    }

    /**
     * The balance is saved to VipManager before the dialog refresh, and onGiftClicked compares
     * gift prices against this saved value; the dialog is refreshed only while visible.
     */
    private void onCoinUpdated(CoinRemoteData success) {
        VipManager.getInstance().setExpireTime(success.data.coin);
        if (bonusDialog != null && bonusDialog.isShowing()) {
            bonusDialog.refreshCoin();
        }
    }

    /**
     * Saving the config here is what later lets showBonusDialog skip re-requesting it while
     * VipManager reports it valid.
     */
    private void onBonusConfUpdated(BonusConfRemoteData success) {
        VipManager.getInstance().setBonusConfig(success.data);

        if (bonusDialog != null && bonusDialog.isShowing()) {
            bonusDialog.refreshGifts();
        }
    }

    /**
     * A response counts as success only with non-null data and error code 0; 13001 shows the
     * not-enough-coin toast, any other failure the generic failure toast.
     */
    private void onSendResult(CoinRemoteData data) {
        boolean success = false;
        if (data.data == null || data.getErrCode() != 0) {
            switch (data.getErrCode()) {
                case 13001: // 金币不足
                    success = false;
                    ToastUtils.show(AppContext.get(), R.string.no_enough_coin);
                    break;
                default:
                    ToastUtils.show(AppContext.get(), R.string.bonus_fail);
                    success = false;
                    break;
            }
        } else {
            // On success the balance is saved, the dialog refreshed and closed, and the attachment
            // is sent even if the dialog was already hidden, as long as it was created.
            VipManager.getInstance().setExpireTime(data.data.coin);
            success = true;

            if (bonusDialog != null) {
                if (bonusDialog.isShowing()) {
                    bonusDialog.refreshCoin();
                    bonusDialog.dismiss();
                }

                ChatBonusAttachment attachment = bonusDialog.getSelectedAttachment();
                sendAttachment(attachment);
            }
        }

        // Reported once per response, using the gift id carried by the response rather than the
        // one read from the clicked view.
        StatDispatcher.dispatch("gift_send",
                new StatEntity("chat1v1", success ? "success" : "fail", String.valueOf(data.giftId), source));

    }


    /**
     * Drops a null attachment, and does nothing once release has cleared chatListener.
     */
    private void sendAttachment(ChatBonusAttachment attachment) {
        if (attachment != null && chatListener != null) {
            chatListener.sendAttachment(attachment);
        }
    }

    /**
     * Acts only while the dialog is visible: success closes it, failure keeps it open and requests
     * a fresh balance, whose reply reaches onCoinUpdated.
     */
    private void finishBonus(boolean success) {
        if (bonusDialog != null && bonusDialog.isShowing()) {
            bonusDialog.refreshCoin();
            if (success) {
                bonusDialog.dismiss();
            } else {
                // 未成功时重新请求余额
                if (viewModel != null) {
                    viewModel.requestBalance(viewModel.getBalanceData());
                }
            }
        }
    }

    /**
     * Skipped when the fragment is gone or its activity is unusable. Each opening re-requests the
     * balance, and the gift config only when VipManager reports it invalid, before showing the
     * dialog.
     */
    private void showBonusDialog(Fragment fragment) {
        if (fragment == null
                || AndroidUtilsCompat.isContextInvalid(fragment.getActivity())) {
            return;
        }

        if (bonusDialog == null) {
            bonusDialog = new ChatBonusDialog(fragment.getContext());
            // The lambda captures this fragment; since the dialog is built once, later clicks keep
            // using the fragment from the first opening.
            bonusDialog.setOnGiftClickListener(view -> onGiftClicked(fragment, view));
        }

        viewModel.requestBalance(viewModel.getBalanceData());

        // 礼物配置失效时重新请求
        if (!VipManager.getInstance().isBonusConfValid()) {
            viewModel.requestBonusConf(viewModel.getBonusConfData());
        }
        bonusDialog.show();

        StatDispatcher.dispatch("gift_show",
                new StatEntity("", "chat1v1", "", source));
    }

    /**
     * Clicks on tv_coin are ignored. Other views must carry int tags under tag_coin and tag_id for
     * the casts to work. Example: a gift tagged 10 with a saved value of 6 opens the purchase
     * screen, with 12 it requests the send directly. A count of 0 or less sends nothing but is
     * still reported as gift_click.
     */
    private void onGiftClicked(Fragment fragment, View view) {
        if (view.getId() != R.id.tv_coin) {
            int count = (int) view.getTag(R.id.tag_coin);
            int giftId = (int) view.getTag(R.id.tag_id);

            if (count > 0) {
                // 金币不足时跳转购买页面
                if (VipManager.getInstance().getExpireTime() < count) {
                    ChatBonusAttachment attachment = bonusDialog.getSelectedAttachment();
                    // Request code 25 routes the result to onActivityResult, which reads the
                    // attachment from the key_attachment extra.
                    Navigator.openBonusForResult(fragment,
                            new BonusParam(targetId, sessionId,
                                    "chat",
                                    true,
                                    AppContext.get().getString(R.string.purchase_title_1v1)),
                            25, attachment);
                } else {
                    viewModel.requestBonusGift(count, targetId, giftId, viewModel.getRewardCoinData());
                }
            }

            StatDispatcher.dispatch("gift_click", new StatEntity("", "chat1v1", String.valueOf(giftId), source));
        }

    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_bonus;
    }
}
