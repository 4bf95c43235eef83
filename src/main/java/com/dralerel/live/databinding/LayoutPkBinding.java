/*
 * Declares the views of the layout_pk layout and the static factories that inflate it or bind to
 * it, with one variable, a PkLayout.ButtonHandler, kept for subclasses to set. The constructor
 * stores each of the twenty-three view references once. getClick returns whatever the subclass's
 * setClick last stored, or null before that. The inflate and bind overloads that take no component
 * supply DataBindingUtil's default component and delegate to the deprecated overloads, which name
 * layout_pk to the library.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.R;
import com.dralerel.live.ui.view.PkLayout;

public abstract class LayoutPkBinding extends ViewDataBinding {
   /**
    * Protected so that a subclass's setClick can store the handler that getClick returns; it is
    * null until set.
    */
   protected PkLayout.ButtonHandler click;
   public final ImageView pkLeftLogo;
   public final ImageView pkRightLogo;
   public final ImageView pkLeftAvatar;
   public final ImageView pkRightAvatar;
   public final ImageView pkLeftBadge;
   public final View pkDivider;
   public final ImageView pkLeftBar;
   public final ImageView pkRightBar;
   public final LinearLayout pkContainer;
   public final AppCompatTextView pkLeftScore;
   public final AppCompatTextView pkRightScore;
   public final FrameLayout pkLeftBox;
   public final FrameLayout pkRightBox;
   public final LinearLayout pkLeftPanel;
   public final LinearLayout pkRightPanel;
   public final LinearLayout pkCenterPanel;
   public final LinearLayout pkBottomPanel;
   public final View pkBottomDivider;
   public final ImageView pkStatusIcon;
   public final TextView pkTimeText;
   public final TextView pkLeftName;
   public final TextView pkRightName;
   public final TextView pkTitle;

   /**
    * _localFieldCount goes straight to ViewDataBinding as the number of observable fields a
    * subclass may watch. The views are stored as given, without checks.
    */
   protected LayoutPkBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView pkLeftLogo, ImageView pkRightLogo, ImageView pkLeftAvatar, ImageView pkRightAvatar, ImageView pkLeftBadge, View pkDivider, ImageView pkLeftBar, ImageView pkRightBar, LinearLayout pkContainer, AppCompatTextView pkLeftScore, AppCompatTextView pkRightScore, FrameLayout pkLeftBox, FrameLayout pkRightBox, LinearLayout pkLeftPanel, LinearLayout pkRightPanel, LinearLayout pkCenterPanel, LinearLayout pkBottomPanel, View pkBottomDivider, ImageView pkStatusIcon, TextView pkTimeText, TextView pkLeftName, TextView pkRightName, TextView pkTitle) {
      super(_bindingComponent, _root, _localFieldCount);
      this.pkLeftLogo = pkLeftLogo;
      this.pkRightLogo = pkRightLogo;
      this.pkLeftAvatar = pkLeftAvatar;
      this.pkRightAvatar = pkRightAvatar;
      this.pkLeftBadge = pkLeftBadge;
      this.pkDivider = pkDivider;
      this.pkLeftBar = pkLeftBar;
      this.pkRightBar = pkRightBar;
      this.pkContainer = pkContainer;
      this.pkLeftScore = pkLeftScore;
      this.pkRightScore = pkRightScore;
      this.pkLeftBox = pkLeftBox;
      this.pkRightBox = pkRightBox;
      this.pkLeftPanel = pkLeftPanel;
      this.pkRightPanel = pkRightPanel;
      this.pkCenterPanel = pkCenterPanel;
      this.pkBottomPanel = pkBottomPanel;
      this.pkBottomDivider = pkBottomDivider;
      this.pkStatusIcon = pkStatusIcon;
      this.pkTimeText = pkTimeText;
      this.pkLeftName = pkLeftName;
      this.pkRightName = pkRightName;
      this.pkTitle = pkTitle;
   }

   /**
    * Abstract, so the subclass that holds the layout's expressions decides which views a new
    * handler affects.
    */
   public abstract void setClick(PkLayout.ButtonHandler click);

   public PkLayout.ButtonHandler getClick() {
      return this.click;
   }

   /**
    * Inflates layout_pk and adds it to root only when attachToRoot is true. The cast relies on the
    * library returning a binding of this type for that layout.
    */
   public static LayoutPkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static LayoutPkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      return (LayoutPkBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_pk, root, attachToRoot, component);
   }

   /**
    * With no parent, the inflated view stays detached and gets no layout parameters from a parent.
    */
   public static LayoutPkBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static LayoutPkBinding inflate(LayoutInflater inflater, Object component) {
      return (LayoutPkBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_pk, (ViewGroup)null, false, component);
   }

   /**
    * Binds a view that was already inflated from layout_pk. The cast depends on the view having
    * come from that layout.
    */
   public static LayoutPkBinding bind(View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static LayoutPkBinding bind(View view, Object component) {
      return (LayoutPkBinding)bind(component, view, R.layout.layout_pk);
   }
}
