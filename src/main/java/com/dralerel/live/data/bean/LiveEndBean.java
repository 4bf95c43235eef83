/*
 * Summary of an ended live session: diamond count, audience number and duration, exposed as a
 * ListItem.
 */
package com.dralerel.live.data.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class LiveEndBean implements ListItem, Serializable {
    /**
     * This class has no setters, so these values keep their defaults of 0 unless assigned from
     * outside it.
     */
    private int diamondCount = 0;
    private int audienceNum = 0;
    private int duration = 0;

    public int getDuration() {
        return duration;
    }

    public int getAudienceNum() {
        return audienceNum;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    /**
     * A duration of 0 or less counts as invalid.
     */
    public boolean isValid() {
        return duration > 0;
    }
}
