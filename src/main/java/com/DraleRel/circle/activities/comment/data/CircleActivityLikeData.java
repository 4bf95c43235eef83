/*
 * Response of a like request, carrying one comment item that is handed to
 * LoadCallback.onLikeResult.
 */
package com.DraleRel.circle.activities.comment.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

/**
 * @Description :喜欢返回的数据
 */
public class CircleActivityLikeData extends LemonRemoteData {

    public CircleActivityCommentItem data;

}
