/*
 * Pairs a ListItem with an int position; both fields are public and mutable.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.model;

import com.DraleRel.supplier.ListItem;

public class PositionedItem {
  public ListItem item;
  public int position;

  public PositionedItem(ListItem item, int position) {
    this.item = item;
    this.position = position;
  }
}
