/*
 * Declares the typed binding for the offline layout. It holds final references to the layout's
 * views and two bound variables, a LiveStateViewModel and a LiveOfflineClickHandler. Every inflate
 * and bind path ends in a ViewDataBinding call for R.layout.fragment_live_offline, and a concrete
 * subclass implements the two setters.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.ui.fragment.LiveOfflineFragment;
import com.dralerel.live.viewmodel.LiveStateViewModel;

/**
 * Views are fixed once constructed. vm and click change only through the setters, which subclasses
 * implement.
 */
public abstract class FragmentLiveOfflineBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView ivAvatar;

  @NonNull
  public final SimpleDraweeView ivCover;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llLiveInfo;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vBackground;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvStatus;

  /**
   * Protected so the subclass setter can store it; it may be null.
   */
  protected LiveStateViewModel vm;

  /**
   * Held for the layout's click listeners; null is allowed.
   */
  protected LiveOfflineFragment.LiveOfflineClickHandler click;

  /**
   * The view arguments arrive already located in the inflated hierarchy. _localFieldCount is the
   * number of observable slots the subclass registers.
   */
  protected FragmentLiveOfflineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView ivAvatar, SimpleDraweeView ivCover, ImageView ivIcon,
      LinearLayout llLiveInfo, ConstraintLayout clRoot, View vDivider, View vBackground,
      TextView tvTitle, TextView tvSubtitle, TextView tvTip, TextView tvHint, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivCover = ivCover;
    this.ivIcon = ivIcon;
    this.llLiveInfo = llLiveInfo;
    this.clRoot = clRoot;
    this.vDivider = vDivider;
    this.vBackground = vBackground;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTip = tvTip;
    this.tvHint = tvHint;
    this.tvStatus = tvStatus;
  }

  /**
   * Abstract so the implementation can record the change before any rebind; the getter just
   * returns the field.
   */
  public abstract void setVm(@Nullable LiveStateViewModel vm);

  @Nullable
  public LiveStateViewModel getVm() {
    return vm;
  }

  public abstract void setClick(@Nullable LiveOfflineFragment.LiveOfflineClickHandler click);

  @Nullable
  public LiveOfflineFragment.LiveOfflineClickHandler getClick() {
    return click;
  }

  /**
   * Resolves the default binding component and delegates to the four-argument inflate.
   */
  @NonNull
  public static FragmentLiveOfflineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLiveOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLiveOfflineBinding>inflateInternal(inflater, R.layout.fragment_live_offline, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root.
   */
  @NonNull
  public static FragmentLiveOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLiveOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLiveOfflineBinding>inflateInternal(inflater, R.layout.fragment_live_offline, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_live_offline; the cast assumes that layout.
   */
  public static FragmentLiveOfflineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLiveOfflineBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLiveOfflineBinding)bind(component, view, R.layout.fragment_live_offline);
  }
}
