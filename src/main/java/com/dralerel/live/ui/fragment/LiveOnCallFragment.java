/*
 * Runs the in-call screen of a one-to-one live call: a seconds timer, gift sending and gift
 * animations, a lucky-wheel overlay, and action buttons wired through data binding. onCreate gets
 * the view models, subscribes to the coin balance, starts RTM and posts the one-second tick.
 * onCreateView binds the layout and applies the launch arguments, and onViewCreated adds the
 * LiveData observers, inflates the wheel and loads the blurred background. A free gift is sent
 * straight to chat, and a successful paid gift is sent to chat after the server replies; both then
 * re-enter onChannelMessage after a short delay. setCallInfo must be called before the view is
 * created, because binding and argument handling read that model directly.
 */
package com.dralerel.live.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralerel.live.LiveConfig;
import com.dralerel.live.R;
import com.dralerel.live.contract.MessageView;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftMessageBean;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.bean.WheelMessageBean;
import com.dralerel.live.data.response.GiftConfResp;
import com.dralerel.live.data.response.GiftResponse;
import com.dralerel.live.databinding.FragmentLiveOnCallBinding;
import com.dralerel.live.databinding.LiveGiftLayoutBinding;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.ui.view.GiftAnimLayout;
import com.dralerel.live.ui.view.LiveGiftLayout;
import com.dralerel.live.ui.view.TurntableLayout;
import com.dralerel.live.viewmodel.CallSettingViewModel;
import com.dralerel.live.viewmodel.CallViewModel;
import com.dralerel.live.viewmodel.GiftViewModel;

import java.util.List;
import java.util.Locale;

/**
 * The turntable gets this fragment as its message listener; the MessageView methods below pass
 * their work to the chat manager or to onChannelMessage.
 */
public class LiveOnCallFragment extends RtmFragment implements MessageView {
    private FragmentLiveOnCallBinding binding;
    private GiftViewModel giftViewModel;
    private CallViewModel callViewModel;
    private TurntableLayout turntable;
    private CallActionHandler clickHandler;
    /**
     * Read from the "Off" argument; true when the fragment shows the finished-call summary instead
     * of the live controls.
     */
    private boolean callEnded;
    /**
     * Nickname of the sender of the latest type-6 wheel message. The prize hint is skipped while
     * it is empty.
     */
    private String nickname;
    private CallSettingViewModel callInfo;
    private final String callType = "1v1";
    /**
     * Taken from the "ecxxMakeOrRece" argument; only LiveConfig.typeAudience shows the control
     * row.
     */
    private int callMode = LiveConfig.noValue;
    /**
     * Main-thread handler shared by the ticker and the delayed wheel hide; onDestroyView clears
     * every callback still pending on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //计时器
    int time = 0;
    // 定时任务
    Runnable runnable = new Runnable() {
        // Each run adds one second and writes the formatted time to the name label and to
        // callInfo.timer, which the ended-call screen reads later. It then reposts itself; the
        // first post happens in onCreate.
        @Override
        public void run() {
            // 检查Fragment是否已销毁
            if (AndroidUtilsCompat.isInvalid(getActivity())) {
                // Returning before the repost ends the ticking for good, because nothing else
                // posts this runnable again.
                return;
            }
            if (binding == null) {
                // A missing binding also stops the loop, since the repost below is skipped.
                return;
            }
            time++;
            // 更新UI
            binding.tvName.setText(formatDuration(time));
            // callInfo must be non-null by the first tick, so setCallInfo has to run before then.
            callInfo.timer.set(formatDuration(time));
            // 延迟1秒后继续执行
            mainHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Must be called before the view is created: onCreateView, bindArguments and the ticker use
     * this model without a null check.
     */
    public void setCallInfo(CallSettingViewModel callInfo) {
        this.callInfo = callInfo;
    }

    /**
     * The host muted this viewer (peer message from the room's anchor): tell the viewer.
     */
    public static void handleRoomEvent() {
        // Static and tied to no fragment instance, so it works with no call screen showing; it
        // uses the application context for the toast.
        com.peldavo.gids.baselibs.utils.ToastUtils.show(AppContext.get(), R.string.send_comment_ban);
    }

    /**
     * A null bundle leaves the fragment without arguments, and bindArguments then skips all
     * visibility setup.
     */
    public static LiveOnCallFragment newInstance(Bundle bundle) {
        LiveOnCallFragment fragment = new LiveOnCallFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        giftViewModel = ViewModelProviders.of(this).get(GiftViewModel.class);
        callViewModel = ViewModelProviders.of(this).get(CallViewModel.class);

        // Tied to the fragment lifecycle rather than the view's, so balance updates reach
        // giftViewModel.giftCount even before the view exists.
        LiveController.getInstance().getBalance().observe(this, this::setCoins);
        initRtm();
        // Starts the call timer one second after creation; onDestroyView cancels it.
        mainHandler.postDelayed(runnable, 1000);
    }

    private void setCoins(Long balance) {
        giftViewModel.giftCount.set(balance);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_live_on_call, container, false);
        binding = FragmentLiveOnCallBinding.bind(rootView);
        binding.setVm(giftViewModel);
        binding.setCallVm(callInfo);
        clickHandler = new CallActionHandler();
        binding.setClick(clickHandler);
        // Must run after the binding exists, because it toggles views on it.
        bindArguments();
        return rootView;
    }

    private void bindArguments() {
        Bundle args = getArguments();
        if (args != null) {
            callMode = args.getInt("ecxxMakeOrRece");
            callEnded = args.getBoolean("Off");
            // Ended call: the action row and bottom bar are hidden, the top bar and back arrow are
            // shown, and the final duration is logged. The label shows the end-call text followed
            // by the time, e.g. the text then 05:12.
            if (callEnded) {
                binding.llAction.setVisibility(View.GONE);
                binding.rlTop.setVisibility(View.VISIBLE);
                binding.ivBack.setVisibility(View.VISIBLE);
                binding.rlBottom.setVisibility(View.GONE);
                //挂断，显示通话时间
                StatDispatcher.dispatch("live_chat1v1", new StatEntity("", "success", "", callInfo.timer.get()));
                binding.tvTimer.setText(AppContext.getContext().getString(R.string.end_call)+callInfo.timer.get());
            } else {
                binding.llAction.setVisibility(View.VISIBLE);
                binding.rlTop.setVisibility(View.GONE);
                binding.ivBack.setVisibility(View.GONE);
                binding.rlBottom.setVisibility(View.VISIBLE);
                // Live call: the label shows durationSeconds followed by the price text, e.g. 60
                // then the live_coin_price string.
                binding.tvTimer.setText(callInfo.durationSeconds.get() + AppContext.getContext().getString(R.string.live_coin_price));
            }
            if(callMode == LiveConfig.typeAudience) {
                binding.llControls.setVisibility(View.VISIBLE);
            } else {
                binding.llControls.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeViewModels();
        setupTurntable();
        // Nothing image-related runs without callInfo. An empty description URL returns before
        // both the blurred background and the avatar load.
        if (callInfo != null) {
            String headUrl = callInfo.description.get();
            if (TextUtils.isEmpty(headUrl)) {
                return;
            }
            try {
                // Blurs the same image with Fresco's IterativeBoxBlurPostProcessor (6 iterations,
                // radius 25) for the full-screen background.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(headUrl))
                        .setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(6, 25))
                        .build();
                // setOldController lets Fresco reuse the controller already on sdvBackground
                // instead of starting from a fresh one.
                com.facebook.drawee.controller.AbstractDraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setOldController(binding.sdvBackground.getController()))
                    .setImageRequest(request)
                    .build();
                binding.sdvBackground.setController(controller);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageLoader.load(binding.sdvAvatar, headUrl);
        }
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback on mainHandler, including the ticker and any
        // queued wheel hide, so none of them runs against a destroyed view.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    private void observeViewModels() {
        // Returns silently if called before onCreate or onCreateView; no observers are then set
        // for this view.
        if (callViewModel == null || giftViewModel == null || binding == null) {
            return;
        }
        // 礼物配置列表变化 -> 缓存并更新礼物面板
        callViewModel.getGiftConfLiveData().observe(getViewLifecycleOwner(), this::handleGiftConf);
        // 送礼结果回调
        callViewModel.getGiftLiveData().observe(getViewLifecycleOwner(), this::handleGiftResponse);
        // 礼物消息动画触发
        callViewModel.getGiftMessageLiveData().observe(getViewLifecycleOwner(), this::showGiftMessage);
        // 用户点击送礼（礼物对象）
        giftViewModel.selectedGift.observe(getViewLifecycleOwner(), this::sendGift);
    }

    /** 缓存配置并刷新礼物面板 */
    private void handleGiftConf(GiftConfResp response) {
        // Caches the list in the shared messageViewModel and sets loading to true. onGiftClick
        // reads that flag to choose between the cache and a new request. The list then goes to the
        // gift panel if it is already open.
        if (response == null || response.data == null) return;
        messageViewModel.giftList.setValue(response.data.gift_list);
        messageViewModel.loading.setValue(true);
        setGiftList(response.data.gift_list);
        LogUtils.d(callType, "motor getGiftConfData " + response.motorFunction);

    }

    /** 处理送礼返回结果 */
    private void handleGiftResponse(GiftResponse response) {

        if (response == null) {
            return;
        }
        // Stays "fail" for any nonzero error code.
        String code = "fail";
        if (response.getErrCode() != 0) {
            // Error 1010 shows the pay hint and opens recharge; any other nonzero code shows a
            // generic failure toast.
            if (response.getErrCode() == 1010) {
                showShortToast(R.string.pay_hint);
                requestRecharge();
            } else {
                showShortToast(R.string.send_gift_fail);
            }
        } else {
            if (response.data != null) {
                // A success updates the balance and sends the gift to chat. A success without data
                // still counts as "success" in the stat.
                handleSendGiftInfo(response.data);
            }
            code = "success";
        }
        // Gift id and coin price fall back to empty strings when the response has no data or no
        // bean.
        GiftItemBean giftBean = response.data != null ? response.data.getGiftBean() : null;
        String id = "";
        if (response.data != null && giftBean != null) {
            id = String.valueOf(giftBean.gift_id);
        }
        // Stat fields are the result, gift id, raw error code, coin price and the "call" source.
        // For example, error 1010 gives ("fail", id, "1010", price, "call").
        StatEntity data = new StatEntity(code, id, String.valueOf(response.getErrCode()), giftBean != null ? String.valueOf(giftBean.gift_coin) : "", "call");
        StatDispatcher.dispatch("live_gift_send", data);
    }

    /** 送礼：付费礼物走接口，免费礼物本地发送 */
    private void sendGift(GiftItemBean gift) {
        if (callInfo == null || gift == null) {
            return;
        }
        // Nothing is sent unless the UI callback's permission check passes; the login_live_gift
        // text is passed to that check.
        if (LiveController.getInstance().getUiCallback().checkPermission(getActivity(), "live", AppContext.getContext().getString(R.string.login_live_gift)))
            if (gift.gift_coin > 0) {
                callViewModel.sendGift(callInfo.subtitle.get(), gift, LiveController.getInstance().getChatManager().userId, "call");
            } else {
                sendGiftLocal(gift);
            }
    }
    /** 转盘初始化与监听 */
    private void setupTurntable() {
        if (binding == null) {
            return;
        }
        // The wheel lives in a ViewStub. Inflating it only once avoids the exception a ViewStub
        // throws when inflated a second time.
        if (!binding.stubBottom.isInflated() && binding.stubBottom.getViewStub() != null)
            binding.stubBottom.getViewStub().inflate();
        turntable = (TurntableLayout) binding.stubBottom.getRoot();
        turntable.setMessageListener(this);
        // Starting state: the wheel may be started and no round is in progress.
        turntable.canStart = true;
        turntable.isFinished = true;
        turntable.setActivityEndListener(new TurntableLayout.OnActivityEndListener() {
            @Override
            public void onActivityEnd() {
                if (AndroidUtilsCompat.isInvalid(getActivity())) {
                    return;
                }
                //点击go按钮
                StatDispatcher.dispatch("live_luckyTruning_go", new StatEntity("click", "call"));
            }

            @Override
            public void onPrizeSelected(String prize) {
                if (AndroidUtilsCompat.isInvalid(getActivity())) {
                    return;
                }
                if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(prize)) {
                    return;
                }
                if (turntable == null) {
                    return;
                }
                if (turntable.getVisibility() == View.GONE) {
                    turntable.setVisibility(View.VISIBLE);
                }
                turntable.isFinished = true;
                turntable.getTitleHintView().setVisibility(View.VISIBLE);
                turntable.getTitleHintView().setText(String.format(AppContext.getContext().getString(R.string.wheel_seleck_ok), nickname) + prize);
                mainHandler.postDelayed(() -> {
                    hideTurn();
                }, 3000);
            }

            // Runs after the three-second delay; the validity and null checks cover the view being
            // gone by then.
            private void hideTurn() {
                if (AndroidUtilsCompat.isInvalid(getActivity())) {
                    return;
                }
                if (turntable == null || binding == null) {
                    return;
                }
                turntable.getTitleHintView().setVisibility(View.GONE);
                turntable.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public boolean canSend(String content, String uid) {
        // Both checks use the chat manager's rules for the given content and uid.
        return LiveController.getInstance().getChatManager().canSend(content, uid);
    }

    @Override
    public boolean isBlocked(String uid) {
        return LiveController.getInstance().getChatManager().isBlocked(uid);
    }

    @Override
    public void showMessage(MessageBean msg) {
        // Locally built messages go through the same handler as channel messages, so the sender's
        // own screen reacts to them.
        onChannelMessage(msg);
    }

    @Override
    protected void onChannelMessage(MessageBean message) {
        if (message == null) {
            return;
        }
        // Type 2 is a gift. It is cast to GiftMessageBean and passed to
        // callViewModel.loadGiftImage, and nothing more happens to it here.
        if (message.getType() == 2) {
            callViewModel.loadGiftImage((GiftMessageBean) message);
            return;
        }
        int type = message.getType();
        // 只处理转盘消息
        if (type != 4 && type != 5 && type == 6) {
            WheelMessageBean bean = (WheelMessageBean) message;
            // The nickname is stored even when the wheel view or wheel data is missing below.
            nickname = bean.getNickname();
            if (turntable == null || bean.wheel == null) {
                return;
            }
            // Every wheel message first clears the start and turn flags; the status branches below
            // then set them again.
            turntable.canStart = false;
            turntable.isOwnTurn = false;
            turntable.isMyTurn = false;
            // wheel_lock: if this user sent the lock, all three flags become true; a lock from
            // anyone else leaves this user unable to start.
            if ("wheel_lock".equals(bean.wheel.wheel_status)) {
                if (LiveController.getInstance().getUserAccount().getUid().equals(message.getUid())) {
                    turntable.canStart = true;
                    turntable.isOwnTurn = true;
                    turntable.isMyTurn = true;
                } else {
                    turntable.canStart = false;
                }
            } else if ("wheel_start_go".equals(bean.wheel.wheel_status)) {
                turntable.hasStarted = true;
                if (!LiveController.getInstance().getUserAccount().getUid().equals(bean.getUid())) {
                    turntable.setVisibility(View.VISIBLE);
                    turntable.luckPanLayout.startRotate(bean.wheel.luck_index, 100);
                    if (!TextUtils.isEmpty(message.getAvatar())) {
                        ImageLoader.load(turntable.headView, bean.getAvatar());
                    }
                }
            } else if ("luckNum".equals(bean.wheel.wheel_status)) {
                // luckNum: canStart, isOwnTurn and isMyTurn all end up true.
                turntable.isMyTurn = false;
                turntable.canStart = true;
                turntable.isOwnTurn = true;
                turntable.isMyTurn = true;
            }
        }
    }

    public void finishCall() {
        // Does nothing when the host activity is gone; otherwise it closes the whole activity, not
        // only this fragment.
        if (AndroidUtilsCompat.isInvalid(getActivity())) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back closes a visible wheel only while it is not spinning, and reports the press as
        // handled. In every other case it returns false so the host handles back.
        if (turntable != null && turntable.getVisibility() == View.VISIBLE) {
            if (!turntable.isSpinning()) {
                turntable.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    /**
     * Data-binding click target set in onCreateView. As an inner class, it reads and changes the
     * fragment's fields directly.
     */
    public class CallActionHandler {
        private boolean liked;

        /**
         * Runs only after the permission check passes. If the wheel may start and is hidden, a
         * finished round first logs the click, sets this user's avatar and sends wheel_lock, and
         * the wheel is then shown either way. Otherwise a lapse toast appears in two cases: the
         * user cannot start and does not own the turn, or can start but it is not their turn.
         */
        public void onTurntableClick() {
            if (turntable == null) {
                return;
            }
            if (LiveController.getInstance().getUiCallback().checkPermission(getContext(), "live", "")) {
                if (turntable.canStart() && turntable.getVisibility() == View.GONE) {
                    if (turntable.isFinished()) {
                        StatDispatcher.dispatch("call_luckyTruning", new StatEntity("click"));
                        turntable.settingHeadUrl(LiveController.getInstance().getUserAccount().getAvatar());
                        turntable.sendWheelMessage("wheel_lock");
                    }
                    turntable.setVisibility(View.VISIBLE);
                } else if (!turntable.canStart()) {
                    if (!turntable.isOwnTurn()) {
                        showShortToast(AppContext.getContext().getString(R.string.rotary_is_lapsed));
                    }
                } else if (!turntable.isMyTurn()) {
                    showShortToast(AppContext.getContext().getString(R.string.rotary_is_lapsed));
                }
            }
        }
        /**
         * Same rule as onBackPressed: a spinning wheel stays visible.
         */
        public void hideTurntable() {
            if (turntable != null && turntable.getVisibility() == View.VISIBLE) {
                if (!turntable.isSpinning()) {
                    turntable.setVisibility(View.GONE);
                }
            }
        }


        /**
         * The first click inflates the gift panel from its stub, binds it and sets the coin count
         * (0 when no balance is known yet). If loading is false, it requests the gift config
         * again; otherwise it shows the cached list if there is one. Every click then makes the
         * panel visible.
         */
        public void onGiftClick() {
            if (!binding.stubTop.isInflated() && binding.stubTop.getViewStub() != null)  {
                View view = binding.stubTop.getViewStub().inflate();
                LiveGiftLayoutBinding giftBinding = (LiveGiftLayoutBinding) androidx.databinding.DataBindingUtil.bind(view);
                LiveGiftLayout giftLayout = (LiveGiftLayout)view;
                giftLayout.setBinding(giftBinding);
                giftLayout.setCallViewModel(giftViewModel);
                giftViewModel.giftCount.set(LiveController.getInstance().getBalance().getValue() != null ? LiveController.getInstance().getBalance().getValue() : 0L);
                if (messageViewModel.loading.getValue() != null && !messageViewModel.loading.getValue()) {
                    //用户主动拉取 gift list
                    callViewModel.requestGiftConf(false,false);
                } else if (messageViewModel.giftList.getValue() != null) {
                    giftLayout.setGiftDataList(messageViewModel.giftList.getValue());
                }
            }
            if (binding.stubTop.getRoot() != null) {
                (binding.stubTop.getRoot()).setVisibility(View.VISIBLE);
            }
        }

        public void onMuteToggle() {
            // Only sets callInfo.visible to true; callInfo must be non-null.
            callInfo.visible.setValue(true);
        }

        /**
         * The success toast shows on every tap, but confirmCall is sent only once per handler
         * instance, because liked is never reset here.
         */
        public void onLike() {
            if (callViewModel == null) {
                return;
            }
            showShortToast(AppContext.getContext().getString(R.string.like_success));
            if (liked) {
                return;
            }
            liked = true;
            callViewModel.confirmCall(callInfo.subtitle.get());
        }

        public void onClose() {
            finishCall();
        }
        public void onRules() {
            if (callInfo == null) {
                return;
            }
            // Fills the call_rule_hint placeholder with durationSeconds, then shows it in a
            // message dialog with a single confirm button.
            String msg = String.format(AppContext.getContext().getString(R.string.call_rule_hint), callInfo.durationSeconds.get());
            new DraleRelDialog.Builder()
                    .setTitle(AppContext.getContext().getString(R.string.rules))
                    .setMessage(msg)
                    .setConfirmText(AppContext.getContext().getString(R.string.i_know), this::onRulesConfirm)
                    .setStyle(DraleRelDialog.DialogStyle.MESSAGE)
                    .create(getContext())
                    .show();
        }

        private void onRulesConfirm(View v) {
            AndroidUtilsCompat.isInvalid(getContext());
        }

        public void onReport() {
            if (callInfo == null) {
                return;
            }
            if (AndroidUtilsCompat.isInvalid(getActivity())) {
                return;
            }
            // Sets the shared call-start signal to false before the report dialog opens.
            LiveController.getInstance().getCallStartSignal().setValue(false);
            ReportFragment reportFragment = new ReportFragment();
            Bundle bundle = new Bundle();
            // Report arguments: the room id from callInfo.tag, the source "call", and the peer uid
            // from callInfo.subtitle.
            bundle.putString("room_id", callInfo.tag.get());
            bundle.putString("from", "call");
            bundle.putString("ecUID", callInfo.subtitle.get());
            reportFragment.setArguments(bundle);
            // Using the child fragment manager ties the dialog to this fragment's lifetime.
            reportFragment.show(getChildFragmentManager(), "report");
        }

    }
    /**
     * Splits seconds into hours, minutes and seconds. Under an hour it gives MM:SS, e.g. 125 gives
     * 02:05; from 3600 up it gives HH:MM:SS, e.g. 3725 gives 01:02:05. The fixed Locale.CHINA
     * keeps ASCII digits whatever the device locale.
     */
    private String formatDuration(int time) {
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = time % 60;
        String text;
        if (hour >= 1) {
            text = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        } else {
            text = String.format(Locale.CHINA, "%02d:%02d", minute, second);
        }
        return text;
    }

    /** 更新礼物列表到 UI */
    private void setGiftList(List<GiftItemBean> list) {
        // Updates only a panel that is already inflated; before the first gift click the list
        // stays only in the cache.
        if (binding.stubTop == null) {
            return;
        }
        if (binding.stubTop.getRoot() == null) {
            return;
        }
        ((LiveGiftLayout) binding.stubTop.getRoot()).setGiftDataList(list);
    }
    /**
     * Free-gift path: builds a gift message, sends it as JSON over chat, and after 100 ms passes
     * it to onChannelMessage so the sender sees it too. The stat logs success with "0" for both
     * the error code and the price.
     */
    private void sendGiftLocal(GiftItemBean gift) {
        MessageBean message = MessageComposer.createGiftMessage(gift);
        LiveController.getInstance().getChatManager().sendMessage(MessageComposer.toJson(message));
        // new Handler() binds to the calling thread's looper, which is the main thread because
        // this runs from a LiveData observer. It is not mainHandler, so onDestroyView does not
        // cancel it.
        new Handler().postDelayed(() -> showSentGiftMessage(message), 100);
        StatDispatcher.dispatch("live_gift_send", new StatEntity("success", String.valueOf(gift.gift_id), "0", "0", "call"));
    }

    private void showSentGiftMessage(MessageBean message) {
        onChannelMessage(message);
    }

    private void requestRecharge() {
        // Opens the recharge destination through the UI callback with the value 125 and the source
        // "call".
        LiveController.getInstance().getUiCallback().navigateTo(this, 125, "call");
    }
    private void handleSendGiftInfo(GiftResponse.SendGiftInfo sendGiftInfo) {
        // The coin total from the server replaces the shared balance, which reaches
        // giftViewModel.giftCount through the observer set in onCreate.
        LiveController.getInstance().getBalance().setValue(sendGiftInfo.getCoin());
        MessageBean message = MessageComposer.createGiftMessage(sendGiftInfo.getGiftBean());
        LiveController.getInstance().getChatManager().sendMessage(MessageComposer.toJson(message));
        // Same 100 ms echo as the free-gift path, on a new Handler that onDestroyView does not
        // clear.
        new Handler().postDelayed(() -> showMessageDelayed(message), 100);
    }
    /** 将礼物消息加入聊天列表 */
    private void showMessageDelayed(MessageBean message) {
        onChannelMessage(message);
    }

    /** 收到礼物消息时播放动画 */
    private void showGiftMessage(GiftMessageBean gift) {
        // Ignored when callInfo is missing, even though the animation does not use it.
        if (gift == null || callInfo == null) {
            return;
        }
        LogUtils.d(callType, "showGiftMessage ");
        playGiftAnim(gift);
    }

    /** 播放礼物动画，首次调用时 inflate 动画容器 */
    private void playGiftAnim(GiftMessageBean gift) {
        // The animation container is inflated on first use only; later gifts reuse it and are
        // queued on it with enqueueGift.
        if (!binding.stubMiddle.isInflated() && binding.stubMiddle.getViewStub() != null) {
            binding.stubMiddle.getViewStub().inflate();
        }
        GiftAnimLayout giftAnimLayout = ((GiftAnimLayout) binding.stubMiddle.getRoot());
        giftAnimLayout.enqueueGift(gift);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
