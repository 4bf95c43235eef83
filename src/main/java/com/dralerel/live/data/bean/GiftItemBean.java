/*
 * Public-field holder for a gift's id, coin cost, image and animation sources, alignment, chosen
 * count and selection state.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class GiftItemBean implements Serializable {
    public int gift_id;
    public int gift_coin;
    public String gift_svga;
    public String gift_img;
    public String gift_name;
    public String gift_anim;
    public int is_full;
    public String align;
    public int giftNumber;
    public boolean isSelected;
    public int pkLauncher;

    public GiftItemBean() {
    }

    /**
     * Copies every field except pkLauncher, which stays 0 in the new object. Strings are shared by
     * reference.
     */
    public GiftItemBean(GiftItemBean data) {
        gift_id = data.gift_id;
        gift_coin = data.gift_coin;
        gift_svga = data.gift_svga;
        gift_img = data.gift_img;
        gift_name = data.gift_name;
        gift_anim = data.gift_anim;
        is_full = data.is_full;
        align = data.align;
        giftNumber = data.giftNumber;
        isSelected = data.isSelected;
    }
}
