/*
 * Response envelope whose push payload is a reply comment, returned by getPushData.
 */
package com.DraleRel.detail.bean;

public class CmtLv2PushRemoteData extends CmtPushRemoteData {

    @Override
    public CmtPushData getPushData() {
        return data;
    }

    public CmtLv2PushData data;
}
