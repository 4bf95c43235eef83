/*
 * Image-loader callback that decodes the downloaded file at the given path and puts it on the held
 * ImageView; a failed load leaves the view unchanged.
 */
package com.sdk.imp;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sdk.api.InternalAdError;

final class ShowImageCallback implements com.sdk.imp.image.ImageLoader.Callback {

    final ImageView view;

    ShowImageCallback(ImageView view) {
        this.view = view;
    }

    @Override
    public final void onLoaded(String url, String path, boolean isFromRemote) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public final void onFailed(String url, InternalAdError error) {
    }

}
