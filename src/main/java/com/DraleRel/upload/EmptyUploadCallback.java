/*
 * No-op UploadCallback for callers that do not need to react to progress, success or errors.
 */
package com.DraleRel.upload;

public class EmptyUploadCallback implements UploadCallback {

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onSuccess(String url) {

    }

    @Override
    public void onProgress(String key, double percent) {

    }
}
