/*
 * Receives progress as a double with a key, the resulting URL on success, or an error code and
 * message.
 */
package com.DraleRel.upload;

public interface UploadCallback {
    void onProgress(String key, double percent);
    void onSuccess(String url);
    void onError(int code, String message);
}
