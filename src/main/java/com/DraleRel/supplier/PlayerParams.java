package com.DraleRel.supplier;

import android.content.Context;

/**
 * A local proxy the system player can play a url through.
 */
public interface PlayerParams {

    String getProxyUrl(Context context, String url);
}
