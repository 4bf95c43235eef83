/*
 * Response wrapper for a pre-publish check, holding a numeric result and a reason text.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class PublishCheckRemoteData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = -6919581642329155277L;

    public PublishCheck data;

    public class PublishCheck implements Serializable {
        private static final long serialVersionUID = 76907321523412575L;
        /**
         * Starts at -1, which differs from PUBLISH_CHECK_PASSED (0) until a result is assigned.
         */
        public int result = -1;
        public String reason;
    }

    public static final int PUBLISH_CHECK_PASSED = 0;
}
