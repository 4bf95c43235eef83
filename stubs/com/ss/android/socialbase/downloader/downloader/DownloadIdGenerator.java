// Stand-in for the socialbase downloader's task id generator interface
// (com.ss.android.socialbase.downloader.downloader): gives the id of a download from its url and
// save path.
package com.ss.android.socialbase.downloader.downloader;

public interface DownloadIdGenerator {
    int generate(String url, String savePath);
}
