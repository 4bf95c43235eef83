/*
 * Declares the typed view fields and four bindable variables of the gift panel layout. A concrete
 * subclass supplies the setters and fills the view fields in order through the protected
 * constructor. The static inflate and bind methods are the two ways to get an instance: inflate
 * builds the views from live_gift_layout, and bind wraps a view that is already inflated. Both use
 * the library's default binding component.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager.widget.ViewPager;

import com.dralerel.live.R;
import com.dralerel.live.ui.view.LiveGiftLayout;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.GiftQuantityViewModel;
import com.dralerel.live.viewmodel.GiftViewModel;

/**
 * Binding of live_gift_layout (the gift panel): tabs, gift pager, count and send buttons, the
 * recharge hint and the PK follow stub; variables vm (count), click, roomVm and callVm.
 */
public abstract class LiveGiftLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout layoutGiftTab;

  @NonNull
  public final LinearLayout layoutPanel;

  /**
   * A proxy for the view stub rather than the stub's content, so the PK follow views exist only
   * once the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy stubGiftPk;

  @NonNull
  public final TextView tvBag;

  @NonNull
  public final TextView tvGift;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final ViewPager viewPager;

  @Bindable
  protected GiftQuantityViewModel vm;

  @Bindable
  protected LiveGiftLayout.ActionHandler click;

  @Bindable
  protected GiftPanelViewModel roomVm;

  @Bindable
  protected GiftViewModel callVm;

  protected LiveGiftLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView empty, LinearLayout layoutGiftTab, LinearLayout layoutPanel, ViewStubProxy stubGiftPk,
      TextView tvBag, TextView tvGift, TextView tvNumber, TextView tvSend, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empty = empty;
    this.layoutGiftTab = layoutGiftTab;
    this.layoutPanel = layoutPanel;
    this.stubGiftPk = stubGiftPk;
    this.tvBag = tvBag;
    this.tvGift = tvGift;
    this.tvNumber = tvNumber;
    this.tvSend = tvSend;
    this.viewPager = viewPager;
  }

  /**
   * Each setter is implemented in the concrete subclass, which decides which dirty bit it marks
   * and what it rebinds.
   */
  public abstract void setVm(@Nullable GiftQuantityViewModel vm);

  public abstract void setClick(@Nullable LiveGiftLayout.ActionHandler click);

  public abstract void setRoomVm(@Nullable GiftPanelViewModel roomVm);

  public abstract void setCallVm(@Nullable GiftViewModel callVm);

  @NonNull
  public static LiveGiftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates live_gift_layout. When attachToRoot is true, the new view is also added to root.
    return ViewDataBinding.<LiveGiftLayoutBinding>inflateInternal(inflater, R.layout.live_gift_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static LiveGiftLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated view using live_gift_layout's id, and casts the result to this
    // type.
    return (LiveGiftLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.live_gift_layout);
  }
}
