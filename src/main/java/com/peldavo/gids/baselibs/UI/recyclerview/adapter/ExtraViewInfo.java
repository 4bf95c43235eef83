/*
 * Pairs an extra row's view with its view type; HeaderFooterAdapter stores the view's id as that
 * type.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.adapter;

import android.view.View;

public class ExtraViewInfo {

    public int viewType;
    public View view;

    public ExtraViewInfo(int viewType, View view) {
      this.viewType = viewType;
      this.view = view;
    }
  }
