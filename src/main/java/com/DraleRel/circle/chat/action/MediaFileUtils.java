/*
 * Helpers for camera capture. createMediaFile makes the target file under DCIM,
 * createCaptureIntent wraps that file in a FileProvider URI for the camera app, and scanMediaFile
 * broadcasts the saved path to the media scanner.
 */
package com.DraleRel.circle.chat.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.peldavo.gids.baselibs.utils.AppContext;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileUtils {

    /**
     * FileProvider.getUriForFile needs this to match a provider authority declared for the app
     * package. Otherwise building the capture intent throws.
     */
    public static final String authority = AppContext.getContext().getPackageName() + ".fileprovider";

    public static File createMediaFile(boolean image) {
        // The timestamp is only a prefix: createTempFile adds its own unique part, so two calls in
        // the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + File.separator + "SampleApp/" + (image ? "Pictures" : "Videos");
            File folder = new File(path);
            // The result of mkdirs is ignored. If the folder can't be made, createTempFile throws
            // IOException and the method returns null, so callers must check.
            folder.mkdirs();
            mediaFile = File.createTempFile(timeStamp, image ? ".jpg" : ".mp4", folder);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mediaFile;
    }

    public static Intent createCaptureIntent(Context context, File mediaFile, boolean image) {
        Intent intent;
        if (image) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }
        // Returns null when no installed app handles the capture action, before any file URI is
        // built.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        // mediaFile must lie under a path that the provider exposes, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, authority, mediaFile));
        // Lets the camera app write into the content URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (!image) {
            // Video capture is capped at 15 seconds and 20 × 1024 × 1024 = 20,971,520 bytes.
            // Photos get no limits.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20 * 1024 * 1024);
        }
        return intent;
    }

    public static void scanMediaFile(String filePath) {
        // A null or empty path is ignored and no broadcast is sent.
        if (!TextUtils.isEmpty(filePath)) {
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            media.setData(Uri.fromFile(new File(filePath)));
            AppContext.getContext().sendBroadcast(media);
        }
    }
}
