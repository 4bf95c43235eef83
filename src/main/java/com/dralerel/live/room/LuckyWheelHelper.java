/*
 * Drives the live room's lucky wheel. bind inflates the turntable stub once and wires its timer
 * text, message listener, broadcaster flag and end callbacks. After that, openWheel, the hide
 * methods and the incoming-message handlers all act on that one TurntableLayout. Before bind, or
 * after a bind that got a null binding or view model, wheelView stays null and every public method
 * returns without effect. release removes pending delayed hides and releases the wheel, first
 * calling sendStartTime when it is the user's own turn.
 */
package com.dralerel.live.room;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.live.R;
import com.dralerel.live.contract.LiveRoomView;
import com.dralerel.live.contract.LiveRouter;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.bean.WheelMessageBean;
import com.dralerel.live.databinding.FragmentLiveRoomBinding;
import com.dralerel.live.ui.view.LiveGiftLayout;
import com.dralerel.live.ui.view.TurntableLayout;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;

public class LuckyWheelHelper {
    private FragmentLiveRoomBinding binding;
    private LiveRoomViewModel2 roomState;
    private GiftPanelViewModel wheelState;
    private LiveRoomView messageListener;
    /**
     * Set only in bind, from the inflated stub root, and null until then; every method checks it
     * before use.
     */
    private TurntableLayout wheelView;

    /**
     * Main-looper handler for the 3 s banner hide and the 20 s auto-hide; release removes every
     * pending callback on it so neither fires after teardown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Winner nickname from the latest onWheelResult message, read later by onPrizeSelected; while
     * it is null or empty the winner banner is not shown.
     */
    private String nickname;

    public LuckyWheelHelper(LiveRoomView liveRoomFragment) {
        messageListener = liveRoomFragment;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (wheelView != null) {
            if (wheelView.isOwnTurn()) {
                wheelView.sendStartTime();
            }
            wheelView.release();
        }
    }

    public void bind(LiveRoomViewModel2 myViewModel, GiftPanelViewModel wheelModel, FragmentLiveRoomBinding mdb) {
        // Fields are assigned before the null check, so a partial bind still replaces the
        // references held from an earlier bind.
        binding = mdb;
        this.roomState = myViewModel;
        wheelState = wheelModel;
        if (roomState == null || wheelState == null || binding == null) return;
        // The stub is inflated only the first time; a second bind reuses the inflated root and
        // re-registers listeners on the same view.
        if (!binding.turntableStub.isInflated() && binding.turntableStub.getViewStub() != null) {
            binding.turntableStub.getViewStub().inflate();
        }

        final TurntableLayout layout = (TurntableLayout) binding.turntableStub.getRoot();
        wheelView = layout;
        layout.setTimerTextView(binding.scrollLayout.getTurntableTime());
        layout.setMessageListener(messageListener);
        // The broadcaster flag is read once here; later changes to isBroadcaster are not pushed to
        // the layout.
        layout.setBroadcaster(roomState.isBroadcaster.get());
        layout.setActivityEndListener(new TurntableLayout.OnActivityEndListener() {
            @Override
            public void onActivityEnd() {
                if (messageListener != null && !messageListener.isLive()) {
                    StatDispatcher.dispatch("live_luckyTruning_go",
                            new StatEntity("click", roomState != null ? roomState.roomId.get() : ""));
                }
            }

            @Override
            public void onPrizeSelected(String prizeName) {
                if (messageListener != null && !messageListener.isLive()) {
                    // The banner needs both a nickname and a prize name; the formatted title is
                    // followed directly by prizeName with nothing between them.
                    if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(prizeName)) {
                        wheelView.getTitleHintView().setVisibility(View.VISIBLE);
                        String titleString = AppContext.get().getString(R.string.wheel_seleck_ok);
                        wheelView.getTitleHintView().setText(String.format(titleString, nickname) + prizeName);
                        // The wheel is hidden 3 s later; hideWheelView re-checks isLive and the
                        // references because the room state may have changed in between.
                        handler.postDelayed(() -> hideWheelView(), 3000);
                        if (roomState.isBroadcaster.get()) {
                            wheelView.sendStartTime();
                        }
                    }
                    // 重置倒计时显示为"00:00"
                    if (binding != null && binding.scrollLayout.getTurntableTime() != null) {
                        // Runs whether or not the banner was shown, so the timer text is cleared
                        // on every prize callback outside live mode.
                        binding.scrollLayout.getTurntableTime().setText("00:00");
                    }
                }
            }

            private void hideWheelView() {
                if (messageListener != null && wheelView != null && binding != null && !messageListener.isLive()) {
                    wheelView.getTitleHintView().setVisibility(View.GONE);
                    wheelView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Gate order is permission first, then the level check, then the wheel's own state; each
     * failing branch shows a toast or the gift panel instead of opening.
     */
    public void openWheel() {
        if (wheelView == null) return;
        LiveRouter uiCallback = LiveController.getInstance().getUiCallback();
        if (uiCallback.checkPermission(wheelView.getContext(), "live", "")) {
            // At level zero or below, a non-empty remote config value other than "0" sends the
            // user to the gift panel and ends the call before the wheel is considered.
            if (wheelState.level.get() <= 0) {
                String roseNum = LiveController.getInstance().getUiCallback().getRemoteConfigString(R.string.live_fbr_lucky_pan);
                if (!TextUtils.isEmpty(roseNum) && !"0".equals(roseNum)) {
                    ToastUtils.show(wheelView.getContext(), R.string.live_lucky_pan_ab);
                    if (messageListener != null) {
                        messageListener.showGiftLayout();
                    }
                    // 通知礼物面板重新检查
                    if (binding != null && binding.startCallStub.getRoot() != null) {
                        ((LiveGiftLayout) binding.startCallStub.getRoot()).retryCheck();
                    }
                    return;
                }
            }
            // Only a startable wheel that is currently hidden is shown; a startable wheel that is
            // already visible falls through to the isMyTurn branch.
            if (wheelView.canStart() && wheelView.getVisibility() == View.GONE) {
                // When the previous round is finished, the user's avatar is set and a wheel_lock
                // message is sent before the wheel becomes visible.
                if (wheelView.isFinished()) {
                    StatDispatcher.dispatch("live_luckyTruning",
                            new StatEntity("click", roomState != null ? roomState.roomId.get() : ""));
                    wheelView.settingHeadUrl(LiveController.getInstance().getUserAccount().getAvatar());
                    wheelView.sendWheelMessage("wheel_lock");
                }
                wheelView.setVisibility(View.VISIBLE);
            } else if (!wheelView.canStart()) {
                // Toast choice when the wheel cannot start: a running countdown gives the disabled
                // text, another user's turn gives the lapsed text, and any other case gives the
                // disabled text.
                if (wheelView.isCountingDown()) {
                    ToastUtils.showShort(wheelView.getContext(), R.string.rotary_is_disabled);
                } else if (!wheelView.isOwnTurn()) {
                    ToastUtils.showShort(wheelView.getContext(), R.string.rotary_is_lapsed);
                } else {
                    ToastUtils.showShort(wheelView.getContext(), R.string.rotary_is_disabled);
                }
            } else if (!wheelView.isMyTurn()) {
                ToastUtils.showShort(wheelView.getContext(), R.string.rotary_is_lapsed);
            }
        }
    }

    public void hideWheel() {
        // Never hides the wheel while it is spinning.
        if (wheelView != null && wheelView.getVisibility() == View.VISIBLE && !wheelView.isSpinning()) {
            wheelView.setVisibility(View.GONE);
        }
    }

    public boolean hideWheelIfShown() {
        // Same rule as hideWheel, but returns true only when the wheel was actually hidden by this
        // call.
        if (wheelView != null && wheelView.getVisibility() == View.VISIBLE && !wheelView.isSpinning()) {
            wheelView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void handleWheelMessage(MessageBean message) {
        // Handled only while both micEnabled and isBroadcaster are false.
        if (binding!=null && wheelView!=null && roomState!=null && !roomState.micEnabled.get() && !roomState.isBroadcaster.get()) {
            // The scroll layout controls are made visible before the message reaches the wheel;
            // the message must be a WheelMessageBean because of the cast.
            binding.scrollLayout.setControlsVisible(true);
            wheelView.handleWheelMessage((WheelMessageBean) message);
        }
    }

    public void onWheelResult(MessageBean message) {
        final WheelMessageBean wheelMessage = (WheelMessageBean) message;
        // The nickname is stored before the null check, so it is kept even for messages that
        // arrive before bind.
        nickname = wheelMessage.getNickname();
        if (wheelView == null) return;
        wheelView.handleWheelMessage(wheelMessage);
        if ("luckNum".equals(wheelMessage.wheel.wheel_status)) {
            String value = wheelMessage.wheel.luckNum;
        } else if ("wheel_lock".equals(wheelMessage.wheel.wheel_status) && roomState.isBroadcaster.get()) {
            // 自己发出的消息不处理
            if (LiveController.getInstance().getUserAccount().getUid().equals(message.getUid()))
                return;
            // 其他人锁定了转盘，20 秒后自动隐藏转盘
            handler.postDelayed(() -> autoHideWheel(), 20 * 1000);
        }
    }

    /**
     * Runs 20 s after another user's wheel_lock. With no countdown running, sendStartTime starts
     * one and the disabled toast is shown. The wheel is hidden in either case.
     */
    private void autoHideWheel() {
        if (messageListener!=null && !messageListener.isLive() && wheelView != null) {
            if (!wheelView.isCountingDown()) {
                wheelView.sendStartTime();
                ToastUtils.showShort(wheelView.getContext(), R.string.rotary_is_disabled);
            }
            if (wheelView.getVisibility() == View.VISIBLE) {
                wheelView.setVisibility(View.GONE);
            }
        }
    }

    public void onWheelHint(String hostname, String uid) {
        // The host name and uid are forwarded only while the mic is off.
        if (wheelView!=null && roomState!=null && !roomState.micEnabled.get()) {
            wheelView.sendInitialMessage(hostname, uid);
        }
    }
}
