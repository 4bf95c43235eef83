/*
 * Opens an album picker for images, videos or GIFs and returns the picked file paths to the
 * callback registered for that request code. launchActivity stores a pending callback keyed by
 * request code, but only after a picker was opened. handleActivityResult looks that callback up,
 * removes it and delivers the paths with a media type. That type can change from image to GIF
 * based on the picked file's MIME type. Launching again with the same request code replaces the
 * earlier pending callback.
 */
package com.DraleRel.feedops;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.publish.AlbumPicker;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPickerHandler implements ActivityResultHandler {
    private Map<Integer, PendingPickCallback> pendingCallbacks;

    public MediaPickerHandler() {
        this.pendingCallbacks = new HashMap<>();
    }

    @Override
    public void launchActivity(Activity activity, int requestCode, int tag, MediaPickCallback callback) {
        // The short form picks a single item (maxSelectable 1, gravity 0) and uses tag as the
        // media type.
        launchActivity(activity, requestCode, tag, 1, 0, callback);
    }

    @Override
    public void launchActivity(Activity activity, int requestCode, int mediaType, int maxSelectable, int gravity, MediaPickCallback callback) {
        AlbumPicker picker = new AlbumPicker();
        // Types 1 and 4 both open the image album, with the last argument true only for 1. Any
        // type outside 1–4 returns before registering a callback, so its result is never handled
        // here.
        if (mediaType == 1 || mediaType == 4) {
            picker.openImageAlbum(activity, requestCode, maxSelectable, gravity, mediaType == 1);
        } else if (mediaType == 2) {
            picker.openVideoAlbum(activity, requestCode);
        } else if (mediaType == 3) {
            picker.openGifAlbum(activity, requestCode);
        } else {
            return;
        }
        PendingPickCallback pending = new PendingPickCallback(callback, mediaType);
        this.pendingCallbacks.put(requestCode, pending);
    }

    @Override
    public boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        final PendingPickCallback pending = this.pendingCallbacks.get(requestCode);
        // Returns false and leaves the map unchanged when nothing is registered for this code.
        // resultCode is never consulted, so a result without data still delivers, with an empty
        // path list.
        if (pending == null || pending.callback == null) return false;
        this.pendingCallbacks.remove(requestCode);
        return pending.deliver(context, data);
    }

    // An image pick whose first result is a GIF is reported as type 3
    private int resolveMediaType(int mediaType, Context context, Intent data) {
        // Only type 1 is re-checked, and only the first picked Uri is inspected. A MIME type such
        // as "image/png", or no type at all, keeps 1.
        if (mediaType != 1) return mediaType;
        List<Uri> uriList = Matisse.obtainResult(data);
        Uri uri = uriList.get(0);
        ContentResolver cr = context.getContentResolver();
        if (uri == null || cr == null) return mediaType;

        String type = cr.getType(uri);
        if (TextUtils.isEmpty(type)) return mediaType;
        if (!type.startsWith("image/")) return mediaType;
        if (type.endsWith("gif")) return 3;
        return mediaType;
    }

    private class PendingPickCallback {
        public MediaPickCallback callback;
        public int mode;

        public PendingPickCallback(MediaPickCallback callback, int mode) {
            this.callback = callback;
            this.mode = mode;
        }

        /**
         * The type is resolved only when data is present; without data the stored mode is passed
         * on unchanged. The callback's return value becomes handleActivityResult's result.
         */
        public boolean deliver(Context context, Intent data) {
            if (this.callback == null) return false;
            int realType = this.mode;
            List<String> resultPaths;
            if (data != null) {
                resultPaths = Matisse.obtainPathResult(data);
                realType = resolveMediaType(this.mode, context, data);
            } else {
                resultPaths = new ArrayList<>();
            }
            // call back
            return this.callback.onMediaPicked(realType, resultPaths);
        }
    }
}
