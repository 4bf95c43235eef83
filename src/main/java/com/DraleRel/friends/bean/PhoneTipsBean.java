/*
 * Marker item for the contacts-permission tip row; visible defaults to true.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

public class PhoneTipsBean  implements ListItem {
    public boolean visible = true;
}
