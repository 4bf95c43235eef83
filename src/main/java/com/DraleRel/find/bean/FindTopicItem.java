/*
 * Topic entry shown as a grid cell; the holder flips showItem after sending the first show
 * statistic.
 */
package com.DraleRel.find.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class FindTopicItem implements ListItem, Serializable {

    public int themeId;
    public String themeName;
    public String themeImage;
    public String themeIntro;
    public boolean showItem;
}
