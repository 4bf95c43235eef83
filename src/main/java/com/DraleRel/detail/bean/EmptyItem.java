/*
 * Marker list item carrying no data, so an empty row can sit in a ListItem list.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.supplier.ListItem;

public class EmptyItem implements ListItem {
}
