/*
 * downloadImages runs the feed downloader and reports back through a single OnDownLoaded call,
 * whether the download succeeds or fails. shareImages turns saved paths into URIs and opens the
 * system chooser. The usual order is download first, then pass the returned list to shareImages.
 */
package com.DraleRel.share.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.share.download.FeedDownloader;
import com.DraleRel.share.download.DownloadProgressListener;
import com.DraleRel.utils.FileUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a feed's pictures (through {@link FeedDownloader}) and shares the saved files to any app.
 */
public class ImageShareHelper {

    /**
     * One downloader per helper, reused by every downloadImages call.
     */
    private final FeedDownloader downloader = new FeedDownloader();

    public void downloadImages(final NewsFeedItem feedItem, final OnImagesDownloadedListener listener, String source) {
        downloader.download(feedItem, new DownloadProgressListener() {
            @Override
            public void OnDownLoaded(NewsFeedItem item, List<String> linkDlPath) {
                // With a null listener the result is dropped.
                if (listener != null) {
                    listener.OnDownLoaded(item, linkDlPath);
                }
            }

            @Override
            public void onDownloadStart(String dlId) {
            }

            // A failure reaches the listener as an empty list with the original item, so
            // shareImages then returns false.
            @Override
            public void onDownloadFailed(String dlId, int code, String errorMsg) {
                if (listener != null) {
                    listener.OnDownLoaded(feedItem, new ArrayList<String>());
                }
            }

            @Override
            public void onDownloadProgress(String dlId, long totalBytes, long downloadedBytes, double value) {
            }
        }, source);
    }

    /** Sends the saved pictures with the feed's title to the system chooser. */
    public static boolean shareImages(Context context, NewsFeedItem feedItem, List<String> paths) {
        if (context == null || paths == null || paths.isEmpty()) {
            return false;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileUriUtils.getUriForFile(context, new File(path)));
        }
        // One path uses ACTION_SEND with a single stream; two or more, for example three paths,
        // use ACTION_SEND_MULTIPLE with a list of three URIs.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (feedItem != null && feedItem.title != null) {
            intent.putExtra(Intent.EXTRA_TEXT, feedItem.title);
        }
        // Lets the chosen app read the URIs it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // True means the chooser started, not that anything was shared; any exception from
        // starting it returns false.
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.SHARE)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
