/*
 * A chat message that also carries gift details. The details live in a nested GiftMessageInfo
 * object, and each flat getter and setter here reads or writes one field of that object. The
 * nested object also holds a transient Drawable, so a loaded image can sit beside the gift data
 * without being serialized.
 */
package com.dralerel.live.data.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class GiftMessageBean extends MessageBean {
    /**
     * Created eagerly so that every accessor can use gift without a null check. Because the field
     * is public, assigning null to it would make those accessors throw.
     */
    public GiftMessageInfo gift = new GiftMessageInfo();

    /**
     * A non-static inner class, so each instance refers to its enclosing message, and serializing
     * it also serializes that message.
     */
    public class GiftMessageInfo implements Serializable{
        public int giftNum;
        public int giftFull;
        public String giftName;
        public int giftId;
        public String giftImg;
        public String giftAnim;
        public String giftSvga;
        public String align;
        /**
         * Transient, so it is dropped on serialization and comes back null after deserialization.
         */
        public transient Drawable mDrawable;
        public int pkLauncher;
    }

    public int getGiftNum() {
        return gift.giftNum;
    }

    public void setGiftNum(int giftNum) {
        gift.giftNum = giftNum;
    }

    public int getGiftFull() {
        return gift.giftFull;
    }

    public void setGiftFull(int giftFull) {
        gift.giftFull = giftFull;
    }

    public String getGiftName() {
        return gift.giftName;
    }

    public void setGiftName(String giftName) {
        gift.giftName = giftName;
    }

    public int getGiftId() {
        return gift.giftId;
    }

    public void setGiftId(int giftId) {
        gift.giftId = giftId;
    }

    public String getGiftImg() {
        return gift.giftImg;
    }

    public void setGiftImg(String giftImg) {
        gift.giftImg = giftImg;
    }

    public String getGiftAnim() {
        return gift.giftAnim;
    }

    public void setGiftAnim(String giftAnim) {
        gift.giftAnim = giftAnim;
    }

    /**
     * May return null if no drawable was set or if the object was deserialized.
     */
    public Drawable getDrawable() {
        return gift.mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        gift.mDrawable = drawable;
    }

    public String getGiftSvga() {
        return gift.giftSvga;
    }

    public void setGiftSvga(String giftSvga) {
        gift.giftSvga = giftSvga;
    }

    public String getAlign() {
        return gift.align;
    }

    public void setAlign(String align) {
        gift.align = align;
    }

    public int getPkLauncher() {
        return gift.pkLauncher;
    }

    public void setPkLauncher(int pkLauncher) {
        gift.pkLauncher = pkLauncher;
    }
}
