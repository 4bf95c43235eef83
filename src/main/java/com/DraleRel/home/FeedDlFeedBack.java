/*
 * Response model that adds one integer data field to LemonRemoteData.
 */
package com.DraleRel.home;

import com.DraleRel.bean.remotebean.LemonRemoteData;

public class FeedDlFeedBack extends LemonRemoteData {

    public int data;
}
