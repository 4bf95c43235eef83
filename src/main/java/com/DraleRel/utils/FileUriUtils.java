/*
 * Returns a Uri for a file: from Android N on through a FileProvider with authority package name
 * plus ".fileprovider", which must be declared, otherwise a plain file Uri.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {
    public static Uri getUriForFile(Context context, File file){
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }
}
