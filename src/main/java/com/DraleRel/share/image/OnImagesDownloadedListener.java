package com.DraleRel.share.image;

import com.DraleRel.share.download.DownloadListener;

/**
 * Told when a feed's images are saved locally: {@link DownloadListener#OnDownLoaded}.
 */
public interface OnImagesDownloadedListener extends DownloadListener {
}
