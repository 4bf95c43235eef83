/*
 * Response wrapper whose data field carries the CircleDetailBean.
 */
package com.DraleRel.circle.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

public class CircleDetailData extends LemonRemoteData {
    public CircleDetailBean data;
}
