package com.DraleRel.supplier.video;

import android.net.Uri;
import android.text.TextUtils;

/**
 * What a player screen reads of the video it plays: its url, and whether it is a file on the
 * device. Every VideoItem is one.
 */
public interface VideoInfo {

    String getVideoUrl();

    default String getUrl() {
        return getVideoUrl();
    }

    /** a file on the device (a path, file:// or content://) */
    default boolean isLocalVideo() {
        String url = getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return TextUtils.isEmpty(scheme) || "file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme);
    }

    /** the file path of a local video, else "" */
    default String getLocalPath() {
        if (!isLocalVideo()) {
            return "";
        }
        String url = getVideoUrl();
        Uri uri = Uri.parse(url);
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return url;
    }
}
