/*
 * A day heading row in the feed, holding its display label.
 */
package com.DraleRel.status.data;

public class StatusTitleItem implements StatusItem {
    public String title;
}
