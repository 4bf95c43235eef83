/*
 * Declares the typed binding for the fragment_live_room layout: public final fields for its views
 * and five view stubs, holders for four bound variables, and static factories. A subclass supplies
 * the abstract setters and fills the protected holders; the getters only return those holders. The
 * inflate overloads go through inflateInternal with R.layout.fragment_live_room, and bind goes
 * through the base bind with the same id, each using the default component when none is given.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dralerel.live.R;
import com.dralerel.live.ui.fragment.LiveRoomFragment;
import com.dralerel.live.ui.view.LivePackBannerView;
import com.dralerel.live.ui.view.LiveRoomBottomLayout;
import com.dralerel.live.ui.view.LiveScrollLayout;
import com.dralerel.live.ui.view.likeview.LikeView;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.LiveMessageViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;

/**
 * Abstract because the setters for the four variables are left to a subclass.
 */
public abstract class FragmentLiveRoomBinding extends ViewDataBinding {
  @NonNull
  public final LivePackBannerView packBanner;

  @NonNull
  public final LiveRoomBottomLayout bottomLayout;

  @NonNull
  public final RelativeLayout roomRootLayout;

  @NonNull
  public final LinearLayout giftLayout;

  @NonNull
  public final EditText chatInput;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final ImageView giftButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final RelativeLayout coinLayout;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final LiveScrollLayout scrollLayout;

  @NonNull
  public final LikeView likeView;

  /**
   * Stubs are wrapped in ViewStubProxy; the views they hold exist only after inflation.
   */
  @NonNull
  public final ViewStubProxy startCallStub;

  @NonNull
  public final ViewStubProxy giftStub;

  @NonNull
  public final ViewStubProxy animStub;

  @NonNull
  public final ViewStubProxy turntableStub;

  @NonNull
  public final ViewStubProxy extraStub;

  /**
   * This class never assigns these holders, so they stay null until a subclass sets them.
   */
  protected LiveRoomFragment.ClickHandler mRoomClick;

  protected GiftPanelViewModel mRoomVm;

  protected LiveRoomViewModel2 mLiveVm;

  protected LiveMessageViewModel mAppVm;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable slots a subclass may
   * register; every view argument is stored as given.
   */
  protected FragmentLiveRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LivePackBannerView packBanner, LiveRoomBottomLayout bottomLayout,
      RelativeLayout roomRootLayout, LinearLayout giftLayout, EditText chatInput,
      ImageView sendButton, ImageView giftButton, ImageView shareButton, ImageView closeButton,
      ImageView likeButton, RelativeLayout coinLayout, RelativeLayout bottomBar,
      LiveScrollLayout scrollLayout, LikeView likeView, ViewStubProxy startCallStub,
      ViewStubProxy giftStub, ViewStubProxy animStub, ViewStubProxy turntableStub, ViewStubProxy extraStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.packBanner = packBanner;
    this.bottomLayout = bottomLayout;
    this.roomRootLayout = roomRootLayout;
    this.giftLayout = giftLayout;
    this.chatInput = chatInput;
    this.sendButton = sendButton;
    this.giftButton = giftButton;
    this.shareButton = shareButton;
    this.closeButton = closeButton;
    this.likeButton = likeButton;
    this.coinLayout = coinLayout;
    this.bottomBar = bottomBar;
    this.scrollLayout = scrollLayout;
    this.likeView = likeView;
    this.startCallStub = startCallStub;
    this.giftStub = giftStub;
    this.animStub = animStub;
    this.turntableStub = turntableStub;
    this.extraStub = extraStub;
  }

  /**
   * Getter and holder names differ but pair one to one: click with mRoomClick, vm with mRoomVm,
   * liveVm with mLiveVm, appVm with mAppVm.
   */
  public abstract void setClick(@Nullable LiveRoomFragment.ClickHandler click);

  @Nullable
  public LiveRoomFragment.ClickHandler getClick() {
    return mRoomClick;
  }

  public abstract void setVm(@Nullable GiftPanelViewModel vm);

  @Nullable
  public GiftPanelViewModel getVm() {
    return mRoomVm;
  }

  public abstract void setLiveVm(@Nullable LiveRoomViewModel2 liveVm);

  @Nullable
  public LiveRoomViewModel2 getLiveVm() {
    return mLiveVm;
  }

  public abstract void setAppVm(@Nullable LiveMessageViewModel appVm);

  @Nullable
  public LiveMessageViewModel getAppVm() {
    return mAppVm;
  }

  /**
   * Inflates with no parent and no attachment, so no parent layout params are applied.
   */
  @NonNull
  public static FragmentLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take an explicit component; the others pass
   * DataBindingUtil.getDefaultComponent().
   */
  @Deprecated
  @NonNull
  public static FragmentLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object dataBindingComponent) {
    return ViewDataBinding.<FragmentLiveRoomBinding>inflateInternal(inflater, R.layout.fragment_live_room, null, false, dataBindingComponent);
  }

  /**
   * When root is non-null and attachToRoot is true, the inflated tree is added to root.
   */
  @NonNull
  public static FragmentLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
    return ViewDataBinding.<FragmentLiveRoomBinding>inflateInternal(inflater, R.layout.fragment_live_room, root, attachToRoot, dataBindingComponent);
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentLiveRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLiveRoomBinding bind(@NonNull View view,
      @Nullable Object dataBindingComponent) {
    // The cast assumes the view came from fragment_live_room.
    return (FragmentLiveRoomBinding)bind(dataBindingComponent, view, R.layout.fragment_live_room);
  }
}
