/*
 * Typed view binding for the fragment_live_call layout. It exposes thirteen views and four binding
 * variables: a LiveCallFragment.ClickHandler, a CoinBalanceViewModel, a CallSettingViewModel and a
 * LiveMessageViewModel. FragmentLiveCallBindingImpl fills the view fields from its mapped slot
 * array and implements the setters. Of those setters, setCallVm and setClick mark the binding
 * dirty and request a rebind, while setVm and setAppVm only store the value. Each inflate and bind
 * overload passes R.layout.fragment_live_call to the data binding library.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.ui.fragment.LiveCallFragment;
import com.dralerel.live.viewmodel.CallSettingViewModel;
import com.dralerel.live.viewmodel.CoinBalanceViewModel;
import com.dralerel.live.viewmodel.LiveMessageViewModel;

public abstract class FragmentLiveCallBinding extends ViewDataBinding {
  /**
   * Filled from slot 11, which is the view that the subclass registers under the btn_call id; the
   * binding gives it no text or listener.
   */
  @NonNull
  public final ImageView chatImg;

  /**
   * Filled from slot 9, the call_coin_hint id, and left untouched by executeBindings.
   */
  @NonNull
  public final LinearLayout callCoinHint;

  /**
   * Filled from slot 4, and it gets the listener numbered 4, which leads to onAcceptClick.
   */
  @NonNull
  public final LinearLayout btnAccept;

  /**
   * Filled from slot 10, which is the view registered under the call_in_layout id.
   */
  @NonNull
  public final LinearLayout callCoinLayout;

  /**
   * Filled from slot 5, and it gets the listener numbered 5, which leads to onPrivacyClick.
   */
  @NonNull
  public final LinearLayout callInLayout;

  /**
   * Filled from slot 6, and it gets the listener numbered 6, which leads to onCancelClick.
   */
  @NonNull
  public final RelativeLayout btnCancel;

  /**
   * Filled from slot 2, and it gets the listener numbered 2, which leads to onReportClick.
   */
  @NonNull
  public final ImageView btnReport;

  /**
   * Filled from slot 12, the chat_hint id.
   */
  @NonNull
  public final RelativeLayout chatHint;

  /**
   * Filled from slot 14, the chat_hint_text id, and the binding never sets its text.
   */
  @NonNull
  public final TextView chatHintText;

  /**
   * Filled from slot 13, which is the view registered under the chat_img id.
   */
  @NonNull
  public final SimpleDraweeView avatarImg;

  /**
   * Filled from slot 8, the chat_img_cover id.
   */
  @NonNull
  public final SimpleDraweeView coverImg;

  /**
   * Filled from slot 7, and its text follows the title field of callVm.
   */
  @NonNull
  public final TextView callName;

  /**
   * Filled from slot 0, which is the layout root itself, and it gets the listener numbered 1,
   * which leads to onIgnoreClick.
   */
  @NonNull
  public final RelativeLayout btnIgnore;

  /**
   * The subclass reads this field at the moment of each click, so while it is null every bound
   * click does nothing.
   */
  @Bindable
  protected LiveCallFragment.ClickHandler click;

  @Bindable
  protected CoinBalanceViewModel vm;

  /**
   * This is the source of the two texts the subclass shows: its elapsed ObservableLong and its
   * title ObservableField.
   */
  @Bindable
  protected CallSettingViewModel callVm;

  @Bindable
  protected LiveMessageViewModel appVm;

  /**
   * The subclass passes a _localFieldCount of 2, one slot for each observable it watches on
   * callVm.
   */
  protected FragmentLiveCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView chatImg, LinearLayout callCoinHint, LinearLayout btnAccept,
      LinearLayout callCoinLayout, LinearLayout callInLayout, RelativeLayout btnCancel,
      ImageView btnReport, RelativeLayout chatHint, TextView chatHintText,
      SimpleDraweeView avatarImg, SimpleDraweeView coverImg, TextView callName,
      RelativeLayout btnIgnore) {
    // Every view argument is assigned once to a final field, in the order the subclass passes them
    // from its slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.chatImg = chatImg;
    this.callCoinHint = callCoinHint;
    this.btnAccept = btnAccept;
    this.callCoinLayout = callCoinLayout;
    this.callInLayout = callInLayout;
    this.btnCancel = btnCancel;
    this.btnReport = btnReport;
    this.chatHint = chatHint;
    this.chatHintText = chatHintText;
    this.avatarImg = avatarImg;
    this.coverImg = coverImg;
    this.callName = callName;
    this.btnIgnore = btnIgnore;
  }

  public abstract void setClick(@Nullable LiveCallFragment.ClickHandler click);

  @Nullable
  public LiveCallFragment.ClickHandler getClick() {
    return click;
  }

  public abstract void setVm(@Nullable CoinBalanceViewModel vm);

  @Nullable
  public CoinBalanceViewModel getVm() {
    return vm;
  }

  /**
   * The subclass's version also sets a dirty bit and requests a rebind, so both texts refresh from
   * the new model.
   */
  public abstract void setCallVm(@Nullable CallSettingViewModel callVm);

  @Nullable
  public CallSettingViewModel getCallVm() {
    return callVm;
  }

  public abstract void setAppVm(@Nullable LiveMessageViewModel appVm);

  @Nullable
  public LiveMessageViewModel getAppVm() {
    return appVm;
  }

  @NonNull
  public static FragmentLiveCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLiveCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_live_call and returns its binding, already typed.
    return ViewDataBinding.<FragmentLiveCallBinding>inflateInternal(inflater, R.layout.fragment_live_call, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLiveCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLiveCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the root comes back detached.
    return ViewDataBinding.<FragmentLiveCallBinding>inflateInternal(inflater, R.layout.fragment_live_call, null, false, component);
  }

  public static FragmentLiveCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLiveCallBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view tree that is already inflated, and the cast expects that tree to come from
    // fragment_live_call.
    return (FragmentLiveCallBinding)bind(component, view, R.layout.fragment_live_call);
  }
}
