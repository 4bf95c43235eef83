/*
 * A bottom panel for sending gifts in a live room: a two-page ViewPager holds a gift list driven
 * by giftManager and a backpack list driven by bagManager, with tab labels, a quantity picker, a
 * send button and an optional PK follow card. setBinding must be called first, because it wires
 * the data-binding, the quantity view model and both pages; bindRoom, setRoomInfo and
 * setCallViewModel then pass the room and call view models on to the managers. Changing to GONE
 * closes the quantity picker and notifies both managers, while each VISIBLE call reports a stat. A
 * one-time first-gift guide is remembered in the "live_conf" prefs and may hand a preloaded SVGA
 * to roomVm.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.dralerel.live.R;
import com.dralerel.live.contract.AnimationCallback;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftPropBean;
import com.dralerel.live.databinding.LiveGiftLayoutBinding;
import com.dralerel.live.room.GiftManager;
import com.dralerel.live.room.GiftPanelPresenter;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.room.PkController;
import com.dralerel.live.room.SvgaLoader;
import com.dralerel.live.ui.GiftGuideController;
import com.dralerel.live.ui.adapter.GiftPagerAdapter;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.GiftQuantityViewModel;
import com.dralerel.live.viewmodel.GiftViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;

/**
 * Implements AnimationCallback so that SvgaLoader can deliver onLoaded and onError here once
 * register has added this view as a callback.
 */
public class LiveGiftLayout extends BaseBottomView implements AnimationCallback {

    private LiveGiftLayoutBinding binding;

    /**
     * Set only through setCallViewModel. While it is non-null, showGuide does nothing and
     * onCoinClick uses it instead of roomVm.
     */
    private GiftViewModel callVm;
    /**
     * Null until bindRoom runs. The guide is only scheduled and shown when this is set.
     */
    private GiftPanelViewModel roomVm;
    /**
     * Activity-scoped quantity model obtained in setBinding. The count buttons, giftManager and
     * bagManager all share it.
     */
    private GiftQuantityViewModel giftViewModel;

    /**
     * Drives page 1 (the backpack), while giftManager drives page 0. onSendClick and updateTabs
     * depend on this order.
     */
    private GiftPanelPresenter bagManager = new GiftPanelPresenter();
    private GiftManager giftManager = new GiftManager();
    private GiftPagerAdapter giftPagerAdapter;

    private String roomId;
    private String anchorId;
    /**
     * Set by retryCheck and cleared by the next showGuide, which returns without showing anything
     * that one time.
     */
    private boolean skipGuide;
    private boolean guideShown;
    private GiftGuideController guidePopup;
    /**
     * Kept from the last non-null showUserCard call. It is used to hide PK panels and to switch
     * the panel mode.
     */
    private PkController userInfo;
    /**
     * Used only for follow requests from the PK card.
     */
    private LiveRoomViewModel bagVm;

    public LiveGiftLayout(Context context) {
        super(context);
    }

    public LiveGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void setVisibility(int visibility) {
        // The hide work runs only on a real change to GONE, so repeated GONE calls do not replay
        // it.
        if (visibility != getVisibility()) {
            if(visibility == GONE) { // change to gone
                hideCountPanel();
                giftManager.onPageSelected(visibility);
                bagManager.onPageSelected(visibility);
                if(userInfo != null && userInfo.getPkLayout() != null) {
                    userInfo.getPkLayout().hidePanels();
                }
            }
        }
        // Fires on every VISIBLE call, even when the panel is already visible.
        if(visibility == VISIBLE) {
            StatDispatcher.dispatch("live_gift_item", new StatEntity("show", "", "", roomId));
        }
        super.setVisibility(visibility);
    }

    //-----------public api-------------------
    public void setGiftDataList(List<GiftItemBean> gifLis) {
        // A null or empty list is ignored, and the previously set gifts stay in place.
        if (gifLis != null && gifLis.size() > 0) {
            giftManager.setGifts(gifLis);
            //新手引导
            if(roomVm != null) {
                // The guide runs 500 ms later on this thread's looper, and only after bindRoom has
                // supplied roomVm.
                new Handler().postDelayed(this::showGuide, 500);
            }
        }
    }

    public void setBagDataList(List<GiftPropBean> bagLis) {
        if (bagLis != null && bagLis.size() > 0) {
            bagManager.updateProps(bagLis);
        }
    }

    public void register() {
        // Pairs with unregister: unregister saves giftManager's countdown, and register cancels it
        // before adding this view as an SVGA callback again.
        giftManager.cancelCountdown();
        SvgaLoader.getInstance().register(this);
    }

    public void unregister() {
        giftManager.saveCountdown();
        SvgaLoader.getInstance().removeCallback(this);
    }

    public void retryCheck() {
        // Makes the next showGuide skip once, so a guide already posted by setGiftDataList is not
        // shown. After 500 ms the free gift is refreshed, but only while the network is connected.
        skipGuide = true;
        new Handler().postDelayed(this::checkNetwork, 500);
    }

    private void checkNetwork() {
        Context context = getContext();
        if(AndroidUtilsCompat.isNetworkConnected(context)) {
            giftManager.refreshFreeGift();
        }
    }

    public void setBinding(LiveGiftLayoutBinding binding) {
        this.binding = binding;
        // getContext must be a FragmentActivity, otherwise this cast throws. Because the model is
        // activity-scoped, it is shared with anything else in that activity.
        giftViewModel = ViewModelProviders.of((FragmentActivity)getContext()).get(GiftQuantityViewModel.class);
        binding.setVm(giftViewModel);
        binding.setClick(new ActionHandler());
        setAnimView(binding.layoutPanel);
        // initView reads binding, so every method that touches binding depends on setBinding
        // having run first.
        initView();
    }

    public void bindRoom(GiftPanelViewModel roomVm, LiveRoomViewModel bagVm) {
        this.bagVm = bagVm;
        this.roomVm = roomVm;
        // binding is dereferenced here, so this must come after setBinding.
        binding.setRoomVm(roomVm);
        giftManager.setPanelViewModel(roomVm);
        bagManager.setGiftController(roomVm);
    }

    public void setRoomInfo(String anchor, String roomId) {
        this.roomId = roomId;
        this.anchorId = anchor;
        giftManager.setStatSource(roomId);
    }

    public void setCallViewModel(GiftViewModel callVm) {
        this.callVm = callVm;
        // Like bindRoom, this needs setBinding to have run first.
        binding.setCallVm(callVm);
        giftManager.setGiftViewModel(callVm);
    }

    //private method

    private void initView() {
        // Page order matters: index 0 holds the gifts and index 1 holds the backpack.
        View page1= giftManager.createRecyclerView(getContext());
        View page2= bagManager.createRecyclerView(getContext());

        giftPagerAdapter = new GiftPagerAdapter(page1, page2);
        binding.viewPager.setAdapter(giftPagerAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateTabs(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        binding.viewPager.setCurrentItem(0);
        // Tab state is set directly here, so it is correct even if no page change is reported for
        // the initial item.
        updateTabs(0);
        giftManager.setupRecyclerView();
        giftManager.setQuantityViewModel(giftViewModel);
        // Maps the backpack selection state to the send button. State 1 enables it as "Send",
        // state 4 enables it as "use", and any other state, such as 0 or 2, disables it.
        bagManager.setupRecycler(new GiftPanelPresenter.PageSelectListener() {
            @Override
            public void onSelect(int state) {
                if(state == 1) {
                    binding.tvSend.setEnabled(true);
                    binding.tvSend.setText(R.string.Send);
                } else if(state == 4) {
                    binding.tvSend.setEnabled(true);
                    binding.tvSend.setText(R.string.use);
                } else {
                    binding.tvSend.setEnabled(false);
                }
            }
        });
        bagManager.setPropController(giftViewModel);
        binding.tvGift.setOnClickListener(this::onGiftTabClick);
        binding.tvBag.setOnClickListener(this::onBagTabClick);
        // The empty view serves as the recharge entry that opens the recharge page.
        binding.empty.setOnClickListener(this::onRechargeClick);
    }

    private void onGiftTabClick(View view) {
        binding.viewPager.setCurrentItem(0);
    }

    private void onBagTabClick(View view) {
        binding.viewPager.setCurrentItem(1);
    }

    private void onRechargeClick(View v) {
        LiveController.getInstance().getUiCallback().openRechargePage(getContext(), "live", "");
    }

    private void updateTabs(int index) {
        // Index 0 is the gift page, and any other index is treated as the backpack.
        if(index == 0) {
            binding.tvGift.setSelected(true);
            binding.tvBag.setSelected(false);
            binding.tvNumber.setVisibility(VISIBLE);
            binding.empty.setVisibility(GONE);
            binding.tvSend.setText(R.string.Send);
        } else {
            binding.tvGift.setSelected(false);
            binding.tvBag.setSelected(true);
            binding.tvNumber.setVisibility(View.INVISIBLE);
            // On the backpack page, the recharge entry is shown only when the UI callback says no
            // recharge is required.
            binding.empty.setVisibility(LiveController.getInstance().getUiCallback().isRechargeRequired() ? View.GONE : View.VISIBLE);
            // A backpack-show report is sent every time the backpack tab becomes selected.
            bagManager.reportBackpackShow();
        }
    }

    private void initCountButtons() {
        // The buttons are built only once, the first time the picker container is still empty.
        if (binding.layoutGiftTab.getChildCount() == 0) {
            int count = 1;
            int padding = DensityUtils.dp2px(AppContext.get(), 5);

            // Four buttons are created for i = 1 to 4, labelled 1, 10, 100 and 1000, because count
            // is multiplied by 10 after each label is set.
            for (int i = 1; i < 5; i++) {
                TextView btn = new TextView(getContext());
                btn.setTextSize(13);
                btn.setTextColor(getResources().getColor(R.color.color_333));
                btn.setGravity(Gravity.CENTER);
                btn.setPadding(0, padding, 0, padding);
                btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                btn.setText(String.valueOf(count));
                count = count * 10;
                binding.layoutGiftTab.addView(btn);
                btn.setOnClickListener(v -> onCountSelected(btn, v));
            }
        }
    }

    private void onCountSelected(TextView btn, View v) {
        // The button label becomes the quantity. For example, tapping "100" stores "100" in the
        // shared model and then passes it to giftManager.
        giftViewModel.quantity.set(btn.getText().toString());
        giftManager.setSelectedCountText(giftViewModel.quantity.get());
        hideCountPanel();
    }

    private void hideCountPanel () {
        // The picker is only hidden when it is visible. It stays VISIBLE while scale_out plays and
        // becomes GONE in onAnimationEnd.
        if (binding.layoutGiftTab.getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.layoutGiftTab.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            binding.layoutGiftTab.startAnimation(animation);
        }
    }

    private void showGuide() {
        // The guide only appears in room mode, that is, when roomVm is set and no call view model
        // is present.
        if(roomVm != null && callVm == null) {
            if (skipGuide) {
                skipGuide = false;
                return;
            }
            if(binding != null) {
                int position = binding.viewPager.getCurrentItem();
                // The guide is skipped when the backpack page is showing.
                if (position != 0) {
                    return; // if not in gift panel, skip
                }
            }
            // Once the flag is stored as true, the guide never shows again for these prefs.
            guideShown = SpUtils.getSp("live_conf").getBoolean("gift_guide");
            if(!guideShown && getVisibility() == VISIBLE) {
                // The guide is built around the gift that getGift returns for 1, and it stops here
                // if there is none.
                GiftItemBean firstGift = giftManager.getGift(1);
                if (firstGift == null) {
                    return; // no gift to show
                }
                // The guide is marked as shown and persisted before the popup opens, so it is not
                // retried even if the steps never complete.
                guideShown = true;
                SpUtils.getSp("live_conf").putBoolean("gift_guide", true);
                if(!TextUtils.isEmpty(firstGift.gift_svga)) {
                    // Preloads this gift's SVGA. On success, onLoaded passes the video to
                    // roomVm.svgaEvent.
                    SvgaLoader.getInstance().load(firstGift.gift_svga, this);
                }
                // getContext must be an AppCompatActivity here.
                guidePopup = new GiftGuideController((AppCompatActivity)getContext());
                guidePopup.bindViews(giftManager.getRecyclerView(), binding.tvSend);
                guidePopup.show();
                guidePopup.setListener(new GiftGuideController.GiftGuideCallback() {
                    @Override
                    public void onStepSelected(int step) {
                        // Picking a step selects that step's gift with a count of 1 and hides the
                        // panel. If getGift returns null for the step, nothing happens.
                        GiftItemBean gift = giftManager.getGift(step);
                        if(gift != null) {
                            gift.giftNumber = 1;
                            if(roomVm != null) {
                                roomVm.selectedGift.setValue(gift);
                            }
                            setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public String getStepText(int step) {
                        // Returns the step gift's image string, or an empty string when there is
                        // no gift.
                        GiftItemBean gift = giftManager.getGift(step);
                        if(gift != null) {
                            return gift.gift_img;
                        }
                        return "";
                    }
                });
            }
        }
    }

    public void dismissGuide() {
        if(guidePopup != null) {
            guidePopup.dismiss();
        }
    }

    public void selectBagItem(GiftPropBean bean) {
        bagManager.consumeProp(bean);
    }

    public void hideEntry() {
        binding.empty.setVisibility(GONE);
    }

    public void showBagTab() {
        // Moves the pager to the backpack page at index 1.
        if(binding.viewPager != null) {
            binding.viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onLoaded(String url, SVGAVideoEntity video) {
        LogUtils.d("live", " SVGAParser onComplete");
        // The loaded video is dropped when roomVm is not set.
        if(roomVm != null) {
            roomVm.svgaEvent.setValue(video);
        }
    }

    @Override
    public void onError(String msg) {
        // A load failure is only reported as a stat, and the guide still shows.
        StatDispatcher.dispatch("live_error", new StatEntity("svga_err", "guide"));
    }

    public void showUserCard(PkController userInfo, boolean canFollow) {
        // A null controller is ignored, and the previous userInfo is kept.
        if(userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        if(canFollow){ // create only first time
            // The stub is inflated at most once, and only while canFollow is true. Click handlers
            // and avatars are set only at that point, so later calls do not reload the avatars.
            if(!binding.stubGiftPk.isInflated() && binding.stubGiftPk.getViewStub() != null) {
                View inflate = binding.stubGiftPk.getViewStub().inflate();
                inflate.findViewById(R.id.left).setOnClickListener(this::onUnfollowClick);
                inflate.findViewById(R.id.right).setOnClickListener(this::onFollowClick);
                inflate.findViewById(R.id.follow_btn).setOnClickListener(this::onFollowBtnClick);
                loadAvatars(userInfo.getOpponentUser().avatar, userInfo.getPkUserInfo().avatar);
            }
        }
        // getRoot stays null until the stub has been inflated, so a call with canFollow false
        // before any inflation changes nothing.
        if(binding.stubGiftPk.getRoot() != null) {
            binding.stubGiftPk.getRoot().setVisibility(canFollow ? VISIBLE : GONE);
            if(canFollow) {
                if(this.userInfo.getPkLayout() != null) {
                    // Showing the card resets the panel mode to false and refreshes the follow
                    // button from isAnchorInRoom.
                    this.userInfo.getPkLayout().setPanelMode(false);
                    setAttention(this.userInfo.isAnchorInRoom());
                }
            }
        }
    }

    private void onUnfollowClick(View v) {
        // The left half of the card sets the panel mode to false, and the right half sets it to
        // true.
        if(userInfo.getPkLayout() == null) {
            return;
        }
        userInfo.getPkLayout().setPanelMode(false);
    }

    private void onFollowClick(View v) {
        if(userInfo.getPkLayout() == null) {
            return;
        }
        userInfo.getPkLayout().setPanelMode(true);
    }

    private void onFollowBtnClick(View v) {
        if(bagVm == null) {
            return;
        }
        // The selected state comes from setAttention(true). Only an unselected button sends
        // requestFollow with anchorId, roomId and 0; tapping a selected button does nothing.
        if(!v.isSelected()) { //not follow, do follow
            bagVm.requestFollow(anchorId, roomId, 0);
        }
    }

    private void loadAvatars(String left, String right) {
        if(binding.stubGiftPk.getRoot() == null) {
            return;
        }
        // At the call site, the left image shows the opponent's avatar and the right image shows
        // the PK user's avatar.
        ViewGroup parent = (ViewGroup) binding.stubGiftPk.getRoot();
        View leftIcon = parent.findViewById(R.id.iv_left);
        ImageLoader.load(leftIcon, left);
        View rightIcon =  parent.findViewById(R.id.iv_right);
        ImageLoader.load(rightIcon, right);
    }

    public void setAttention(boolean isAttention) {
        // Does nothing until the stub has been inflated. The selected flag it sets is what
        // onFollowBtnClick checks.
        if(binding != null && binding.stubGiftPk.getRoot() != null) {
            ViewGroup parent = (ViewGroup) binding.stubGiftPk.getRoot();
            TextView followBtn = parent.findViewById(R.id.follow_btn);
            if (isAttention) {
                followBtn.setText(R.string.follow_botton_unfollow);
                followBtn.setBackgroundResource(R.drawable.live_dialog_follow_negative_bg);
                followBtn.setSelected(true);
            } else {
                followBtn.setText(R.string.follow_botton_follow);
                followBtn.setBackgroundResource(R.drawable.live_pk_follow);
                followBtn.setSelected(false);
            }
        }
    }

    /**
     * setBinding passes an instance of this class to the layout as its click handler.
     */
    public class ActionHandler {

        public void toggleCountPanel() {
            // The buttons are built lazily just before the picker is first shown, and the picker
            // scales in. Toggling while it is visible hides it.
            if (binding.layoutGiftTab.getVisibility() != VISIBLE) {
                initCountButtons();
                binding.layoutGiftTab.setVisibility(VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);
                binding.layoutGiftTab.startAnimation(animation);
            } else {
                hideCountPanel();
            }
        }

        public void onSendClick() {
            int position = binding.viewPager.getCurrentItem();
            boolean dismiss = false;
            // Page 0 sends the selected gift, and any other page uses the selected prop. A true
            // result from either one hides the panel.
            if(position == 0) {
                dismiss = giftManager.sendSelectedGift();
            } else {
                dismiss = bagManager.useProp();
            }
            if(dismiss) {
                setVisibility(View.GONE);
            }
        }

        public void onCoinClick() {
            // The call view model takes priority. The room recharge request is used only when
            // there is no call view model, and the stat is sent in every case.
            if(callVm != null) {
                callVm.sending.setValue(true);
            } else if(roomVm != null) {
                roomVm.rechargeRequested.setValue(true);
            }
            StatDispatcher.dispatch("live_coin", new StatEntity("click"));
        }
    }
}
