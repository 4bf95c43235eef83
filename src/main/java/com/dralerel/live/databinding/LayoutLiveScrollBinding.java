/*
 * Declares the views and variables of the layout_live_scroll layout, along with static factories
 * that inflate it or bind to it. The constructor fixes each view reference once. The click
 * handler, GiftPanelViewModel and LiveRoomViewModel2 live in protected fields: subclasses
 * implement their setters, and the getters return whatever was last stored. The inflate and bind
 * overloads that take no component pass DataBindingUtil's default component to the deprecated
 * overloads, which name layout_live_scroll to the library.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;
import com.dralerel.live.ui.view.EmojiCommentLayout;
import com.dralerel.live.ui.view.LiveScrollLayout;
import com.dralerel.live.ui.view.ScrollMenu;

public abstract class LayoutLiveScrollBinding extends ViewDataBinding {
   /**
    * These fields are protected so that a subclass's setters can store the values the public
    * getters return; they stay null until they are set.
    */
   protected LiveScrollLayout.LiveScrollClickHandler click;
   protected GiftPanelViewModel vm;
   protected LiveRoomViewModel2 liveVm;
   public final LinearLayout bottomBar;
   public final EmojiCommentLayout emojiComment;
   public final ImageView emojiIcon;
   public final SimpleDraweeView avatar;
   public final ImageView danmuIcon;
   public final ImageView sendIcon;
   public final ImageView moreIcon;
   public final TextView commentHint;
   public final ScrollMenu scrollMenu;
   public final RelativeLayout liveRoot;
   public final LinearLayout guideHint;
   public final RecyclerView liveList;
   public final RecyclerView recommendList;
   public final TextView liveTitle;
   public final TextView liveViewers;
   public final TextView liveTag;
   public final TextView liveTime;
   public final TextView liveName;
   public final RelativeLayout headerLayout;

   /**
    * _localFieldCount goes straight to ViewDataBinding and tells it how many observable fields the
    * subclass may watch. The view arguments are stored without null checks.
    */
   protected LayoutLiveScrollBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bottomBar, EmojiCommentLayout emojiComment, ImageView emojiIcon, SimpleDraweeView avatar, ImageView danmuIcon, ImageView sendIcon, ImageView moreIcon, TextView commentHint, ScrollMenu scrollMenu, RelativeLayout liveRoot, LinearLayout guideHint, RecyclerView liveList, RecyclerView recommendList, TextView liveTitle, TextView liveViewers, TextView liveTag, TextView liveTime, TextView liveName, RelativeLayout headerLayout) {
      super(_bindingComponent, _root, _localFieldCount);
      this.bottomBar = bottomBar;
      this.emojiComment = emojiComment;
      this.emojiIcon = emojiIcon;
      this.avatar = avatar;
      this.danmuIcon = danmuIcon;
      this.sendIcon = sendIcon;
      this.moreIcon = moreIcon;
      this.commentHint = commentHint;
      this.scrollMenu = scrollMenu;
      this.liveRoot = liveRoot;
      this.guideHint = guideHint;
      this.liveList = liveList;
      this.recommendList = recommendList;
      this.liveTitle = liveTitle;
      this.liveViewers = liveViewers;
      this.liveTag = liveTag;
      this.liveTime = liveTime;
      this.liveName = liveName;
      this.headerLayout = headerLayout;
   }

   /**
    * Abstract, so the subclass that holds the layout's expressions decides which views a new
    * handler affects.
    */
   public abstract void setClick(LiveScrollLayout.LiveScrollClickHandler click);

   public LiveScrollLayout.LiveScrollClickHandler getClick() {
      return this.click;
   }

   public abstract void setVm(GiftPanelViewModel vm);

   public abstract void setLiveVm(LiveRoomViewModel2 liveVm);

   public GiftPanelViewModel getVm() {
      return this.vm;
   }

   public LiveRoomViewModel2 getLiveVm() {
      return this.liveVm;
   }

   /**
    * Inflates layout_live_scroll and adds it to root only when attachToRoot is true. The cast
    * relies on the library returning a binding of this type for that layout.
    */
   public static LayoutLiveScrollBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static LayoutLiveScrollBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      return (LayoutLiveScrollBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_live_scroll, root, attachToRoot, component);
   }

   /**
    * With no parent, the inflated root view is not attached and gets no layout parameters from a
    * parent.
    */
   public static LayoutLiveScrollBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static LayoutLiveScrollBinding inflate(LayoutInflater inflater, Object component) {
      return (LayoutLiveScrollBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_live_scroll, (ViewGroup)null, false, component);
   }

   /**
    * Binds a view that was already inflated from layout_live_scroll. The cast depends on the view
    * having come from that layout.
    */
   public static LayoutLiveScrollBinding bind(View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static LayoutLiveScrollBinding bind(View view, Object component) {
      return (LayoutLiveScrollBinding)bind(component, view, R.layout.layout_live_scroll);
   }
}
