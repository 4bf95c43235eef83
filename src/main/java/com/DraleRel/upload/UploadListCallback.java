/*
 * Receives the remote URLs of a batch upload, together with error messages when some items fail.
 */
package com.DraleRel.upload;

import java.util.List;

public interface UploadListCallback {
    void onUploaded(List<String> remoteUrls);
    void onUploadedWithFailures(List<String> remoteUrls, List<String> errors);
}
