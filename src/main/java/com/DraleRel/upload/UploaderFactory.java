/*
 * Chooses the concrete Uploader, which is always the Qiniu-based implementation.
 */
package com.DraleRel.upload;

import com.DraleRel.upload.qiniu.QiniuUploader;

public class UploaderFactory {
    public static Uploader createUploader() {
        return new QiniuUploader();
    }
}
