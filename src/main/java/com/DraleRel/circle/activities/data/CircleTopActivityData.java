/*
 * Response holding a single activity. It is valid only when its info is present, and it always
 * reports itself as the last page.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

public class CircleTopActivityData extends LemonRemoteData {

    public CircleActivityItem data;

    @Override
    public boolean dataIsValid() {
        boolean valid = super.dataIsValid();
        if (!valid) {
            return false;
        }
        return data != null && data.info != null;
    }

    @Override
    public boolean isLastPage() {
        return true;
    }


}
