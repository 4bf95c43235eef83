/*
 * Response wrapper for the join call; its bean carries is_sub as a boolean.
 */
package com.DraleRel.circle.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class CircleJoinData extends LemonRemoteData {
    public CircleJoinBean data;

    public class CircleJoinBean implements Serializable {
        public boolean is_sub;

    }
}
