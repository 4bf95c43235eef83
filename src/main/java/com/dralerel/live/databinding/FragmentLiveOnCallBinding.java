/*
 * Declares the typed binding for the in-call layout. It holds final references to the top, center
 * and bottom bars, the video containers, the avatar and timer views, and three view stubs. It also
 * holds four bound variables: a GiftViewModel, a CallSettingViewModel, a LiveMessageViewModel and
 * a CallActionHandler. Every static inflate and bind method resolves
 * R.layout.fragment_live_on_call through ViewDataBinding. The four setters are abstract and are
 * left to a concrete subclass.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.viewmodel.CallSettingViewModel;
import com.dralerel.live.viewmodel.GiftViewModel;
import com.dralerel.live.viewmodel.LiveMessageViewModel;
import com.dralerel.live.ui.fragment.LiveOnCallFragment;

/**
 * Views are fixed at construction; only the four bound variables change later, each through its
 * own setter.
 */
public abstract class FragmentLiveOnCallBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivAvatarTop;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final RelativeLayout rlCenter;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final SimpleDraweeView sdvAvatar;

  @NonNull
  public final SimpleDraweeView sdvBackground;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final RelativeLayout rlBottomBar;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llControls;

  @NonNull
  public final FrameLayout flCallView;

  /**
   * stubTop, stubMiddle and stubBottom wrap ViewStubs, so their views exist only once each stub is
   * inflated.
   */
  @NonNull
  public final ViewStubProxy stubTop;

  @NonNull
  public final ViewStubProxy stubMiddle;

  @NonNull
  public final ViewStubProxy stubBottom;

  /**
   * Each of the four variables has its own abstract setter and a plain getter, and any of them may
   * be null.
   */
  protected GiftViewModel vm;

  protected CallSettingViewModel callVm;

  protected LiveOnCallFragment.CallActionHandler click;

  protected LiveMessageViewModel appVm;

  /**
   * Takes seventeen views and three stub proxies in declaration order, already located by the
   * subclass, along with its count of observable slots.
   */
  protected FragmentLiveOnCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, TextView tvName, ImageView ivAvatarTop, RelativeLayout rlTop,
      RelativeLayout rlBottom, ImageView ivMic, RelativeLayout rlCenter, TextView tvTimer,
      SimpleDraweeView sdvAvatar, SimpleDraweeView sdvBackground, TextView tvCount,
      RelativeLayout rlBottomBar, FrameLayout flVideo, LinearLayout llAction, ImageView ivClose,
      LinearLayout llControls, FrameLayout flCallView, ViewStubProxy stubTop, ViewStubProxy stubMiddle, ViewStubProxy stubBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvName = tvName;
    this.ivAvatarTop = ivAvatarTop;
    this.rlTop = rlTop;
    this.rlBottom = rlBottom;
    this.ivMic = ivMic;
    this.rlCenter = rlCenter;
    this.tvTimer = tvTimer;
    this.sdvAvatar = sdvAvatar;
    this.sdvBackground = sdvBackground;
    this.tvCount = tvCount;
    this.rlBottomBar = rlBottomBar;
    this.flVideo = flVideo;
    this.llAction = llAction;
    this.ivClose = ivClose;
    this.llControls = llControls;
    this.flCallView = flCallView;
    this.stubTop = stubTop;
    this.stubMiddle = stubMiddle;
    this.stubBottom = stubBottom;
  }

  /**
   * Abstract setters let the implementation record which variable changed; the matching getters
   * only return the stored field.
   */
  public abstract void setVm(@Nullable GiftViewModel vm);

  @Nullable
  public GiftViewModel getVm() {
    return vm;
  }

  public abstract void setCallVm(@Nullable CallSettingViewModel callVm);

  @Nullable
  public CallSettingViewModel getCallVm() {
    return callVm;
  }

  public abstract void setClick(@Nullable LiveOnCallFragment.CallActionHandler click);

  @Nullable
  public LiveOnCallFragment.CallActionHandler getClick() {
    return click;
  }

  public abstract void setAppVm(@Nullable LiveMessageViewModel appVm);

  @Nullable
  public LiveMessageViewModel getAppVm() {
    return appVm;
  }

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentLiveOnCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant taking an explicit component; every inflate path reaches inflateInternal with this
   * layout id.
   */
  @NonNull
  @Deprecated
  public static FragmentLiveOnCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLiveOnCallBinding>inflateInternal(inflater, R.layout.fragment_live_on_call, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the returned root is unattached and gets no parent layout parameters.
   */
  @NonNull
  public static FragmentLiveOnCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLiveOnCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLiveOnCallBinding>inflateInternal(inflater, R.layout.fragment_live_on_call, null, false, component);
  }

  /**
   * For a view already inflated from fragment_live_on_call; the cast assumes that layout.
   */
  public static FragmentLiveOnCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLiveOnCallBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLiveOnCallBinding)bind(component, view, R.layout.fragment_live_on_call);
  }
}
