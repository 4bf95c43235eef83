/*
 * Plain holder for one share-menu entry: an id, an icon resource, a title and a click handler.
 */
package com.DraleRel.share.model;

import android.view.View;

public class ShareMenuItem {

    public int id;
    public int iconRes;
    public String title;
    public View.OnClickListener clickListener;
}
