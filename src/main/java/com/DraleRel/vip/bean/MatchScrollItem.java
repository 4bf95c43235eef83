/*
 * Wraps one image URL as an item of a scrolling list.
 */
package com.DraleRel.vip.bean;

import java.io.Serializable;

/**
 *  滚动列表项
 */
public class MatchScrollItem implements Serializable {

    public MatchScrollItem(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String imgUrl;
}
