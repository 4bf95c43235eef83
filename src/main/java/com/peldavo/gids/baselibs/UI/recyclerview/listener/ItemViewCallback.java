/*
 * Contract for supplying a row's view from couple and a ListItem, with an optional no-op attach
 * hook.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.listener;

import android.view.View;

import com.DraleRel.supplier.ListItem;

public interface ItemViewCallback {

  View provideView(View couple, ListItem item);

  default void onItemAttached(View couple) {
  }
}
