/*
 * Serializable holder for one gift: type, resource id, price, selected flag, count and an int
 * "full" value. Plain getters and setters store values as given, so zero or negative prices and
 * counts are not rejected.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {
    private String giftType;
    private String resId;
    private int price;
    private boolean isSelected;
    private int giftNumber;
    /**
     * Kept as an int flag, with no range enforced here.
     */
    private int full;

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public int getFull() {
        return full;
    }

    public void setFull(int full) {
        this.full = full;
    }
}
