/*
 * Declares the typed binding for the live-create layout. It holds final references to the layout's
 * views and two bound variables, a LiveTagViewModel and a LiveCreateClickHandler. Every static
 * inflate and bind path ends in a ViewDataBinding call for R.layout.fragment_live_create, and
 * FragmentLiveCreateBindingImpl supplies the setters.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.ui.fragment.LiveCreateFragment;
import com.dralerel.live.viewmodel.LiveTagViewModel;

/**
 * Views are fixed at construction. Only vm and click change afterwards, and only through the
 * abstract setters, so the subclass can mark them dirty.
 */
public abstract class FragmentLiveCreateBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final EditText etSlogan;

  @NonNull
  public final ImageView ivBeauty;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final SimpleDraweeView sdvAvatar;

  @NonNull
  public final ImageView ivFacebook;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivWhatsapp;

  /**
   * Wraps a ViewStub, so the face panel's views exist only after the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy stubFace;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * Read by the subclass on each binding pass. Null is allowed; the subclass then binds the plain
   * beauty icon and a null text.
   */
  protected LiveTagViewModel vm;

  /**
   * Read only when a click arrives, so it may be set or replaced after binding.
   */
  protected LiveCreateFragment.LiveCreateClickHandler click;

  /**
   * The view arguments arrive already located in the inflated hierarchy. _localFieldCount is the
   * number of observable slots the subclass registers.
   */
  protected FragmentLiveCreateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, EditText etSlogan, ImageView ivBeauty, ImageView ivClose,
      SimpleDraweeView sdvAvatar, ImageView ivFacebook, ImageView ivShare, ImageView ivWhatsapp,
      ViewStubProxy stubFace, TextView tvStart, TextView tvCancel, ConstraintLayout clContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.etSlogan = etSlogan;
    this.ivBeauty = ivBeauty;
    this.ivClose = ivClose;
    this.sdvAvatar = sdvAvatar;
    this.ivFacebook = ivFacebook;
    this.ivShare = ivShare;
    this.ivWhatsapp = ivWhatsapp;
    this.stubFace = stubFace;
    this.tvStart = tvStart;
    this.tvCancel = tvCancel;
    this.clContent = clContent;
  }

  /**
   * The implementation stores the model, flags it dirty and requests a rebind, so views change on
   * the next pass rather than inside this call.
   */
  public abstract void setVm(@Nullable LiveTagViewModel vm);

  @Nullable
  public LiveTagViewModel getVm() {
    return vm;
  }

  public abstract void setClick(@Nullable LiveCreateFragment.LiveCreateClickHandler click);

  @Nullable
  public LiveCreateFragment.LiveCreateClickHandler getClick() {
    return click;
  }

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentLiveCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLiveCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLiveCreateBinding>inflateInternal(inflater, R.layout.fragment_live_create, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root view.
   */
  @NonNull
  public static FragmentLiveCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLiveCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLiveCreateBinding>inflateInternal(inflater, R.layout.fragment_live_create, null, false, component);
  }

  /**
   * For a view already inflated from fragment_live_create; the cast assumes that layout.
   */
  public static FragmentLiveCreateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLiveCreateBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLiveCreateBinding)bind(component, view, R.layout.fragment_live_create);
  }
}
