/*
 * Lists the causes a mood can be put down to, each pairing a stored index with a drawable and a
 * string resource. fromIndex turns a saved index back into its constant.
 */
package com.DraleRel.moodnote.bean;

import com.DraleRel.R;

/**
 * 导致心情的原因
 */
public enum MoodReasonType {
    MOOD_REASON_UNKNOWN(0, 0, 0),
    MOOD_REASON_CHARACTER(1, R.drawable.icon_mood_reason_character, R.string.mood_reason_character),
    MOOD_REASON_SEX(2, R.drawable.icon_mood_reason_sex, R.string.mood_reason_sex),
    MOODR_REASON_SOUND(3, R.drawable.icon_mood_reason_sound, R.string.mood_reason_sound),
    MOOD_REASON_FAMILY(4, R.drawable.icon_mood_reason_family, R.string.mood_reason_family),
    MOOD_REASON_STYLE(5, R.drawable.icon_mood_reason_style, R.string.mood_reason_style),
    MOOD_REASON_OTHER(6, R.drawable.icon_mood_reason_other, R.string.mood_reason_other);

    public int mindex;
    public int iconid;
    public int strid;

    MoodReasonType(int mindex, int iconid, int strid) {
        this.mindex = mindex;
        this.iconid = iconid;
        this.strid = strid;
    }

    /**
     * Scans values() in order and returns the first constant whose index matches. An index with no
     * match, such as 7 or -1, yields MOOD_REASON_UNKNOWN, whose icon and string ids are both 0.
     */
    public static MoodReasonType fromIndex(int mindex) {
        for (MoodReasonType type : MoodReasonType.values()) {
            if(mindex == type.mindex) {
                return type;
            }
        }

        return MOOD_REASON_UNKNOWN;
    }
}
