/*
 * Lists the mood kinds, each with a stored index, a drawable and a string resource, and maps a
 * saved index back to its constant.
 */
package com.DraleRel.moodnote.bean;

import com.DraleRel.R;

public enum MoodType {
    MOOD_UNKNOWN(0, 0, 0),
    MOOD_HAPPY(1, R.drawable.icon_mood_happy, R.string.mood_happy),
    MOOD_UNHAPPY(2, R.drawable.icon_mood_nohappy, R.string.mood_unhappy),
    MOOD_NORMAL(3, R.drawable.icon_mood_xqnomorl, R.string.mood_normal);

    public int mindex;
    public int iconid;
    public int strid;

    MoodType(int mindex, int iconid, int strid) {
        this.mindex = mindex;
        this.iconid = iconid;
        this.strid = strid;
    }

    /**
     * Any index outside 0 to 3 falls back to MOOD_UNKNOWN, whose resource ids are 0.
     */
    public static MoodType fromIndex(int mindex) {
        for (MoodType type : MoodType.values()) {
            if(mindex == type.mindex) {
                return type;
            }
        }

        return MOOD_UNKNOWN;
    }
}
