/*
 * Serializable pair of a version and a count that decides whether the publish tip applies.
 */
package com.DraleRel.circle.data;

import java.io.Serializable;

public class PublishTipBean implements Serializable {
    private final int MAX_SHOW_COUNT = 3;  // 最多展示3次

    private int version;
    private int count;


    public PublishTipBean(int version1, int count1) {
        version = version1;
        count = count1;
    }

    public boolean showTip() {
        // True once the count reaches 3. For example, version 10640 with count 3 gives true, while
        // count 2 or any other version gives false.
        return getCount() >= MAX_SHOW_COUNT;
    }

    public int getCount() {
        // A count stored under any other version reads as 0, so showTip returns false.
        if (version != 10640) {
            return 0;
        }
        return count;
    }

    @Override
    public String toString() {
        return "version = " + version + " ; count = " + count;
    }
}
