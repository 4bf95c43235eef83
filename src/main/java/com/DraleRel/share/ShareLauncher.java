package com.DraleRel.share;

import android.content.Context;

/**
 * Opens the share sheet ({@link ShareDialog2}) for the given parameters.
 */
public class ShareLauncher {

    public static ShareDialog2 launch(Context context, ShareParams params) {
        return ShareDialogHelper.showDialog(context, params);
    }
}
