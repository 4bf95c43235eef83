/*
 * Typed view binding for the activity_live layout. It exposes three views: fragment_container, a
 * VideoGridContainer and a plain pk_bg View. It holds two binding variables, a
 * LiveActivity.ClickHandler and a LiveRoomViewModel2. Each inflate and bind overload passes
 * R.layout.activity_live to the data binding library, and ActivityLiveBindingImpl fills the views
 * and provides both setters.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.R;
import com.dralerel.live.ui.activity.LiveActivity;
import com.dralerel.live.ui.view.VideoGridContainer;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;

public abstract class ActivityLiveBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Mapped from the live_video_grid_layout id in the subclass's id table.
   */
  @NonNull
  public final VideoGridContainer liveVideoGridLayout;

  /**
   * Declared as a plain View, so callers get no widget-specific methods; it is mapped from the
   * pk_bg id.
   */
  @NonNull
  public final View pkBg;

  /**
   * click and vm are written only by setClick and setVm in the subclass, and both getters return
   * null until those are called.
   */
  @Bindable
  protected LiveActivity.ClickHandler click;

  @Bindable
  protected LiveRoomViewModel2 vm;

  /**
   * Each view argument is assigned once to a final field, and the subclass supplies them from its
   * mapped bindings array in this parameter order.
   */
  protected ActivityLiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer, VideoGridContainer liveVideoGridLayout, View pkBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.liveVideoGridLayout = liveVideoGridLayout;
    this.pkBg = pkBg;
  }

  public abstract void setClick(@Nullable LiveActivity.ClickHandler click);

  @Nullable
  public LiveActivity.ClickHandler getClick() {
    return click;
  }

  public abstract void setVm(@Nullable LiveRoomViewModel2 vm);

  @Nullable
  public LiveRoomViewModel2 getVm() {
    return vm;
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that uses DataBindingUtil's default component, which is null unless one
    // has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes R.layout.activity_live so that inflateInternal returns a binding of this type.
    return ViewDataBinding.<ActivityLiveBinding>inflateInternal(inflater, R.layout.activity_live, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the returned root is detached and has no
    // layout params from a container.
    return ViewDataBinding.<ActivityLiveBinding>inflateInternal(inflater, R.layout.activity_live, null, false, component);
  }

  public static ActivityLiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLiveBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view tree that is already inflated, and the cast expects that tree to come from
    // activity_live.
    return (ActivityLiveBinding)bind(component, view, R.layout.activity_live);
  }
}
