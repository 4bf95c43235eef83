/*
 * Typed view binding for the activity_call layout. It exposes the fragment_container FrameLayout
 * and holds one binding variable, a CallSettingViewModel named vm. Each static inflate and bind
 * overload passes R.layout.activity_call to the data binding library. The subclass
 * ActivityCallBindingImpl provides the constructor arguments and setVm.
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
import com.dralerel.live.viewmodel.CallSettingViewModel;

public abstract class ActivityCallBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * This field is written only by the subclass's setVm, so getVm returns null until setVm has been
   * called.
   */
  @Bindable
  protected CallSettingViewModel vm;

  /**
   * _localFieldCount tells the base class how many observable slots this binding may register
   * listeners on, and ActivityCallBindingImpl passes 0.
   */
  protected ActivityCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  public abstract void setVm(@Nullable CallSettingViewModel vm);

  @Nullable
  public CallSettingViewModel getVm() {
    return vm;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide component from DataBindingUtil, which is null unless one was set
    // with setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding for it, already typed as
    // ActivityCallBinding.
    return ViewDataBinding.<ActivityCallBinding>inflateInternal(inflater, R.layout.activity_call, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the returned root is detached and gets no
    // layout params from a container.
    return ViewDataBinding.<ActivityCallBinding>inflateInternal(inflater, R.layout.activity_call, null, false, component);
  }

  public static ActivityCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCallBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view tree that is already inflated, and the cast expects that tree to come from
    // activity_call.
    return (ActivityCallBinding)bind(component, view, R.layout.activity_call);
  }
}
