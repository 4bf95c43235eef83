/*
 * Adapts the engine error for the downloader: downloader-domain errors get a negative code and
 * report type 1004, while other domains pass code and type through unchanged.
 */
package com.ss.ttvideodownloader.base;

import com.ss.ttvideoengine.utils.Error;

public class DownloaderError extends Error {
    public DownloaderError(String domain, int code, String description) {
        super(domain, toDomainCode(domain, code), description);
    }

    public DownloaderError(String domain, int code, int internalCode, String description) {
        super(domain, toDomainCode(domain, code), internalCode, description);
    }

    @Override // com.ss.ttvideoengine.utils.Error
    public int getType() {
        if (this.domain.equals("kTTVideoErrorDomainDownloader")) {
            return 1004;
        }
        return super.getType();
    }

    // Downloader domain codes are mapped into a negative range below -1000
    private static int toDomainCode(String domain, int code) {
        if (domain.equals("kTTVideoErrorDomainDownloader")) {
            // Code 5 becomes -1005 and code 0 becomes -1000. Both constructors call this, so a
            // null domain throws here.
            return (-code) - 1000;
        }
        return code;
    }
}
