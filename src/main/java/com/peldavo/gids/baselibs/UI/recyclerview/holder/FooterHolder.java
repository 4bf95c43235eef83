/*
 * ItemViewHolder subtype that adds nothing; it only gives footer rows a distinct class.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.holder;

import android.view.View;

public class FooterHolder extends ItemViewHolder {
  public FooterHolder(View itemView) {
    super(itemView);
  }
}
