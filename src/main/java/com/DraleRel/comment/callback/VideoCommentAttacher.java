/*
 * Callback that attaches comment UI for a video item inside the given top layout.
 */
package com.DraleRel.comment.callback;

import android.view.ViewGroup;

import com.DraleRel.supplier.video.VideoItem;

public interface VideoCommentAttacher {
    void attachToVideo(ViewGroup videoTopLayout, VideoItem videoItem);
}
