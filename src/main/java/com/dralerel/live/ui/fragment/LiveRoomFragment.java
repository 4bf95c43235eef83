/*
 * Runs the viewer side of a live room screen. It ties fragment-scoped view models, lazily inflated
 * view stubs and helper controllers to the layout binding, joins the room's messaging channel, and
 * turns server responses and channel messages into UI. bindRoomVm has to run before onCreateView,
 * because view creation reads roomVm for broadcaster mode and PK setup. onViewCreated then
 * registers observers, requests room data, builds the comment controller and posts delayed work on
 * mainHandler, which onDestroyView clears. Every chat message goes through handleMessage, which
 * may first send a gift or medal message to liveRepo for image loading; liveRepo's LiveData hands
 * it back with the checks turned off, and only then is it shown.
 */
package com.dralerel.live.ui.fragment;

import com.opensource.svgaplayer.SVGAVideoEntity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.lifecycle.ViewModelProviders;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.live.R;
import com.dralerel.live.contract.LiveRoomView;
import com.dralerel.live.contract.MessageView;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.data.bean.AudienceInfo;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftMessageBean;
import com.dralerel.live.data.bean.GiftPropBean;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.bean.PeerMessageBean;
import com.dralerel.live.data.response.AttentionResponse;
import com.dralerel.live.data.response.AudienceInfoResp;
import com.dralerel.live.data.response.AudienceListResp;
import com.dralerel.live.data.response.BroadcasterInfoResp;
import com.dralerel.live.data.response.GiftBagResp;
import com.dralerel.live.data.response.GiftConfResp;
import com.dralerel.live.data.response.GiftResponse;
import com.dralerel.live.data.response.LiveTokenResp;
import com.dralerel.live.data.response.UsePropResp;
import com.dralerel.live.databinding.FragmentLiveRoomBinding;
import com.dralerel.live.databinding.LiveGiftLayoutBinding;
import com.dralerel.live.databinding.LiveUserLayoutBinding;
import com.dralerel.live.fans.bean.LiveUser;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.navigation.WindowHelper;
import com.dralerel.live.room.AudienceListPresenter;
import com.dralerel.live.room.CommentController;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.room.LiveRoomFragmentPresenter;
import com.dralerel.live.room.LiveVipFeature;
import com.dralerel.live.room.NoticeFeature;
import com.dralerel.live.room.PkController;
import com.dralerel.live.room.PlayerHelper;
import com.dralerel.live.room.SignInHelper;
import com.dralerel.live.room.SvgaLoader;
import com.dralerel.live.ui.dialog.LevelUpDialog;
import com.dralerel.live.ui.view.GiftAnimLayout;
import com.dralerel.live.ui.view.GuideHintHelper;
import com.dralerel.live.ui.view.LiveGiftLayout;
import com.dralerel.live.ui.view.LiveRoomBottomLayout;
import com.dralerel.live.ui.view.LiveUserLayout;
import com.dralerel.live.ui.view.ScrollMenu;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;
import com.dralerel.live.viewmodel.PkViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveRoomFragment extends RtmFragment implements LiveRoomView, MessageView, CommentController.CommentListener,
        PlayerHelper.CompletionListener, LiveRoomBottomLayout.BottomActionListener {
    /**
     * Null until onCreateView; callbacks that can fire without a view check it before use.
     */
    protected FragmentLiveRoomBinding binding;
    /**
     * Supplied from outside through bindRoomVm and may stay null, so nearly every path that reads
     * it checks for null first.
     */
    protected LiveRoomViewModel2 roomVm;
    /**
     * Fragment-scoped state shared with the layout and gift panel: coins, selected gift or prop,
     * audienceCount, noble level, giftPanelShown, giftPack and the anchor avatar.
     */
    protected GiftPanelViewModel roomStateVm;
    /**
     * Issues the room's network requests and exposes each result as LiveData, which
     * observeRoomData and setupAudienceList subscribe to.
     */
    protected LiveRoomViewModel liveRepo;
    protected ClickHandler clickHandler;
    protected AudienceListPresenter audienceList;
    /**
     * Created in onCreate, before any view exists, so its host callback reports no container until
     * the binding is set.
     */
    protected LiveVipFeature enterBanner;
    /**
     * Built in setupCommentPanel during onViewCreated; joinRoom calls it without a null check and
     * relies on this having run first.
     */
    protected CommentController commentManager;
    // the room shown before the current one, and the RTC token for it
    private String lastRoomId;
    private String liveToken;
    /**
     * Built in onCreateView over the root view; its play start time is the base for the watch-time
     * report when micEnabled is set.
     */
    protected PlayerHelper slideManager;
    protected GuideHintHelper sceneOverlay;
    protected PkController pkManager;
    /**
     * Created lazily in scheduleDelayedTasks; refreshRoomStatus uses it without a check because
     * that task is only posted after the creation.
     */
    protected SignInHelper rankManager;
    /**
     * Created on the first refreshRoomStatus run that finds a valid activity, then reused.
     */
    protected NoticeFeature tokenChecker;
    /**
     * Released and set to null in onDestroyView, so the next scheduleDelayedTasks builds a new one
     * for the new view.
     */
    protected LiveRoomFragmentPresenter stayTracker;
    protected final String sourceTag = "live";
    /**
     * Created without an explicit looper, so it runs on the thread that constructed the fragment.
     * Every delayed task posted through it is removed in onDestroyView.
     */
    protected Handler mainHandler = new Handler();
    /**
     * Delay before refreshRoomStatus runs. It is protected so a subclass can change it before
     * onViewCreated posts the task.
     */
    protected long hintDelayMs = 6000L;

    public LiveRoomFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the fragment rather than its view, so they outlive a view
        // teardown and rebuild.
        this.roomStateVm = ViewModelProviders.of(this).get(GiftPanelViewModel.class);
        this.liveRepo = ViewModelProviders.of(this).get(LiveRoomViewModel.class);
        // The banner's dismiss callback opens the recharge page, and it draws into coinLayout when
        // the binding exists.
        this.enterBanner = new LiveVipFeature(new LiveVipFeature.FeatureHost() {
            @Override
            public void dismiss() {
                LiveRoomFragment.this.openRecharge();
            }

            @Override
            public ViewGroup getHostContainer() {
                return LiveRoomFragment.this.binding != null ? LiveRoomFragment.this.binding.coinLayout : null;
            }
        });
        // Observed with the fragment as owner, not the view, so coins keep following the global
        // balance while no view exists.
        LiveController.getInstance().getBalance().observe(this, balance -> setEnterTime(balance));
    }

    /**
     * Copies the global coin balance into roomStateVm.coins, which the gift panel shows.
     */
    private void setEnterTime(Long balance) {
        this.roomStateVm.coins.set(balance);
    }

    /**
     * Must be called before the view is created. Error codes from the room view model then reach
     * the comment controller through onErrorEvent.
     */
    public void bindRoomVm(LiveRoomViewModel2 viewModel) {
        this.roomVm = viewModel;
        // A code that arrives before setupCommentPanel has run is dropped, because onErrorEvent
        // checks commentManager.
        this.roomVm.errorEvent.observe(this, value -> onErrorEvent((int) value));
    }

    @Override
    public void onDestroyView() {
        // Teardown releases helpers that hold views or posted work before super.onDestroyView
        // runs, so nothing touches the binding after it is gone.
        if (this.audienceList != null) {
            this.audienceList.clear();
        }

        // Cancels every pending mainHandler task (gift cache, join hint, notice, status refresh,
        // tab opening), so none of them runs against a destroyed view.
        this.mainHandler.removeCallbacksAndMessages(null);
        // Not null-checked: slideManager is always set in onCreateView, which has run whenever a
        // view exists to destroy.
        this.slideManager.destroy(this.getContext());
        this.enterBanner.destroy();
        this.releaseGiftLayout();
        if (this.binding != null) {
            this.binding.scrollLayout.stopCommentTasks();
        }

        // A stub's root is non-null only once it has been inflated, so these unregister calls
        // cover only panels the user actually opened.
        if (this.binding != null && this.binding.startCallStub.getRoot() != null) {
            ((LiveGiftLayout) this.binding.startCallStub.getRoot()).unregister();
        }

        if (this.binding != null && this.binding.giftStub.getRoot() != null) {
            ((GiftAnimLayout) this.binding.giftStub.getRoot()).unregister();
        }

        if (this.rankManager != null) {
            this.rankManager.clearDialog();
        }

        // Cleared so that a later scheduleDelayedTasks, after the view is recreated, creates a
        // fresh presenter bound to the new binding.
        if (this.stayTracker != null) {
            this.stayTracker.release();
            this.stayTracker = null;
        }

        // Clears the global in-room flag while this fragment's view goes away.
        LiveController.getInstance().setInLiveRoom(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment view must be, then bound to
        // the generated binding class.
        View root = inflater.inflate(R.layout.fragment_live_room, container, false);
        this.binding = FragmentLiveRoomBinding.bind(root);
        this.binding.setVm(this.roomStateVm);
        // roomVm may still be null here, in which case the layout gets a null live view model.
        this.binding.setLiveVm(this.roomVm);
        this.clickHandler = new ClickHandler();
        this.binding.setClick(this.clickHandler);
        // The scroll layout gets all three view models plus the fragment and binding so it can run
        // its own presenters and comment tasks.
        this.binding.scrollLayout.bindViewModels(this.roomStateVm, this.roomVm, this.liveRepo);
        this.binding.scrollLayout.bindFragment(this, this.binding);
        // Broadcaster mode needs a bound roomVm with isBroadcaster set; otherwise the bottom bar
        // is set up in viewer mode.
        this.binding.bottomLayout.setup(this.roomVm != null && this.roomVm.isBroadcaster.get(), this);
        this.slideManager = new PlayerHelper((ViewGroup) root, this);
        // PK wiring needs roomVm. Without it pkManager stays null and the PK branches elsewhere
        // are skipped.
        if (this.roomVm != null) {
            PkViewModel pkVm = ViewModelProviders.of(this).get(PkViewModel.class);
            this.pkManager = new PkController(this, this.binding);
            this.pkManager.bindPk(this, this.roomVm, pkVm);
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the user header for the status bar before anything is laid out against it.
        WindowHelper.adjustForStatusBar(this.binding.scrollLayout.getUserLayout());
        // Observers are registered before the requests made by the next calls, so their results
        // find a subscriber.
        this.observeViewModels();
        this.sendEnterRoomStat();
        this.setupAudienceList();
        // Posts the room join one second later. By then setupCommentPanel, a few lines down, has
        // built the comment controller that joinRoom uses.
        this.scheduleLoginCheck();
        this.setupCommentPanel();
        this.sceneOverlay = new GuideHintHelper();
        // The player runs only when micEnabled is set. If initPlayer fails, requestLoginRefresh is
        // posted and sets joinedSuccess, the same flag onComplete sets after playback ends.
        if (this.roomVm != null && this.roomVm.micEnabled.get()) {
            if (this.slideManager.initPlayer(this.getContext(), this.roomVm.streamInfo.get(), this.roomVm.roomId.get())) {
                this.slideManager.play();
            } else {
                new Handler().post(() -> requestLoginRefresh());
            }
        }

        // Turns off vertical sliding between rooms before the delayed tasks are scheduled.
        this.onCountdownFinished();
        this.scheduleDelayedTasks();
    }

    /**
     * Sets joinedSuccess on the room view model, unless the activity is gone by the time the
     * posted task runs.
     */
    private void requestLoginRefresh() {
        if (!AndroidUtilsCompat.isInvalid(this.getActivity())) {
            if (this.roomVm != null) {
                this.roomVm.joinedSuccess.setValue(true);
            }
        }
    }

    /**
     * Vertical slide is disabled and the scroll-complete callbacks are left empty, so a finished
     * scroll gesture changes nothing.
     */
    private void onCountdownFinished() {
        if (this.binding != null) {
            this.binding.scrollLayout.setOpenVerticalSlide(false);
            this.binding.scrollLayout.setOnScrollCompleteListener(new ScrollMenu.OnScrollCompleteListener() {
                @Override
                public void onScrollNext() {
                }

                @Override
                public void onScrollPrevious() {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.binding != null) {
            this.binding.bottomLayout.startGiftAnimation();
            this.binding.scrollLayout.refresh();
        }

        this.markEnterTime();
    }

    @Override
    public void onPause() {
        // Pausing hides the gift panel guide, stops animations, tears down the scroll layout's
        // room presenter and reports watch time.
        if (this.binding != null && this.binding.startCallStub.getRoot() != null) {
            ((LiveGiftLayout) this.binding.startCallStub.getRoot()).dismissGuide();
        }

        if (this.binding != null) {
            this.binding.bottomLayout.stopGiftAnimation();
            this.binding.scrollLayout.destroyRoomPresenter();
        }

        // Reported before markEnterTime resets the start on the next resume, so each
        // resume-to-pause period is counted once.
        this.reportLeaveDuration();
        lastRoomId = this.roomVm != null ? this.roomVm.roomId.get() : "";
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        if (this.binding.extraStub.getRoot() != null && this.binding.extraStub.getRoot().getVisibility() == View.VISIBLE) {
            this.binding.extraStub.getRoot().setVisibility(View.GONE);
            return true;
        } else if (this.binding.startCallStub.getRoot() != null && this.binding.startCallStub.getRoot().getVisibility() == View.VISIBLE) {
            this.binding.startCallStub.getRoot().setVisibility(View.GONE);
            return true;
        } else if (this.binding.scrollLayout.isCommentPlaying()) {
            return true;
        } else if (this.binding.bottomBar.getVisibility() == View.VISIBLE) {
            this.binding.bottomBar.removeAllViews();
            this.binding.bottomBar.setVisibility(View.GONE);
            return true;
        } else {
            // Returns false, so the host handles back, when no comment controller exists or it did
            // not consume the press.
            return this.commentManager != null && this.commentManager.onBackPressed();
        }
    }

    /**
     * Called from onViewCreated and again from onAppLogin. Helpers are created only once, but
     * every call posts a new set of tasks: notice at 3 s when a share URL exists, status refresh
     * after hintDelayMs, gift cache at 10 s, join hint at 60 s.
     */
    protected void scheduleDelayedTasks() {
        if (this.rankManager == null) {
            this.rankManager = new SignInHelper(this, this.roomVm, this.liveRepo);
        }

        if (this.stayTracker == null) {
            this.stayTracker = new LiveRoomFragmentPresenter(this, this.binding, this.roomStateVm, this.liveRepo);
        }

        this.mainHandler.postDelayed(() -> loadGiftCache(), 10000L);
        this.mainHandler.postDelayed(() -> showJoinHint(), 60000L);
        if (this.roomVm != null && !TextUtils.isEmpty(this.roomVm.shareUrl.get())) {
            this.mainHandler.postDelayed(() -> sendLiveNotice(), 3000L);
        }

        this.mainHandler.postDelayed(() -> refreshRoomStatus(), this.hintDelayMs);
    }

    /**
     * Scheduled only when shareUrl is non-empty; it passes that URL to the presenter's gift pack
     * dialog.
     */
    private void sendLiveNotice() {
        this.stayTracker.showGiftPackDialog(this.roomVm.shareUrl.get());
    }

    /**
     * Skips the work when the view, either view model or the activity is gone by the time the
     * delayed task runs.
     */
    private void refreshRoomStatus() {
        if (this.roomVm != null && this.liveRepo != null && this.binding != null) {
            if (!AndroidUtilsCompat.isInvalid(this.getActivity())) {
                if (this.tokenChecker == null) {
                    this.tokenChecker = new NoticeFeature(this, this.liveRepo, this.messageViewModel);
                }

                this.tokenChecker.showNoticeIfNeeded();
                // rankManager is non-null here because scheduleDelayedTasks creates it before
                // posting this task.
                this.rankManager.bindSignInIcon(this.binding.likeButton);
            }

        }
    }

    /**
     * Builds the audience strip only when liveRepo exists. A tap on an audience entry opens the
     * user card in the mode with both flags false.
     */
    private void setupAudienceList() {
        if (this.liveRepo != null) {
            this.audienceList = new AudienceListPresenter();
            this.audienceList.setup(this.binding.scrollLayout.getAudienceLayout(), this, new AudienceListPresenter.AudienceClickListener() {
                @Override
                public void onAudienceClick(AudienceBean audienceBean) {
                    LiveRoomFragment.this.showUserCard(audienceBean, false, false);
                }
            });
            // Tied to the view lifecycle, so the observer is dropped with the view and added again
            // by the next onViewCreated.
            this.liveRepo.getAudienceListResult().observe(this.getViewLifecycleOwner(), resp -> onAudienceListLoaded(resp));
            // Resets this user's message identity to empty values; showAudienceInfo fills it in
            // once the user's own info arrives after joining.
            MessageComposer.setSelfInfo(null, null, 0, "");
        }
    }

    /**
     * A null response or data leaves the current list as it is.
     */
    private void onAudienceListLoaded(AudienceListResp audienceListResp) {
        if (audienceListResp != null && audienceListResp.data != null) {
            this.audienceList.setAudiences(audienceListResp.data.getList());
        }

    }

    /**
     * Runs on the main looper after one second, and only when a room view model is bound.
     */
    private void scheduleLoginCheck() {
        if (this.roomVm != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> checkRoomEntry(), 1000L);
        }
    }

    /**
     * If the room id is still empty, the join is retried once after two more seconds. joinRoomNow
     * does not check the id again.
     */
    private void checkRoomEntry() {
        if (!AndroidUtilsCompat.isInvalid(this.getActivity())) {
            if (TextUtils.isEmpty(this.roomVm.roomId.get())) {
                // Room id may still be loading; retry once later.
                new Handler(Looper.getMainLooper()).postDelayed(() -> joinRoomNow(), 2000L);
            } else {
                this.joinRoom();
            }
        }
    }

    private void joinRoomNow() {
        this.joinRoom();
    }

    /**
     * Mic state is sent as 1 or 0, and the broadcaster flag as 1 or 2. The comment list is tied to the
     * same room id.
     */
    protected void joinRoom() {
        // All room requests are skipped if either view model is missing or the activity is no
        // longer valid.
        if (this.roomVm != null && this.liveRepo != null && !AndroidUtilsCompat.isInvalid(this.getActivity())) {
            this.liveRepo.requestAttentionStatus(this.roomVm.roomId.get(), this.roomVm.micEnabled.get() ? 1 : 0);
            this.liveRepo.loadStateHelper("2", this.roomVm.roomId.get(), LiveController.getInstance().getUserAccount().getUid(), this.roomVm.isBroadcaster.get() ? 1 : 2);
            // The comment list is tied to the room id here; commentManager is expected to exist
            // because onViewCreated builds it before this delayed call runs.
            this.commentManager.setRoomId(this.roomVm.roomId.get());
            // the messaging token (type 2) joins the room's channel (onTokenLoaded), as onAppLogin does after a login in the room
            this.liveRepo.requestLiveToken(2, this.roomVm.roomId.get(), LiveController.getInstance().getUserAccount().getUid(), this.roomVm.micEnabled.get() ? 1 : 2);
        }
    }

    /**
     * If liveRepo, roomStateVm or binding is missing, nothing is observed, including the observers
     * registered in observeRoomData and observeGlobalState.
     */
    private void observeViewModels() {
        if (this.liveRepo != null && this.roomStateVm != null && this.binding != null) {
            this.roomStateVm.selectedGift.observe(this.getViewLifecycleOwner(), giftItemBean -> sendGift(giftItemBean));
            this.roomStateVm.giftProp.observe(this.getViewLifecycleOwner(), giftPropBean -> sendPropGift(giftPropBean));
            this.roomStateVm.rechargeRequested.observe(this.getViewLifecycleOwner(), requested -> onRechargeRequested(requested));
            this.binding.scrollLayout.getEmojiLayout().getTextLiveData().observe(this.getViewLifecycleOwner(), text -> sendTextMessage(text));
            // sendingGift and svgaEvent each start the same animation. Whichever value arrives
            // second finds the other already set and plays the pair. For example, a gift chosen
            // first and its decoded animation a moment later play once the animation arrives.
            this.roomStateVm.sendingGift.observe(this.getViewLifecycleOwner(), giftItemBean -> playGiftAnimation(giftItemBean));
            this.roomStateVm.svgaEvent.observe(this.getViewLifecycleOwner(), svga -> playSvgaAnim(svga));
            this.roomStateVm.anchorAvatar.observe(this.getViewLifecycleOwner(), avatar -> setAvatar(avatar));
            if (this.roomVm != null) {
                this.roomVm.pkMode.observe(this.getViewLifecycleOwner(), value -> ignoreBoolean(value));
                // peerMessage values from the room view model are PK gift notices and become gift
                // messages in showPkGift.
                this.roomVm.peerMessage.observe(this.getViewLifecycleOwner(), peerMessageBean -> onPeerMessage(peerMessageBean));
            }

            // showSentGift resets giftItem to null after use, and that null re-emission is ignored
            // by its null check.
            this.messageViewModel.giftItem.observe(this.getViewLifecycleOwner(), giftItemBean -> showSentGift(giftItemBean));
            this.observeRoomData();
            this.observeGlobalState();
        }
    }

    /**
     * Requires the login check to pass. A paid gift during a PK goes to the PK target with the PK
     * id and round; a paid gift otherwise goes to the anchor with source "live". A gift with
     * gift_coin of zero or less is only broadcast as a channel message.
     */
    private void sendGift(GiftItemBean giftItemBean) {
        if (this.roomVm != null && giftItemBean != null && LiveController.getInstance().getUiCallback().checkPermission(this.getActivity(), "live", AppContext.get().getString(R.string.login_live_gift))) {
            if (giftItemBean.gift_coin > 0 && this.pkManager != null && this.pkManager.isPkOngoing()) {
                String uid = this.pkManager != null ? this.pkManager.getTargetUid() : this.roomVm.anchorId.get();
                this.liveRepo.sendGift(uid, giftItemBean, this.roomVm.roomId.get(), this.pkManager.getPkId(), this.pkManager.getPkRound());
            } else if (giftItemBean.gift_coin > 0) {
                this.liveRepo.sendGift(this.roomVm.anchorId.get(), giftItemBean, this.roomVm.roomId.get(), "live");
            } else {
                this.sendFreeGift(giftItemBean);
            }

        }
    }

    /**
     * A type 4 prop opens the comment input in danmu mode with giftPanelShown set. Any other type
     * is consumed one at a time through usePropItem for this room and anchor.
     */
    private void sendPropGift(GiftPropBean giftPropBean) {
        if (giftPropBean != null && LiveController.getInstance().getUiCallback().checkPermission(this.getActivity(), "live", AppContext.get().getString(R.string.login_live_gift))) {
            if (giftPropBean.type == 4 && this.clickHandler != null) {
                this.onCommentClick();
                this.roomStateVm.giftPanelShown.set(true);
                this.commentManager.setDanmuMode(true);
            } else if (this.roomVm != null) {
                this.liveRepo.usePropItem(giftPropBean, 1, this.roomVm.roomId.get(), this.roomVm.anchorId.get());
            }

        }
    }

    private void onRechargeRequested(Boolean requested) {
        this.openRecharge();
    }

    /**
     * Empty text is ignored. The comment is sent to the channel as JSON and also shown locally
     * through onChannelMessage.
     */
    private void sendTextMessage(String s) {
        if (!TextUtils.isEmpty(s) && LiveController.getInstance().getUiCallback().checkPermission(this.getActivity(), "live", "")) {
            MessageBean messageBean = MessageComposer.createCommentMessage(null, s, false);
            LiveController.getInstance().getChatManager().sendChannelMessage(MessageComposer.toJson(messageBean));
            this.onChannelMessage(messageBean);
        }
    }

    /**
     * Plays only once the decoded animation is already present; otherwise playSvgaAnim starts it
     * when the animation arrives.
     */
    private void playGiftAnimation(GiftItemBean giftItemBean) {
        if (this.roomStateVm.svgaEvent.getValue() != null && giftItemBean != null) {
            this.playGiftAnimWithSvga(giftItemBean, this.roomStateVm.svgaEvent.getValue());
        }
    }

    private void playSvgaAnim(SVGAVideoEntity svga) {
        if (svga != null && this.roomStateVm.sendingGift.getValue() != null) {
            this.playGiftAnimWithSvga(this.roomStateVm.sendingGift.getValue(), svga);
        }
    }

    private void setAvatar(String avatar) {
        this.binding.scrollLayout.setAvatar(avatar);
    }

    /**
     * A null message is skipped; otherwise it is turned into a gift message for display.
     */
    private void onPeerMessage(PeerMessageBean peerMessageBean) {
        if (peerMessageBean != null) {
            this.showPkGift(peerMessageBean);
        }
    }

    /**
     * Maps global signals to room reactions: login runs onAppLogin, logout does nothing here, call
     * start queries the comment state, call connected runs the dislike action, chat open posts a
     * pay message, a selected tab opens a panel, and video ready hides the share button.
     */
    private void observeGlobalState() {
        LiveController.getInstance().getLoginState().observe(this.getViewLifecycleOwner(), value -> onFlagChanged(value));
        LiveController.getInstance().getLogoutSignal().observe(this.getViewLifecycleOwner(), value -> onRefreshRequested(value));
        LiveController.getInstance().getCallStartSignal().observe(this.getViewLifecycleOwner(), value -> onBlockSlideChanged(value));
        LiveController.getInstance().getCallConnectedSignal().observe(this.getViewLifecycleOwner(), value -> onGiftButtonChanged(value));
        LiveController.getInstance().getChatOpenSignal().observe(this.getViewLifecycleOwner(), value -> onLoginStateChanged(value));
        LiveController.getInstance().getSelectedTab().observe(this.getViewLifecycleOwner(), tab -> onSelectedTabChanged(tab));
        LiveController.getInstance().getVideoReadyState().observe(this.getViewLifecycleOwner(), value -> hideShareButton(value));
    }

    /**
     * Each true or false from the global login state is passed to onAppLogin, which acts only on
     * true.
     */
    private void onFlagChanged(Boolean aBoolean) {
        this.onAppLogin(aBoolean.booleanValue());
    }

    private void onRefreshRequested(Boolean aBoolean) {
        this.doNothing();
    }

    private void onBlockSlideChanged(Boolean aBoolean) {
        if (aBoolean && this.binding != null) {
            this.binding.scrollLayout.isCommentPlaying();
        }

    }

    /**
     * onDislikeClick sets the call-connected signal back to false, so each true triggers the
     * action once.
     */
    private void onGiftButtonChanged(Boolean aBoolean) {
        if (aBoolean && this.clickHandler != null) {
            this.clickHandler.onDislikeClick();
        }

    }

    /**
     * Shows and broadcasts a pay message, then sets the signal back to false so the same true is
     * not handled twice.
     */
    private void onLoginStateChanged(Boolean aBoolean) {
        if (aBoolean) {
            MessageBean messageBean = MessageComposer.createPayMessage();
            this.onChannelMessage(messageBean);
            LiveController.getInstance().getChatManager().sendChannelMessage(MessageComposer.toJson(messageBean));
            LiveController.getInstance().getChatOpenSignal().setValue(false);
        }

    }

    /**
     * A tab value above zero is consumed right away by writing 0 back, and the tab opens two
     * seconds later through mainHandler.
     */
    private void onSelectedTabChanged(Integer selectedTab) {
        if (selectedTab.intValue() > 0 && this.mainHandler != null) {
            this.mainHandler.postDelayed(() -> openSelectedTab(selectedTab), 2000L);
            LiveController.getInstance().getSelectedTab().setValue(0);
        }

    }

    /**
     * Tab 1 opens the gift panel; tabs 2 and 3 also switch to the bag tab 200 ms later; tab 4
     * opens sharing after 200 ms; any other value does nothing.
     */
    private void openSelectedTab(Integer selectedTab) {
        if (this.clickHandler != null && !AndroidUtilsCompat.isInvalid(this.getActivity())) {
            int tab = selectedTab;
            if (tab != 1) {
                if (tab != 2 && tab != 3) {
                    if (tab == 4) {
                        this.mainHandler.postDelayed(this::onShareClick, 200L);
                    }
                } else {
                    showGiftLayout();
                    this.mainHandler.postDelayed(() -> refreshGiftLayout(), 200L);
                }
            } else {
                showGiftLayout();
            }

        }
    }

    /**
     * Hides the share button only on true and only while it is visible.
     */
    private void hideShareButton(Boolean aBoolean) {
        if (aBoolean && this.binding != null && this.binding.shareButton.getVisibility() == View.VISIBLE) {
            this.binding.shareButton.setVisibility(View.GONE);
        }

    }

    /**
     * Protected so a subclass can add observers. Each result is handled in the private method
     * named in the lambda.
     */
    protected void observeRoomData() {
        this.liveRepo.getTokenLiveData().observe(this.getViewLifecycleOwner(), resp -> onTokenLoaded(resp));
        this.liveRepo.getAudienceInfoResult().observe(this.getViewLifecycleOwner(), resp -> onAudienceInfoLoaded(resp));
        this.liveRepo.getBroadcasterLiveData().observe(this.getViewLifecycleOwner(), resp -> onBroadcasterInfoLoaded(resp));
        this.liveRepo.getGiftLiveData().observe(this.getViewLifecycleOwner(), response -> onGiftResponse(response));
        this.liveRepo.getGiftConfLiveData().observe(this.getViewLifecycleOwner(), resp -> onGiftConfigLoaded(resp));
        this.liveRepo.getGiftBagResult().observe(this.getViewLifecycleOwner(), resp -> onGiftBagLoaded(resp));
        this.liveRepo.getAttentionLiveData().observe(this.getViewLifecycleOwner(), response -> onAttentionResult(response));
        this.liveRepo.getGiftMessageLiveData().observe(this.getViewLifecycleOwner(), giftMessageBean -> onGiftMessage(giftMessageBean));
        this.liveRepo.getMessageLiveData().observe(this.getViewLifecycleOwner(), messageBean -> onRoomMessage(messageBean));
        this.liveRepo.getUsePropResult().observe(this.getViewLifecycleOwner(), resp -> onUsePropResult(resp));
    }

    /**
     * Only type 2 token responses are handled here; the token is kept and the channel join starts
     * for the current room id.
     */
    private void onTokenLoaded(LiveTokenResp liveTokenResp) {
        if (liveTokenResp != null && liveTokenResp.data != null && this.roomVm != null && 2 == liveTokenResp.data.getTokenType()) {
            liveToken = liveTokenResp.data.getToken();
            this.loginAndJoin(this.roomVm.roomId.get());
        }

    }

    /**
     * Ignored unless the response carries data and a room view model is bound.
     */
    private void onAudienceInfoLoaded(AudienceInfoResp audienceInfoResp) {
        if (audienceInfoResp != null && audienceInfoResp.data != null && this.roomVm != null) {
            this.showAudienceInfo(audienceInfoResp.data);
        }

    }

    private void onBroadcasterInfoLoaded(BroadcasterInfoResp broadcasterInfoResp) {
        if (broadcasterInfoResp != null && broadcasterInfoResp.data != null) {
            this.showBroadcasterInfo(broadcasterInfoResp.data);
        }

    }

    /**
     * Publishes the list and sets loading to true, which showGiftLayout reads as already loaded.
     * Animations are preloaded only for responses flagged as cache.
     */
    private void onGiftConfigLoaded(GiftConfResp giftConfResp) {
        if (giftConfResp != null && giftConfResp.data != null && giftConfResp.data.gift_list != null) {
            this.messageViewModel.giftList.setValue(giftConfResp.data.gift_list);
            this.messageViewModel.loading.setValue(true);
            this.setGiftList(giftConfResp.data.gift_list);
            if (giftConfResp.cache) {
                SvgaLoader.getInstance().preload(this.messageViewModel.giftList.getValue());
            }
        }

    }

    /**
     * Fills the bag tab; this does nothing until the gift panel has been inflated.
     */
    private void onGiftBagLoaded(GiftBagResp giftBagResp) {
        if (giftBagResp != null && giftBagResp.data != null && giftBagResp.data.props_list != null) {
            this.setBagList(giftBagResp.data.props_list);
        }

    }

    /**
     * Gift messages handed back by liveRepo after image loading re-enter handleMessage with both
     * checks off, so they go straight to display.
     */
    private void onGiftMessage(GiftMessageBean giftMessageBean) {
        this.handleMessage(giftMessageBean, false, false);
    }

    /**
     * Messages handed back after medal loading re-enter handleMessage with both checks off, so
     * they are not sent to loading again.
     */
    private void onRoomMessage(MessageBean messageBean) {
        this.handleMessage(messageBean, false, false);
    }

    /**
     * Error code 0 marks the prop as used and records a success stat. Any other code records a
     * failure stat carrying the code.
     */
    private void onUsePropResult(UsePropResp usePropResp) {
        if (usePropResp.getErrCode() == 0) {
            this.onPropUsed(usePropResp.mGiftPropBean);
            StatDispatcher.dispatch("live_prop_send", new StatEntity("success", usePropResp.mGiftPropBean.props_id, "0"));
        } else {
            StatDispatcher.dispatch("live_prop_send", new StatEntity("fail", usePropResp.mGiftPropBean.props_id, String.valueOf(usePropResp.getErrCode())));
        }

    }

    /**
     * Requests broadcaster info for the anchor, with mic state sent as 1 or 0; showBroadcasterInfo
     * handles the result.
     */
    protected void sendEnterRoomStat() {
        if (this.roomVm != null && this.liveRepo != null) {
            this.liveRepo.requestBroadcasterInfo(this.roomVm.anchorId.get(), this.roomVm.micEnabled.get() ? 1 : 0);
        }

    }

    /**
     * The room_info slogan wins over the top-level slogan; if both are empty, liveNotice keeps its
     * value. roomStateVm.audienceCount receives the room number, which addAudience and removeAudience later
     * move by one.
     */
    protected void showBroadcasterInfo(BroadcasterInfoResp.BroadcasterInfo broadcasterInfo) {
        if (broadcasterInfo != null && this.roomVm != null) {
            // The noble badge is added only for a noble level above zero.
            if (broadcasterInfo.getNoble() != null && broadcasterInfo.getNoble().level > 0) {
                this.binding.scrollLayout.addNobleBadge(this.getContext(), broadcasterInfo.getNoble().level);
            }

            if (broadcasterInfo.getRoom_info() != null && !TextUtils.isEmpty(broadcasterInfo.getRoom_info().slogan)) {
                this.roomVm.liveNotice.set(broadcasterInfo.getRoom_info().slogan);
            } else if (!TextUtils.isEmpty(broadcasterInfo.getSlogan())) {
                this.roomVm.liveNotice.set(broadcasterInfo.getSlogan());
            }

            this.roomStateVm.audienceCount.set(broadcasterInfo.getRoom_num());
            // The diamond count is stored as a string for display.
            this.roomStateVm.broadcasterDiamonds.set(String.valueOf(broadcasterInfo.getBroadcaster_diamond()));
        }
    }

    /**
     * Acts only on a login while a room is bound. It removes the old login entry, re-requests join
     * state after 200 ms, fetches a new type 2 token, adds the now logged-in user, rejoins,
     * enables noble display and reposts the delayed tasks.
     */
    private void onAppLogin(boolean loggedIn) {
        if (loggedIn && this.roomVm != null) {
            LogUtils.d("live", "onAppLogin observe.......");
            // removeAudienceEntry decreases the count and addAudience below increases it, so when
            // the old entry existed the count ends up unchanged.
            this.removeAudienceEntry(this.loginUid);
            new Handler().postDelayed(() -> requestAudienceStatus(), 200L);
            if (this.roomVm.micEnabled.get()) {
                this.liveRepo.requestLiveToken(2, this.roomVm.roomId.get(), LiveController.getInstance().getUserAccount().getUid(), 1);
            } else {
                this.liveRepo.requestLiveToken(2, this.roomVm.roomId.get(), LiveController.getInstance().getUserAccount().getUid(), 2);
            }

            this.addAudience(new AudienceBean(LiveController.getInstance().getUserAccount().getUid(), LiveController.getInstance().getUserAccount().getName(), LiveController.getInstance().getUserAccount().getAvatar()));
            if (this.roomVm.micEnabled.get()) {
                // With micEnabled the room is loaded through loadRoomByShareCode; otherwise
                // through joinRoom.
                this.liveRepo.loadRoomByShareCode(this.roomVm.roomId.get());
            } else {
                this.liveRepo.joinRoom(this.roomVm.roomId.get());
            }

            this.audienceList.setNobleEnabled(true);
            this.scheduleDelayedTasks();
            // If the gift panel was already inflated before login, it is registered again and its
            // bags are reloaded one second later.
            if (this.binding.startCallStub.getRoot() != null) {
                ((LiveGiftLayout) this.binding.startCallStub.getRoot()).register();
                this.mainHandler.postDelayed(() -> sendGiftTicks(), 1000L);
            }
        }

    }

    private void requestAudienceStatus() {
        this.liveRepo.loadStateHelper("2", this.roomVm.roomId.get(), LiveController.getInstance().getUserAccount().getUid(), 2);
    }

    private void sendGiftTicks() {
        this.liveRepo.loadGiftBags(4, 1, 100);
    }

    /**
     * A response that is not a join response only refreshes the user card, and only while that
     * card is visible. A join response updates state only when it is about the current user; any
     * other join response is ignored.
     */
    protected void showAudienceInfo(AudienceInfo audienceInfo) {
        if (!audienceInfo.isJoinRoom()) {
            if (this.binding.extraStub.getRoot() != null && this.binding.extraStub.getRoot().getVisibility() == View.VISIBLE) {
                ((LiveUserLayout) this.binding.extraStub.getRoot()).bindAudienceInfo(audienceInfo, this.roomVm.roomId.get());
            }

        } else if (audienceInfo.isMyself()) {
            this.roomStateVm.level.set(audienceInfo.getNobleLevel());
            this.roomStateVm.noble.set(audienceInfo.getNoble());
            // The gift panel flag follows the noble level: level 3 turns it on, level 0 turns it
            // off.
            this.roomStateVm.giftPanelShown.set(this.roomStateVm.level.get() > 0);
            // From here on, outgoing messages carry this user's noble, fan, level and extra info.
            MessageComposer.setSelfInfo(audienceInfo.getNoble(), audienceInfo.getFans_info(), audienceInfo.getUserLevel(), audienceInfo.getExtra_info());
            this.audienceList.updateNobleLevel(audienceInfo.getUid(), audienceInfo.getNobleLevel());
            if (this.roomVm.micEnabled.get()) {
                this.audienceList.updateNobleLevel(audienceInfo.getUid(), audienceInfo.getNobleLevel());
                this.audienceList.showAudienceInfo(audienceInfo);
            }
        }
    }

    @Override
    public void onComplete() {
        if (this.slideManager != null) {
            this.slideManager.destroy(this.getContext());
        }

        if (this.roomVm != null) {
            this.roomVm.joinedSuccess.setValue(true);
        }

    }

    @Override
    public boolean isLive() {
        return AndroidUtilsCompat.isInvalid(this.getActivity());
    }

    @Override
    public void onGiftClick() {
        this.showGiftLayout();
    }

    @Override
    public void showUserCard(AudienceBean audienceBean, boolean userLayoutMode, boolean hasSymbol) {
        String uid = audienceBean.getUid();
        if (!this.binding.extraStub.isInflated() && this.binding.extraStub.getViewStub() != null) {
            View view = this.binding.extraStub.getViewStub().inflate();
            LiveUserLayoutBinding userBinding = (LiveUserLayoutBinding) androidx.databinding.DataBindingUtil.bind(view);
            LiveUserLayout userLayout = (LiveUserLayout) view;
            userLayout.bind(userBinding, this.liveRepo, hasSymbol);
            userLayout.setListener(this);
        }

        if (this.binding.extraStub.getRoot() != null && this.roomVm != null) {
            ((LiveUserLayout) this.binding.extraStub.getRoot()).bindAudience(audienceBean, userLayoutMode);
            ((LiveUserLayout) this.binding.extraStub.getRoot()).updateOperationVisibility(this.roomVm.isBroadcaster.get(), this.roomVm.anchorId.get());
            this.binding.extraStub.getRoot().setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(uid)) {
                // The last two arguments are false here, unlike the join-time calls, which pass
                // true.
                this.liveRepo.loadAudienceInfo(uid, this.roomVm.roomId.get(), this.roomVm.anchorId.get(), false, false);
            }

        }
    }

    @Override
    public void resetState() {
        if (this.pkManager != null) {
            this.pkManager.releasePk();
        }

        this.finishIfAlive();
    }

    /**
     * Muting another user is the broadcaster's action (LiveRoomBroadcasterFragment); here it does
     * nothing.
     */
    @Override
    public void showNotice(String uid) {
    }

    /**
     * Fans-group entry; each room side opens its own page.
     */
    @Override
    public void showError(String from) {
    }

    /**
     * The gift pack was claimed, so its entry button goes away.
     */
    @Override
    public void hideLoading() {
        // The gift pack entry is the share button, so claiming the pack hides that button.
        if (this.binding != null) {
            this.binding.shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showResult(boolean success, String msg) {
        this.showShortToast(msg);
    }

    @Override
    public void showMessage(MessageBean message) {
        this.onChannelMessage(message);
    }

    @Override
    public boolean canSend(String content, String uid) {
        return LiveController.getInstance().getChatManager().canSend(content, uid);
    }

    @Override
    public boolean isBlocked(String uid) {
        return LiveController.getInstance().getChatManager().isBlocked(uid);
    }

    /**
     * Finishes the hosting activity unless it is already invalid.
     */
    protected void finishIfAlive() {
        if (!AndroidUtilsCompat.isInvalid(this.getActivity())) {
            this.getActivity().finish();
        }

    }

    @Override
    public CommentController getCommentController() {
        return this.commentManager;
    }

    /**
     * Subscribing joins the channel with the given id; unsubscribing leaves the current channel.
     */
    public void onSubscribeChanged(boolean subscribe, String id) {
        if (subscribe) {
            this.loginAndJoin(id);
        } else {
            this.leaveChannel();
        }

    }

    @Override
    public void onShareClick() {
        if (!AndroidUtilsCompat.isInvalid(this.getActivity()) && this.roomVm != null && this.liveRepo != null) {
            String deepLink = "exampleapp://live.example/liveroom?i=" + this.roomVm.roomId.get() + "&s=" + (this.roomVm.micEnabled.get() ? "1" : "0");

            try {
                String url = "https://go.onelink.me/ONELINK_APP_ID/ONELINK_TEMPLATE_ID?af_dp=" + URLEncoder.encode(deepLink, "UTF-8");
                // The share text is the anchorNickname value, a space, then the localized share string.
                String content = this.roomVm.anchorNickname.get() + " " + AppContext.get().getString(R.string.live_share_content);
                LiveController.getInstance().getUiCallback().openShare(this.getActivity(), this.roomVm.roomId.get(), content, url, this.roomVm.isBroadcaster.get());
            } catch (UnsupportedEncodingException e) {
                LogUtils.d("live", "share UnsupportedEncodingException!!!");
            }

            this.liveRepo.notifyRoom(this.roomVm.roomId.get());
        }

    }

    @Override
    public void onSwitchCameraClick() {
        // Sets a flag on the room view model; the actual camera switch happens elsewhere.
        if (this.roomVm != null) {
            this.roomVm.switchCamera.setValue(true);
        }

    }

    @Override
    public void onNobleClick() {
        LiveController.getInstance().openRechargeEntry(this.getActivity());
        StatDispatcher.dispatch("live_noble", new StatEntity("click", "live_room", getRoomId()));
    }

    @Override
    public void onPkClick() {
        if (this.pkManager != null && this.binding != null && this.roomVm != null && !TextUtils.isEmpty(this.roomVm.roomId.get())) {
            this.pkManager.onPkButtonClick();
        }
    }

    @Override
    public void showGiftLayout() {
        if (!this.binding.startCallStub.isInflated() && this.binding.startCallStub.getViewStub() != null) {
            View view = this.binding.startCallStub.getViewStub().inflate();
            LiveGiftLayoutBinding giftBinding = (LiveGiftLayoutBinding) androidx.databinding.DataBindingUtil.bind(view);
            LiveGiftLayout giftLayout = (LiveGiftLayout) view;
            giftLayout.setBinding(giftBinding);
            giftLayout.bindRoom(this.roomStateVm, this.liveRepo);
            giftLayout.setRoomInfo(this.roomVm.anchorId.get(), this.roomVm.roomId.get());
            this.roomStateVm.coins.set(LiveController.getInstance().getBalance().getValue() != null ? LiveController.getInstance().getBalance().getValue().longValue() : 0L);
            // A null loading value skips the request and falls through to the cached-list branch.
            if (this.messageViewModel.loading.getValue() != null && !this.messageViewModel.loading.getValue().booleanValue()) {
                this.liveRepo.requestGiftConf(false, false);
            } else if (this.messageViewModel.giftList.getValue() != null) {
                giftLayout.setGiftDataList(this.messageViewModel.giftList.getValue());
            }

            if (LiveController.getInstance().getUiCallback().isLoggedIn()) {
                this.liveRepo.loadGiftBags(4, 1, 100);
            }
        }

        if (this.binding.startCallStub.getRoot() != null) {
            this.binding.startCallStub.getRoot().setVisibility(View.VISIBLE);
            ((LiveGiftLayout) this.binding.startCallStub.getRoot()).showUserCard(this.pkManager, this.pkManager.isPkOngoing());
        }

    }

    @Override
    public void onCommentClick() {
        if (this.commentManager != null) {
            this.commentManager.showInput();
        }

    }

    @Override
    public void reload() {
        if (!AndroidUtilsCompat.isInvalid(this.getActivity())) {
            new LevelUpDialog(this.getActivity()).show();
        }
    }

    /**
     * These panel helpers do nothing until the gift stub has been inflated by showGiftLayout.
     */
    private void setGiftList(List<GiftItemBean> giftList) {
        if (this.binding != null && this.binding.startCallStub.getRoot() != null) {
            ((LiveGiftLayout) this.binding.startCallStub.getRoot()).setGiftDataList(giftList);
        }

    }

    private void setBagList(List<GiftPropBean> propList) {
        if (this.binding != null && this.binding.startCallStub.getRoot() != null) {
            ((LiveGiftLayout) this.binding.startCallStub.getRoot()).setBagDataList(propList);
        }

    }

    private void selectBagItem(GiftPropBean giftPropBean) {
        if (this.binding != null && this.binding.startCallStub.getRoot() != null) {
            ((LiveGiftLayout) this.binding.startCallStub.getRoot()).selectBagItem(giftPropBean);
        }

    }

    /**
     * Runs after a delay, so it checks the activity and the inflated panel again before switching
     * to the bag tab.
     */
    private void refreshGiftLayout() {
        if (!AndroidUtilsCompat.isInvalid(this.getActivity())) {
            if (this.binding != null && this.binding.startCallStub.getRoot() != null) {
                ((LiveGiftLayout) this.binding.startCallStub.getRoot()).showBagTab();
            }

        }
    }

    /**
     * The count is bumped only when it has already been set, for example 12 becomes 13. A null
     * count stays null until showBroadcasterInfo sets it.
     */
    protected void addAudience(AudienceBean audienceBean) {
        this.audienceList.addAudience(audienceBean);
        if (this.roomStateVm.audienceCount.get() != null) {
            this.roomStateVm.audienceCount.set(this.roomStateVm.audienceCount.get().longValue() + 1L);
        }

    }

    /**
     * The user card's kick action. The broadcaster side (LiveRoomBroadcasterFragment) asks to kick;
     * here the entry is only taken off the list.
     */
    @Override
    public void removeAudience(String uid) {
        this.removeAudienceEntry(uid);
    }

    /**
     * An empty uid is ignored. The count never goes below zero: 1 becomes 0, and 0 stays 0.
     */
    protected void removeAudienceEntry(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            this.audienceList.removeAudience(uid);
            if (this.roomStateVm.audienceCount.get() != null && this.roomStateVm.audienceCount.get().longValue() > 0L) {
                this.roomStateVm.audienceCount.set(this.roomStateVm.audienceCount.get().longValue() - 1L);
            }

        }
    }

    private void setupCommentPanel() {
        // The controller gets the comment list, the input box and the gift layout, and uses this
        // fragment as both its listener and its view.
        this.commentManager = new CommentController(this.binding.scrollLayout.getCommentRecycler(), this.binding.chatInput, this.binding.giftLayout);
        this.commentManager.bind(this, this);
        // Anchor mode needs a bound roomVm whose isBroadcaster flag is set.
        this.commentManager.setAnchorMode(this.roomVm != null && this.roomVm.isBroadcaster.get());
        this.commentManager.setHintView(this.binding.bottomLayout.getCommentHintTv());
    }

    /**
     * Stores the follow state in the fragment's view model for the layout to show.
     */
    public void onFollowStateChanged(boolean followed) {
        if (this.roomStateVm != null) {
            this.roomStateVm.followed.set(followed);
        }

    }

    /**
     * Follow sends 0 and unfollow sends 1. A follow with useProp also consumes one of the selected
     * prop when it is type 4.
     */
    public void onFollowClick(String uid, boolean follow, boolean useProp) {
        if (this.liveRepo != null && this.roomVm != null) {
            this.liveRepo.requestFollow(uid, this.roomVm.roomId.get(), follow ? 0 : 1);
            if (follow && useProp && this.roomStateVm != null && this.roomStateVm.giftProp.getValue() != null && this.roomStateVm.giftProp.getValue().type == 4) {
                this.liveRepo.usePropItem(this.roomStateVm.giftProp.getValue(), 1, this.roomVm.roomId.get(), this.roomVm.anchorId.get());
            }

        }
    }

    /**
     * Events that arrive before the comment controller exists are dropped.
     */
    private void onErrorEvent(int code) {
        if (this.commentManager != null) {
            this.commentManager.handleEvent(code);
        }

    }

    @Override
    protected void onStateChanged(int state) {
        // Only defers to the base class's state handling.
        super.onStateChanged(state);
    }

    @Override
    public boolean sendPeerMessage(String uid, String text) {
        // Note the argument order: the chat manager takes the text first, then the uid.
        return LiveController.getInstance().getChatManager().sendPeerMessage(text, uid);
    }

    @Override
    public boolean sendChannelMessage(String text) {
        return LiveController.getInstance().getChatManager().sendChannelMessage(text);
    }

    @Override
    public void onLocalMessage(MessageBean messageBean) {
        // Local messages are shown through the same full path as channel messages.
        this.onChannelMessage(messageBean);
    }

    @Override
    protected void onPeerMessage(MessageBean messageBean) {
        if (messageBean.getType() != 6) {
            if (messageBean.getType() == 101 && this.pkManager != null && messageBean instanceof PeerMessageBean) {
                this.pkManager.handlePeerMessage((PeerMessageBean) messageBean);
            } else if (messageBean.getType() == 102) {
                this.onMuteNotice(messageBean.getUid());
            } else if (messageBean.getType() == 103) {
                this.onKickNotice(messageBean.getUid());
            }

        } else {
            if (this.binding != null) {
                this.binding.scrollLayout.handleAudienceMessage(messageBean);
            }

        }
    }

    @Override
    protected void onChannelMessage(MessageBean messageBean) {
        this.handleMessage(messageBean, true, true);
    }

    /**
     * Null messages, and any message arriving before the comment controller exists, are dropped. A
     * type 101 PeerMessageBean is also passed to PK, and it still continues through the rest of
     * the pipeline.
     */
    private void handleMessage(MessageBean message, boolean checkNoble, boolean checkGift) {
        if (message != null && this.commentManager != null) {
            if (message.getType() == 101 && this.pkManager != null && message instanceof PeerMessageBean) {
                this.pkManager.handleChannelMessage((PeerMessageBean) message);
            }

            // Gift and noble messages go through the view model first and come back unchecked.
            if (checkGift && message.getType() == 2) {
                this.liveRepo.loadGiftImage((GiftMessageBean) message);
            } else {
                // checkNoble runs on every message that reaches display, whether or not the medal
                // check is on.
                message.checkNoble();
                if (checkNoble && message.getNobleInfo() != null && !TextUtils.isEmpty(message.getNobleInfo().getMedalUrl())) {
                    this.liveRepo.loadMedalImage(message);
                } else {
                    // Only messages with text enter the comment list; the type-specific effects
                    // below run either way.
                    if (!TextUtils.isEmpty(message.getMessage())) {
                        this.commentManager.addMessage(message);
                    }

                    LogUtils.d("live", "onMessageReceived " + message.getType());
                    switch (message.getType()) {
                        case 1:
                            // Type 1 shows as a danmu over coinLayout when its danmu value is
                            // above zero.
                            if (message.getDanmu() > 0 && this.binding != null) {
                                this.commentManager.showDanmu(message, this.binding.coinLayout);
                            }
                            break;
                        case 2:
                            // A type 2 message must be a GiftMessageBean for this cast. After the
                            // animation is queued, broadcaster info is requested again, which also
                            // resets audienceCount to the server's room number.
                            this.playGiftMessageAnim((GiftMessageBean) message);
                            if (this.roomVm != null) {
                                this.liveRepo.requestBroadcasterInfo(this.roomVm.anchorId.get(), this.roomVm.micEnabled.get() ? 1 : 0);
                            }
                            break;
                        case 3: {
                            LogUtils.d("live", "onMessageReceived TYPE_LIVE_JOIN " + message.getUid());
                            // Our own join loads our info here only on the non-mic side; with
                            // micEnabled it is loaded in onJoinChannelSuccess instead. Anyone
                            // else's join adds an audience entry, which also bumps the count in
                            // roomStateVm.audienceCount.
                            String uid = LiveController.getInstance().getUserAccount().getUid();
                            if (!TextUtils.isEmpty(uid) && uid.equals(message.getUid())) {
                                LogUtils.d("live", "TYPE_LIVE_JOIN myself...");
                                if (!this.roomVm.micEnabled.get()) {
                                    this.liveRepo.loadAudienceInfo(uid, this.roomVm.roomId.get(), this.roomVm.anchorId.get(), true, true);
                                }
                            } else {
                                this.addAudience(new AudienceBean(message));
                            }

                            // A noble level above zero also queues an entry banner with the
                            // nickname, message text and noble info.
                            if (message.getNoble() > 0 && this.getContext() != null && this.binding != null) {
                                this.enterBanner.enqueueNobleJoin(this.binding.coinLayout, message.getNickname(), message.getMessage(), message.getNobleInfo(), this.getRoomId());
                            }
                            break;
                        }
                        case 6:
                            if (this.binding != null) {
                                this.binding.scrollLayout.handleNobleMessage(message);
                            }
                            break;
                        case 7:
                            // Type 7 plays the pay animation only when the room view model has an
                            // animation config.
                            if (this.roomVm != null && this.roomVm.animConf.get() != null && this.binding != null) {
                                this.enterBanner.enqueuePayAnim(this.roomVm.animConf.get().pay_anim, message.getNickname(), message.getAvatar(), message.getUid(), message.getNoble());
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }

    @Override
    protected void memberJoined(String uid, String extra) {
        LogUtils.d("live", "onMemberJoined " + uid);
        super.memberJoined(uid, extra);
        if (this.binding != null) {
            this.binding.scrollLayout.dispatchMessage(uid, extra);
        }

    }

    @Override
    protected void memberLeft(String uid, String extra) {
        super.memberLeft(uid, extra);
        LogUtils.d("live", "onMemberLeft " + uid);
        this.removeAudienceEntry(uid);
    }

    /**
     * Hook for the mute notice of peer type 102; it does nothing on this side.
     */
    protected void onMuteNotice(String uid) {
    }

    protected void onKickNotice(String uid) {
    }

    @Override
    protected void onChannelChanged() {
        if (this.liveRepo != null && this.roomVm != null && this.roomVm.micEnabled.get()) {
            this.liveRepo.loadAudienceInfo(LiveController.getInstance().getUserAccount().getUid(), this.roomVm.roomId.get(), this.roomVm.anchorId.get(), true, true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records a send stat for every response. Error 1010 shows the pay hint and opens recharge;
     * any other error shows a failure toast. For example, a 50-coin gift failing with 1010 logs
     * "fail", the gift id, "1010" and "gift".
     */
    private void onGiftResponse(GiftResponse giftResponse) {
        if (giftResponse != null) {
            String giftId = "";
            GiftItemBean giftItemBean = null;
            if (giftResponse.data != null) {
                giftItemBean = giftResponse.data.getGiftBean();
            }

            String giftSource = "gift";
            // The source becomes "pk" when the response marks the send as a PK gift.
            if (giftResponse.data != null && giftResponse.data.isPk()) {
                giftSource = "pk";
            }

            String coin = "";
            if (giftItemBean != null) {
                coin = String.valueOf(giftItemBean.gift_coin);
            }

            String code;
            if (giftResponse.getErrCode() != 0) {
                if (giftResponse.getErrCode() == 1010) {
                    this.showShortToast(R.string.pay_hint);
                    this.openRecharge();
                } else {
                    this.showShortToast(R.string.send_gift_fail);
                }

                code = "fail";
            } else {
                if (giftResponse.data != null) {
                    this.onSendGiftInfo(giftResponse.data);
                    // The coin-deduction stat is recorded only for a successful response that has
                    // data.
                    StatDispatcher.dispatch("live_gold_deduct", new StatEntity(coin, giftSource));
                }
                code = "success";
            }

            if (giftResponse.data != null && giftItemBean != null) {
                giftId = String.valueOf(giftItemBean.gift_id);
            }

            StatDispatcher.dispatch("live_gift_send", new StatEntity(code, giftId, String.valueOf(giftResponse.getErrCode()), giftSource, this.getRoomId()));
        }
    }

    /**
     * Writing the new balance to the global LiveData also updates roomStateVm.coins through the
     * observer set in onCreate.
     */
    private void onSendGiftInfo(GiftResponse.SendGiftInfo sendGiftInfo) {
        LiveController.getInstance().getBalance().setValue(sendGiftInfo.getCoin());
        if (sendGiftInfo.isPk()) {
            if (this.pkManager != null) {
                this.pkManager.sendPkGift(sendGiftInfo);
            }
        }

        // The banner feature decides from the level info whether a level-up dialog appears.
        this.enterBanner.showLevelUpDialog(this.getActivity(), sendGiftInfo.getLevel_info());
        this.showSentGift(sendGiftInfo.getGiftBean());
    }

    /**
     * Broadcasts the gift, shows it locally 100 ms later, and clears giftItem so the same gift is
     * not sent again.
     */
    private void showSentGift(GiftItemBean giftItemBean) {
        if (giftItemBean != null) {
            MessageBean messageBean = MessageComposer.createGiftMessage(giftItemBean);
            LiveController.getInstance().getChatManager().sendChannelMessage(MessageComposer.toJson(messageBean));
            new Handler().postDelayed(() -> showGiftMessage(messageBean), 100L);
            this.messageViewModel.giftItem.setValue(null);
        }
    }

    private void showGiftMessage(MessageBean messageBean) {
        this.onChannelMessage(messageBean);
    }

    /**
     * Wraps the PK gift from the peer message in a channel gift message, broadcasts it and shows
     * it locally 100 ms later.
     */
    private void showPkGift(PeerMessageBean peerMessageBean) {
        GiftMessageBean giftMessageBean = MessageComposer.createGiftMessageFor(peerMessageBean.pkMessageInfo.sendGiftInfo.getGiftBean(), peerMessageBean);
        LiveController.getInstance().getChatManager().sendChannelMessage(MessageComposer.toJson(giftMessageBean));
        new Handler().postDelayed(() -> showPkGiftMessage(giftMessageBean), 100L);
    }

    private void showPkGiftMessage(GiftMessageBean messageBean) {
        this.onChannelMessage(messageBean);
    }

    /**
     * A free gift needs no server call: it is only broadcast and shown, and it is logged as a
     * success with error code "0" and source "0".
     */
    private void sendFreeGift(GiftItemBean giftItemBean) {
        MessageBean messageBean = MessageComposer.createGiftMessage(giftItemBean);
        LiveController.getInstance().getChatManager().sendChannelMessage(MessageComposer.toJson(messageBean));
        new Handler().postDelayed(() -> showFreeGiftMessage(messageBean), 100L);
        StatDispatcher.dispatch("live_gift_send", new StatEntity("success", String.valueOf(giftItemBean.gift_id), "0", "0", getRoomId()));
    }

    private void showFreeGiftMessage(MessageBean messageBean) {
        this.onChannelMessage(messageBean);
    }

    /**
     * Only type 1 props produce a channel message. Every used prop is then reselected in the bag
     * tab.
     */
    private void onPropUsed(GiftPropBean giftPropBean) {
        if (giftPropBean.type == 1) {
            MessageBean messageBean = MessageComposer.createGiftPropMessage(giftPropBean);
            LiveController.getInstance().getChatManager().sendChannelMessage(MessageComposer.toJson(messageBean));
            new Handler().postDelayed(() -> showPropMessage(messageBean), 100L);
        }

        this.selectBagItem(giftPropBean);
    }

    private void showPropMessage(MessageBean messageBean) {
        this.onChannelMessage(messageBean);
    }

    /**
     * The animation layer is inflated on first use; later gifts are queued on the same layer.
     */
    private void playGiftMessageAnim(GiftMessageBean giftMessageBean) {
        if (!this.binding.giftStub.isInflated() && this.binding.giftStub.getViewStub() != null) {
            this.binding.giftStub.getViewStub().inflate();
        }

        ((GiftAnimLayout) this.binding.giftStub.getRoot()).enqueueGift(giftMessageBean);
    }

    /**
     * Inflates the layer even when the pair is incomplete; it plays only when both gift and
     * animation are present.
     */
    private void playGiftAnimWithSvga(GiftItemBean giftItemBean, SVGAVideoEntity svga) {
        if (!this.binding.giftStub.isInflated() && this.binding.giftStub.getViewStub() != null) {
            this.binding.giftStub.getViewStub().inflate();
        }

        if (giftItemBean != null && svga != null) {
            ((GiftAnimLayout) this.binding.giftStub.getRoot()).playSvgaItem(giftItemBean, svga);
        }

    }

    /**
     * Only hides the gift panel's guide; unregistering happens separately in onDestroyView.
     */
    private void releaseGiftLayout() {
        if (this.binding != null && this.binding.startCallStub != null && this.binding.startCallStub.getRoot() != null) {
            ((LiveGiftLayout) this.binding.startCallStub.getRoot()).dismissGuide();
        }

    }

    /**
     * A response about the anchor posts a follow message, updates the user card based on its
     * followRequested flag, and updates the gift panel's follow state. A response about anyone
     * else only updates the user card. Attention type 0 counts as needing attention.
     */
    private void onAttentionResult(AttentionResponse attentionResponse) {
        if (attentionResponse != null && attentionResponse.getErrCode() == 0 && this.roomVm != null) {
            boolean needAttention = attentionResponse.getAttention_type() == 0;
            if (!TextUtils.isEmpty(attentionResponse.getAttention_uid()) && attentionResponse.getAttention_uid().equals(this.roomVm.anchorId.get())) {
                if (this.binding.extraStub.getRoot() != null) {
                    MessageBean messageBean = MessageComposer.createFollowMessage(null);
                    LiveController.getInstance().getChatManager().sendChannelMessage(MessageComposer.toJson(messageBean));
                    this.onChannelMessage(messageBean);
                    if (((LiveUserLayout) this.binding.extraStub.getRoot()).followRequested) {
                        ((LiveUserLayout) this.binding.extraStub.getRoot()).updateFollowState(true, true, attentionResponse.getAttention_uid());
                        this.roomVm.liveStarted.set(false);
                        this.showShortToast(R.string.attention_s_hint);
                    } else {
                        ((LiveUserLayout) this.binding.extraStub.getRoot()).updateFollowState(false, true, attentionResponse.getAttention_uid());
                        this.roomVm.liveStarted.set(true);
                        this.showShortToast(R.string.attention_f_s);
                    }
                }

                if (this.binding.startCallStub.getRoot() != null) {
                    ((LiveGiftLayout) this.binding.startCallStub.getRoot()).setAttention(attentionResponse.getAttention_type() == 0);
                }
            } else if (this.binding.extraStub.getRoot() != null) {
                ((LiveUserLayout) this.binding.extraStub.getRoot()).updateFollowState(needAttention, true, attentionResponse.getAttention_uid());
            }

        }
    }

    /**
     * Opens the recharge page through the UI callback with request code 125 and the room id.
     */
    private void openRecharge() {
        LiveController.getInstance().getUiCallback().navigateTo(this, 125, this.getRoomId());
    }

    /**
     * Sixty seconds in, if a gift pack exists and its share-button entry is still visible, the
     * gift pack page opens as if the user had tapped it.
     */
    private void showJoinHint() {
        if (this.roomStateVm != null && this.roomStateVm.giftPack.get() != null && this.binding != null && this.binding.shareButton.getVisibility() == View.VISIBLE && this.clickHandler != null) {
            this.clickHandler.onGiftPackClick();
        }

    }

    /**
     * Requests gift config if no list has loaded yet; otherwise preloads the animations for the
     * list already held.
     */
    private void loadGiftCache() {
        if (this.messageViewModel != null && this.liveRepo != null) {
            if (this.messageViewModel.giftList.getValue() == null) {
                this.liveRepo.requestGiftConf(false, true);
            } else {
                SvgaLoader.getInstance().preload(this.messageViewModel.giftList.getValue());
            }

        }
    }

    /**
     * Reports whole seconds since the start time: the player's start with micEnabled, else the
     * viewerCount value, read as a timestamp in milliseconds. For example, start 1000000 and now
     * 1045500 give 45 s. A stay under one second rounds to 0 and is not reported.
     */
    private void reportLeaveDuration() {
        if (this.roomVm != null && this.slideManager != null && this.liveRepo != null) {
            if (this.roomVm.micEnabled.get()) {
                if (this.slideManager.getPlayStartTime() > 0L) {
                    long stayTime = (System.currentTimeMillis() - this.slideManager.getPlayStartTime()) / 1000L;
                    if (stayTime > 0L) {
                        this.liveRepo.reportWatchTime(this.roomVm.roomId.get(), stayTime, 1);
                    }
                }
            } else if (this.roomVm.viewerCount.get() > 0L) {
                long stayTime = (System.currentTimeMillis() - this.roomVm.viewerCount.get()) / 1000L;
                if (stayTime > 0L) {
                    this.liveRepo.reportWatchTime(this.roomVm.roomId.get(), stayTime, 0);
                }
            }

        }
    }

    /**
     * The start time is reset only when it is already above zero, so a zero value stays zero until
     * set elsewhere.
     */
    private void markEnterTime() {
        if (this.roomVm != null && this.slideManager != null && this.liveRepo != null) {
            if (this.roomVm.micEnabled.get()) {
                if (this.slideManager.getPlayStartTime() > 0L) {
                    this.slideManager.setPlayStartTime(System.currentTimeMillis());
                }
            } else if (this.roomVm.viewerCount.get() > 0L) {
                this.roomVm.viewerCount.set(System.currentTimeMillis());
            }

        }
    }

    /**
     * The avatar comes from roomStateVm while the uid and nickname come from roomVm, which must be
     * bound.
     */
    protected LiveUser getLiveUser() {
        String uid = this.roomVm.anchorId.get();
        String name = this.roomVm.anchorNickname.get();
        String avatar = this.roomStateVm.anchorAvatar.getValue();
        return new LiveUser(uid, name, avatar);
    }

    protected void reportFansGroupEnter(String desc, boolean anchor, String country) {
        StatDispatcher.dispatch("fansgroup_enter", new StatEntity("click", anchor ? "anchor" : "audience", desc, country));
    }

    /**
     * Returns an empty string when no room view model or room id field exists.
     */
    protected String getRoomId() {
        return this.roomVm != null && this.roomVm.roomId != null ? this.roomVm.roomId.get() : "";
    }

    private void doNothing() {
    }

    private static void ignoreBoolean(Boolean value) {
    }

    public void onChannelJoined(String id) {
    }

    public void onChannelLeft(String id) {
    }

    public void onChannelError(String id) {
    }

    /**
     * Hook that lets a subclass block opening the comment input; it returns false here.
     */
    protected boolean isInputBlocked() {
        return false;
    }

    /**
     * Click target bound to the layout in onCreateView; each handler reaches the fragment's fields
     * through the outer instance.
     */
    public class ClickHandler {
        public ClickHandler() {
        }

        public void onCommentClick() {
            // Opens the input with the user's noble info and the gift panel flag, unless input is
            // blocked.
            if (LiveRoomFragment.this.commentManager != null && LiveRoomFragment.this.roomStateVm != null && !LiveRoomFragment.this.isInputBlocked()) {
                LiveRoomFragment.this.commentManager.openInput(LiveRoomFragment.this.getActivity(), LiveRoomFragment.this.roomStateVm.noble.get(), LiveRoomFragment.this.roomStateVm.giftPanelShown.get());
            }

        }

        /**
         * The send button of the input bar sends like the keyboard's send action, through the
         * comment input's editor-action handler.
         */
        public void onSendClick() {
            if (LiveRoomFragment.this.binding != null) {
                LiveRoomFragment.this.binding.chatInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
            }
        }

        public void onToggleGiftPanel() {
            // Flips the gift panel flag that the layout binds to.
            LiveRoomFragment.this.roomStateVm.giftPanelShown.set(!LiveRoomFragment.this.roomStateVm.giftPanelShown.get());
        }

        public void onSignInClick() {
            // Signs in only when the helper exists and the room has sign-in data.
            if (LiveRoomFragment.this.rankManager != null && LiveRoomFragment.this.getActivity() != null && LiveRoomFragment.this.roomVm != null && LiveRoomFragment.this.roomVm.signIn.get() != null) {
                LiveRoomFragment.this.rankManager.signIn(LiveRoomFragment.this.getActivity(), LiveRoomFragment.this.roomVm.signIn.get());
            }

        }

        public void onGiftPackClick() {
            // Opens the gift pack page for this room and records a click stat.
            if (LiveRoomFragment.this.roomStateVm != null && LiveRoomFragment.this.roomStateVm.giftPack.get() != null && LiveRoomFragment.this.getActivity() != null) {
                LiveController.getInstance().getUiCallback().openPage(LiveRoomFragment.this.getActivity(), LiveRoomFragment.this.roomStateVm.giftPack.get(), LiveRoomFragment.this.getRoomId());
                StatDispatcher.dispatch("live_package", new StatEntity("click", "room"));
            }

        }

        /**
         * Sets the call-connected signal back to false, shows a toast, and logs the room, anchor,
         * topic and current local time in "yyyy-MM-dd HH:mm:ss" format.
         */
        public void onDislikeClick() {
            if (LiveRoomFragment.this.roomVm != null && !AndroidUtilsCompat.isInvalid(LiveRoomFragment.this.getActivity())) {
                LiveController.getInstance().getCallConnectedSignal().setValue(false);
                ToastUtils.show(AppContext.get(), R.string.live_dislike_click);
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                StatDispatcher.dispatch("live_dislike", new StatEntity(LiveRoomFragment.this.roomVm.roomId.get(), LiveRoomFragment.this.roomVm.anchorId.get(), LiveRoomFragment.this.roomVm.liveTopic.get(), date));
            }

        }
    }
}
