/*
 * Declares the user card binding: it holds the seventeen views of the layout as final fields set
 * once by the constructor, plus the click handler that the subclass applies to its views. inflate
 * and bind are the entry points, and both go through DataBindingUtil's default component with the
 * live_user_layout resource id.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dralerel.live.R;
import com.dralerel.live.ui.view.LiveUserLayout;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding of live_user_layout (the user card in a room); variable click.
 */
public abstract class LiveUserLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final SimpleDraweeView ivAvatar;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final SimpleDraweeView ivNoble;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final LinearLayout nameplateLayout;

  @NonNull
  public final LinearLayout symbolsLayout;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvFollowButton;

  @NonNull
  public final TextView tvGold;

  @NonNull
  public final TextView tvHomepage;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvPrivateChat;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvUser;

  @NonNull
  public final LinearLayout userLayout;

  /**
   * Read by the subclass's listeners at tap time; set through setClick so the dirty bit is
   * recorded as well.
   */
  @Bindable
  protected LiveUserLayout.UserActions click;

  /**
   * Parameter order must match the subclass's bindings slots 1 to 17, from info_layout first to
   * user_layout last; each view has already been cast to its type before it reaches this
   * constructor.
   */
  protected LiveUserLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout infoLayout, SimpleDraweeView ivAvatar, ImageView ivBackground, SimpleDraweeView ivNoble,
      LottieAnimationView lottieView, LinearLayout nameplateLayout, LinearLayout symbolsLayout,
      TextView tvFans, TextView tvFollow, TextView tvFollowButton, TextView tvGold, TextView tvHomepage,
      TextView tvLevel, TextView tvPrivateChat, TextView tvReport, TextView tvUser, LinearLayout userLayout) {
    // _localFieldCount is the number of observable fields this binding tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.infoLayout = infoLayout;
    this.ivAvatar = ivAvatar;
    this.ivBackground = ivBackground;
    this.ivNoble = ivNoble;
    this.lottieView = lottieView;
    this.nameplateLayout = nameplateLayout;
    this.symbolsLayout = symbolsLayout;
    this.tvFans = tvFans;
    this.tvFollow = tvFollow;
    this.tvFollowButton = tvFollowButton;
    this.tvGold = tvGold;
    this.tvHomepage = tvHomepage;
    this.tvLevel = tvLevel;
    this.tvPrivateChat = tvPrivateChat;
    this.tvReport = tvReport;
    this.tvUser = tvUser;
    this.userLayout = userLayout;
  }

  /**
   * The subclass stores the handler and marks it dirty; it does not request a rebind itself.
   */
  public abstract void setClick(@Nullable LiveUserLayout.UserActions click);

  @NonNull
  public static LiveUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the parent only supplies layout params, and the returned binding's
    // root is the newly inflated card.
    return ViewDataBinding.<LiveUserLayoutBinding>inflateInternal(inflater, R.layout.live_user_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static LiveUserLayoutBinding bind(@NonNull View view) {
    // Meant for a view already inflated from live_user_layout; the cast assumes the binding found
    // for that view is of this type.
    return (LiveUserLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.live_user_layout);
  }
}
