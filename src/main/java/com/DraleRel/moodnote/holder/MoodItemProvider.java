/*
 * Lets view holders look up the list item at an adapter position.
 */
package com.DraleRel.moodnote.holder;

import com.DraleRel.supplier.ListItem;

/**
 * 用于获得指定下标位置上的mood item
 */
public interface MoodItemProvider {
    ListItem getItem(int pos);
}
