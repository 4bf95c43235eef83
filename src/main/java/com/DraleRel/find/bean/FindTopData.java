/*
 * Response wrapper for a list of top entries, each with a title, image, scheme and action code; it
 * is valid only when the base check passes and the list is non-empty.
 */
package com.DraleRel.find.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.ArrayList;

public class FindTopData extends LemonRemoteData {

    public ArrayList<FindTopItem> data;

    public class FindTopItem implements Serializable {
        public String title;
        public String img;
        public String scheme;
        public int action; // 1为动画
        /**
         * Set by the adapter after the first bind, so the show statistic is sent once per item
         * object.
         */
        public boolean hasShown;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && !data.isEmpty();
    }
}
