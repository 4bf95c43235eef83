/*
 * Plain data row for one banner: image, target url, package, size and a show flag.
 */
package com.DraleRel.banner.request;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

/**
 * Banner
 */

public class BannerItem implements ListItem, Serializable {
    public String id;
    public String img;
    public String url;
    public String pkg;
    public int width;
    public int height;
    public boolean showBanner;
}
