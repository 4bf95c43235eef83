/*
 * A live-room overlay built on ScrollMenu: it inflates its own data-bound layout, then is wired up
 * in two steps. bindViewModels hands over the view models and a fresh click handler, and
 * bindFragment hands over the hosting fragment and the room's root binding and creates the two
 * helper presenters. The comment helper is only created when the view models are already present,
 * so bindViewModels has to run first; otherwise that helper stays null and every method forwarding
 * to it does nothing. A full-screen flag is stored here and checked by the visibility setters.
 * Taps from the layout go to the nested click handler, which reads the outer fields directly.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.KeyboardUtils;
import com.dralerel.live.R;
import com.dralerel.live.contract.LiveRoomView;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.databinding.FragmentLiveRoomBinding;
import com.dralerel.live.databinding.LayoutLiveScrollBinding;
import com.dralerel.live.room.LikePresenter;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.room.LuckyWheelHelper;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.ui.fragment.ReportFragment;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;
import com.dralerel.live.viewmodel.LiveStateViewModel;

public class LiveScrollLayout extends ScrollMenu {
    /**
     * Set only by setFullScreen; while true, guideHint and liveTag stay GONE whatever visibility
     * is requested.
     */
    private boolean isFullScreen;
    /**
     * Last level passed to addNobleBadge, zero until then; copied into the broadcaster's user
     * card.
     */
    private int nobleLevel;

    /**
     * Recreated on each bindFragment call and null before the first one.
     */
    protected LikePresenter roomPresenter;
    private LuckyWheelHelper commentPresenter;
    private LiveScrollClickHandler clickHandler;

    private LayoutLiveScrollBinding layoutBinding;
    private FragmentLiveRoomBinding roomBinding;

    private GiftPanelViewModel roomViewModel;
    private LiveRoomViewModel2 stateModel;
    private LiveRoomViewModel userModel;

    private Fragment roomFragment;
    /**
     * Assigned only when the bound fragment implements LiveRoomView and left unchanged otherwise,
     * so it stays null if no such fragment was ever bound.
     */
    private LiveRoomView roomCallback;

    public LiveScrollLayout(Context context) {
        super(context);
        initBinding();
    }

    public LiveScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding();
    }

    public LiveScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBinding();
    }

    /**
     * Runs from every constructor and attaches to this view, so layoutBinding is non-null from
     * construction onward and the later null checks on it always pass.
     */
    private void initBinding() {
        layoutBinding = DataBindingUtil.inflate(
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.layout_live_scroll, this, true);
    }

    /**
     * Each call replaces the click handler; the title is only ever made visible here for a
     * broadcaster and never hidden, so a non-broadcaster keeps the layout's own visibility.
     */
    public void bindViewModels(GiftPanelViewModel viewModel, LiveRoomViewModel2 stateModel, LiveRoomViewModel userModel) {
        roomViewModel = viewModel;
        this.stateModel = stateModel;
        this.userModel = userModel;
        layoutBinding.setVm(roomViewModel);
        layoutBinding.setLiveVm(stateModel);
        clickHandler = new LiveScrollClickHandler();
        layoutBinding.setClick(clickHandler);

        if (this.stateModel != null && this.stateModel.isBroadcaster.get()) {
            layoutBinding.liveTitle.setVisibility(VISIBLE);
        }
    }

    public void bindFragment(Fragment fragment, FragmentLiveRoomBinding liveViewRoot) {
        roomFragment = fragment;
        if (roomFragment instanceof LiveRoomView) {
            roomCallback = (LiveRoomView) roomFragment;
        }
        roomBinding = liveViewRoot;
        // Must follow the roomBinding assignment because the comment helper is bound to it, and
        // needs stateModel and roomViewModel from bindViewModels.
        createCommentPresenter();
        // roomCallback may be null here; bindRoomPresenter then skips the attach, leaving the
        // presenter created but unattached.
        roomPresenter = new LikePresenter(roomCallback);
        bindRoomPresenter();
    }

    private void createCommentPresenter() {
        if (stateModel != null && layoutBinding != null && roomViewModel != null) {
            commentPresenter = new LuckyWheelHelper(roomCallback);
            commentPresenter.bind(stateModel, roomViewModel, roomBinding);
        }
    }

    public void destroyRoomPresenter() {
        if (roomPresenter != null) {
            roomPresenter.cancel();
        }
    }

    public void stopCommentTasks() {
        if (commentPresenter != null) {
            commentPresenter.release();
        }
    }

    /**
     * Re-runs the cancel-then-attach sequence so the like view is bound again after a state
     * change.
     */
    public void refresh() {
        bindRoomPresenter();
    }

    public void setAvatar(String url) {
        ImageLoader.load(layoutBinding.avatar, url);
    }

    public ViewGroup getUserLayout() {
        return layoutBinding.headerLayout;
    }

    public RecyclerView getAudienceLayout() {
        return layoutBinding.liveList;
    }

    public EmojiCommentLayout getEmojiLayout() {
        return layoutBinding.emojiComment;
    }

    public ViewGroup getLiveScrollLayout() {
        return layoutBinding.liveRoot;
    }

    public RecyclerView getCommentRecycler() {
        return layoutBinding.recommendList;
    }

    /**
     * Calls hideWheelIfShown on the comment helper and returns its result; false when the helper
     * was never created.
     */
    public boolean isCommentPlaying() {
        return commentPresenter != null && commentPresenter.hideWheelIfShown();
    }

    public TextView getTurntableTime() {
        return layoutBinding.commentHint;
    }

    /**
     * For example, setControlsVisible(true) while in full screen still gives GONE, because the
     * flag overrides the request.
     */
    public void setControlsVisible(boolean visible) {
        if (layoutBinding != null) {
            layoutBinding.guideHint.setVisibility(visible && !isFullScreen ? VISIBLE : GONE);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        if (layoutBinding != null) {
            layoutBinding.liveTag.setVisibility(visible && !isFullScreen ? VISIBLE : GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the list and title occupying their space, so neighbouring
     * views do not shift.
     */
    public void setPanelVisible(boolean visible) {
        if (layoutBinding != null) {
            layoutBinding.recommendList.setVisibility(visible ? VISIBLE : INVISIBLE);
            layoutBinding.liveTitle.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The flag is stored first so both setters below see the new value; entering full screen hides
     * guideHint and liveTag, leaving shows them.
     */
    public void setFullScreen(boolean fullScreen, boolean hidePanel) {
        isFullScreen = fullScreen;
        setControlsVisible(!fullScreen);
        setBottomBarVisible(!fullScreen);
        updateCommentHeight(fullScreen, hidePanel);
    }

    /**
     * Only type 6 messages are forwarded; this path calls handleWheelMessage while
     * handleAudienceMessage sends the same type to onWheelResult.
     */
    public void handleNobleMessage(MessageBean bean) {
        if (bean.getType() == 6 && commentPresenter != null) {
            commentPresenter.handleWheelMessage(bean);
        }
    }

    public void dispatchMessage(String message, String type) {
        if (commentPresenter != null) {
            commentPresenter.onWheelHint(message, type);
        }
    }

    public void handleAudienceMessage(MessageBean bean) {
        if (bean.getType() == 6 && commentPresenter != null) {
            commentPresenter.onWheelResult(bean);
        }
    }

    /**
     * Cancelling before attaching means a repeated call leaves one attachment on likeView rather
     * than stacking them.
     */
    private void bindRoomPresenter() {
        if (roomPresenter != null && roomBinding != null && roomCallback != null) {
            roomPresenter.cancel();
            roomPresenter.attach(roomBinding.likeView);
        }
    }

    /**
     * Each call adds another ImageView, so repeated calls stack badges; level 1 picks one drawable
     * and any other level the second.
     */
    public void addNobleBadge(Context context, int level) {
        if (layoutBinding == null) {
            return;
        }
        nobleLevel = level;
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(level == 1 ? R.drawable.ic_noble_d : R.drawable.ic_noble_2);

        // Badge overlaps the top-start corner of the user layout
        int size = DensityUtils.dp2px(51.0f);
        // A 51dp square pulled 5dp past the start edge and 8dp above the top of user_layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_START, R.id.user_layout);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.user_layout);
        params.setMarginStart(-DensityUtils.dp2px(5.0f));
        params.topMargin = -DensityUtils.dp2px(8.0f);

        // Inserted at child index 1, so it draws over the first child of liveRoot but under every
        // child after it.
        layoutBinding.liveRoot.addView(imageView, 1, params);
    }

    public int getBroadcasterNoble() {
        return nobleLevel;
    }

    public void triggerReport() {
        if (clickHandler != null) {
            clickHandler.onReportClick();
        }
    }

    /**
     * Full-screen height is the screen height minus 555dp, floored at 200dp: at density 3 on a
     * 2400px screen that is 2400 − 1665 = 735px, while on a 1920px screen 255px is raised to
     * 600px.
     */
    private void updateCommentHeight(boolean isFullScreen, boolean hide) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutBinding.recommendList.getLayoutParams();
        if (isFullScreen) {
            // Fill the remaining screen height, but never below 200dp
            params.height = Math.max(DensityUtils.getDisplayMetrics().heightPixels - DensityUtils.dp2px(555.0f),
                    DensityUtils.dp2px(200.0f));
            if (hide) {
                layoutBinding.liveTitle.setVisibility(GONE);
            }
        } else {
            // 180dp is the collapsed height that onCommentExpandClick tests against its 200dp
            // threshold.
            params.height = DensityUtils.dp2px(180.0f);
            if (hide) {
                layoutBinding.liveTitle.setText(R.string.live_comment_show_more);
                layoutBinding.liveTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_comment_show, 0);
                layoutBinding.liveTitle.setVisibility(VISIBLE);
            }
        }
    }

    public class LiveScrollClickHandler {

        /**
         * roomBinding is set in the same bindFragment call that creates roomPresenter, so passing
         * this guard means roomPresenter exists; this hides the keyboard, comment controller,
         * bottom bar and wheel before rebinding the like listener.
         */
        public void exitRoom() {
            if (roomBinding == null) {
                return;
            }
            KeyboardUtils.hideSoftInputFromView(roomBinding.chatInput);
            if (roomCallback != null && roomCallback.getCommentController() != null) {
                roomCallback.getCommentController().dismiss();
            }
            if (roomBinding.bottomBar.getVisibility() == VISIBLE) {
                roomBinding.bottomBar.setVisibility(GONE);
            }
            if (commentPresenter != null) {
                commentPresenter.hideWheel();
            }
            roomPresenter.bindListener(roomBinding.likeView);
        }

        /**
         * Passes the fixed key "anchor_header" to the fragment's showError.
         */
        public void onAnchorHeaderClick() {
            if (roomCallback != null) {
                roomCallback.showError("anchor_header");
            }
        }

        /**
         * Builds the card from the anchor id, nickname and avatar, adds the level stored by
         * addNobleBadge, then logs a click stat with the anchor and room ids.
         */
        public void onBroadcasterInfoClick() {
            if (stateModel == null || roomCallback == null) {
                return;
            }
            AudienceBean audienceBean = new AudienceBean(stateModel.anchorId.get(),
                    stateModel.anchorNickname.get(),
                    roomViewModel.anchorAvatar.getValue());
            audienceBean.setNobleLevel(getBroadcasterNoble());
            roomCallback.showUserCard(audienceBean, true, false);
            StatDispatcher.dispatch("live_broadcaster_info", new StatEntity("click",
                    stateModel.anchorId.get(),
                    stateModel.roomId.get()));
        }

        /**
         * Shows a confirm dialog only while the fragment's activity is valid; cancel has no
         * listener, and confirm leads to onLeaveConfirmed.
         */
        public void onLeaveClick() {
            if (roomFragment == null || AndroidUtilsCompat.isInvalid(roomFragment.getActivity())) {
                return;
            }

            new DraleRelDialog.Builder()
                    .setTitle(AppContext.getContext().getString(R.string.leave_live_hint))
                    .hideContent()
                    .setConfirmText(AppContext.getContext().getString(R.string.ok), LiveScrollClickHandler.this::onLeaveConfirmed)
                    .setCancelText(AppContext.getContext().getString(R.string.live_cancel), null)
                    .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                    .create(roomFragment.getActivity())
                    .show();
        }

        /**
         * Leaving is delegated entirely to the fragment's resetState.
         */
        private void onLeaveConfirmed(View view) {
            if (roomCallback != null) {
                roomCallback.resetState();
            }
        }

        /**
         * The call-start signal is set to false before the report sheet opens; the room id travels
         * in the "room_id" argument, and the sheet is shown with the tag "report".
         */
        public void onReportClick() {
            if (stateModel == null || roomFragment == null
                    || AndroidUtilsCompat.isInvalid(roomFragment.getActivity())) {
                return;
            }
            LiveController.getInstance().getCallStartSignal().setValue(false);
            ReportFragment fragment = new ReportFragment();
            Bundle bundle = new Bundle();
            bundle.putString("room_id", stateModel.roomId.get());
            fragment.setArguments(bundle);
            fragment.show(roomFragment.getChildFragmentManager(), "report");
        }

        /**
         * Opens the gift entry from the fragment's activity and logs a click tagged "live_room".
         */
        public void onRankingClick(View view) {
            LiveController.getInstance().openGiftEntry(roomFragment.getActivity());
            StatDispatcher.dispatch("live_ranking", new StatEntity("click", "live_room"));
        }

        /**
         * Asks the comment helper to open the wheel; does nothing if the helper was never created.
         */
        public void onCommentRefresh() {
            if (commentPresenter != null) {
                commentPresenter.openWheel();
            }
        }

        // Toggles the comment list between its collapsed and expanded height
        public void onCommentExpandClick() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutBinding.recommendList.getLayoutParams();
            // The 200dp threshold sits between the 180dp collapsed and 300dp expanded heights, so
            // a full-screen height of 735px (245dp at density 3) counts as expanded and a tap
            // collapses it to 180dp.
            if (params.height < DensityUtils.dp2px(200.0f)) {
                params.height = DensityUtils.dp2px(300.0f);
                layoutBinding.liveTitle.setText(R.string.live_comment_hide_more);
                layoutBinding.liveTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_comment_hide, 0);
                // The stat records "1" for expanding and "0" for collapsing.
                StatDispatcher.dispatch("live_comment_expend", new StatEntity("1"));
            } else {
                params.height = DensityUtils.dp2px(180.0f);
                layoutBinding.liveTitle.setText(R.string.live_comment_show_more);
                layoutBinding.liveTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_comment_show, 0);
                StatDispatcher.dispatch("live_comment_expend", new StatEntity("0"));
            }
        }
    }
}
