/*
 * Response envelope whose push payload is a top-level comment, returned by getPushData.
 */
package com.DraleRel.detail.bean;

public class CmtLv1PushRemoteData extends CmtPushRemoteData {

    @Override
    public CmtPushData getPushData() {
        return data;
    }

    public CmtLv1PushData data;
}
