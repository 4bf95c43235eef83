/*
 * Holds a level with level_up and three int display fields.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class LevelInfo implements Serializable {
    public int level;
    public int level_up;
    public int mIcon;
    public int mColor;
    public int mBgResId;

    public LevelInfo() {
    }

    /**
     * Sets only level; the other ints stay 0.
     */
    public LevelInfo(int level) {
        this.level = level;
    }
}
