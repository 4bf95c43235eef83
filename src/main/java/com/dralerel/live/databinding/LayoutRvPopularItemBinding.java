/*
 * Holds the six views of layout_rv_popular_item as final fields, set once by the constructor from
 * the views the subclass finds. It declares no variables or setters. inflate is its one factory
 * and builds the binding through the library's default component.
 */
package com.dralerel.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.R;

/**
 * Binding of layout_rv_popular_item (a room cell: cover, title, slogan, viewer count, offline and
 * fans-team labels). The layout declares no variables.
 */
public abstract class LayoutRvPopularItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView lableFansTeam;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvOffline;

  @NonNull
  public final TextView tvSlogan;

  @NonNull
  public final TextView tvTitle;

  protected LayoutRvPopularItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCover, TextView lableFansTeam, TextView tvNum, TextView tvOffline, TextView tvSlogan, TextView tvTitle) {
    // _localFieldCount is the number of observable fields the binding tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.lableFansTeam = lableFansTeam;
    this.tvNum = tvNum;
    this.tvOffline = tvOffline;
    this.tvSlogan = tvSlogan;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutRvPopularItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout by resource id. When attachToRoot is true, the new view is added to
    // root.
    return ViewDataBinding.<LayoutRvPopularItemBinding>inflateInternal(inflater, R.layout.layout_rv_popular_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
