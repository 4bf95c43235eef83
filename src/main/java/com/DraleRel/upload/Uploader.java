/*
 * Upload operations: a single file with default settings, with a domain, or with an explicit key,
 * plus a batch of paths reported through UploadListCallback.
 */
package com.DraleRel.upload;

import java.io.File;
import java.util.List;

public interface Uploader {
    public void upload(File file, final UploadCallback listner);
    public void upload(String domain, File file, final UploadCallback listner);
    public void uploadWithKey(String key, File file, final UploadCallback listner);
    /**
     * The batch takes paths as strings rather than File objects.
     */
    public void uploadBatch(String domain, List<String> list, final UploadListCallback listener);
}
