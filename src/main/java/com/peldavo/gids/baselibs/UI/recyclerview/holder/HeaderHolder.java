/*
 * ItemViewHolder subtype that adds nothing; it only gives header rows a distinct class.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.holder;

import android.view.View;

public class HeaderHolder  extends ItemViewHolder {
  public HeaderHolder(View itemView) {
    super(itemView);
  }
}
