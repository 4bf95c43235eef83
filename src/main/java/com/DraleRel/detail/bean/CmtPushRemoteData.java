/*
 * Response base that pairs a total count with an abstract accessor for its push payload.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

public abstract class CmtPushRemoteData extends LemonRemoteData {
    public int TotalCount;
    public abstract CmtPushData getPushData();
}
