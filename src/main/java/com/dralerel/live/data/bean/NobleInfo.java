/*
 * Holds a noble level and three pendants (avatar, medal, approach), each with a resource and an
 * icon. The getters return "" when a pendant is absent, and a copy constructor rebuilds the
 * pendants from another instance's resource values.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class NobleInfo implements Serializable {
    public Pendant avatar_pendant;
    public Pendant medal_pendant;
    public Pendant approach_pendant;

    public int level;

    public NobleInfo() {
    }

    /**
     * Creates all three pendants with their resources set and their icons left null.
     */
    public NobleInfo(int level, String pendant, String medal, String approach) {
        this.level = level;
        avatar_pendant = new Pendant();
        avatar_pendant.resource = pendant;
        medal_pendant = new Pendant();
        medal_pendant.resource = medal;
        approach_pendant = new Pendant();
        approach_pendant.resource = approach;
    }

    /**
     * A null argument gives level 0 and null pendants. Otherwise only resources are copied, so
     * every icon is null in the copy, and a source without a pendant yields a pendant whose
     * resource is "".
     */
    public NobleInfo(NobleInfo nobleInfo) {
        if (nobleInfo != null) {
            this.level = nobleInfo.level;
            avatar_pendant = new Pendant();
            avatar_pendant.resource = nobleInfo.getPendantUrl();
            medal_pendant = new Pendant();
            medal_pendant.resource = nobleInfo.getMedalUrl();
            approach_pendant = new Pendant();
            approach_pendant.resource = nobleInfo.getApproachUrl();
        }
    }

    /**
     * Returns "" only when the pendant itself is missing. A pendant whose resource is null still
     * returns null.
     */
    public String getPendantUrl() {
        if (avatar_pendant != null)
            return avatar_pendant.resource;
        return "";
    }

    public String getPendantIcon() {
        if (avatar_pendant != null)
            return avatar_pendant.icon;

        return "";
    }

    public String getMedalUrl() {
        if (medal_pendant != null)
            return medal_pendant.resource;

        return "";
    }

    public String getMedalIcon() {
        if (medal_pendant != null)
            return medal_pendant.icon;

        return "";
    }

    public String getApproachUrl() {
        if (approach_pendant != null)
            return approach_pendant.resource;

        return "";
    }

    /**
     * A non-static inner class, so each pendant refers to its enclosing NobleInfo.
     */
    public class Pendant implements Serializable {
        public String resource;
        public String icon;
    }
}
