/*
 * Default BaseItemViewHolder that shows the given view unchanged and does nothing on attach.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.holder;

import android.view.View;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class ItemViewHolder extends BaseItemViewHolder {

  public ItemViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public View provideView(View couple, ListItem item) {
    return couple;
  }

  @Override
  public void onItemAttached(View couple) {

  }
}
