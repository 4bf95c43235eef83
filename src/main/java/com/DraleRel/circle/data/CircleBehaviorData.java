/*
 * Response type for circle behavior calls; it adds nothing to LemonRemoteData.
 */
package com.DraleRel.circle.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

public class CircleBehaviorData extends LemonRemoteData {
}
