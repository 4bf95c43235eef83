/*
 * Declares the steps a host activity receives from the media-selection screen for publishing.
 */
package com.DraleRel.publish.newedition;

import com.DraleRel.publish.media.MediaBean;

public interface PublishMediaCallback {

    void onPrepare();

    void onMediaSelected(MediaBean mediaBean);

    void setLoading(boolean loading);

    void onFinish();
}
