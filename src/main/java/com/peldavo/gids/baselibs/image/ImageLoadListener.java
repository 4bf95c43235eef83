package com.peldavo.gids.baselibs.image;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Drawee controller listener: a finished image is also handed to {@link #onImageSet} and
 * {@link #onSuccess}, which subclasses override as they need.
 */
public class ImageLoadListener extends BaseControllerListener<ImageInfo> {

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        onImageSet(id, imageInfo, animatable);
        onSuccess(id, imageInfo, animatable);
    }

    public void onImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
    }

    public void onSuccess(String id, ImageInfo imageInfo, Animatable animatable) {
    }
}
