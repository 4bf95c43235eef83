/*
 * Response wrapper for a follow-state query, whose validity check also looks at the returned
 * follow flag.
 */
package com.DraleRel.chat.p2p.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class FollowStateData extends LemonRemoteData {
    public FollowStateBean data;

    @Override
    public boolean dataIsValid() {
        boolean isValid = super.dataIsValid();
        if (!isValid) {
            return isValid;
        }
        // Valid only when the base check passes, data is present and isFollow is 0; a response
        // with isFollow 1 counts as invalid.
        return data != null && data.isFollow == 0;
    }

    public class FollowStateBean implements Serializable {
        // 是否关注
        public int isFollow;
    }
}
