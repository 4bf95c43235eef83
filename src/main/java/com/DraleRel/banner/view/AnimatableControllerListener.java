/*
 * Starts each animated image that the image pipeline delivers and keeps a reference to it, so that
 * all collected animations can later be stopped, restarted or dropped together. bindImage points a
 * drawee view at a URL with autoplay on. It reuses the view's current controller and attaches the
 * listener it is given.
 */
package com.DraleRel.banner.view;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AnimatableControllerListener<ImageInfo> extends BaseControllerListener<ImageInfo> {

    private List<Animatable> animatables = new ArrayList<>();

    AnimatableControllerListener() {}

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
        // A still image arrives with a null Animatable, so only animated results are started and
        // tracked.
        if (anim != null) {
            anim.start();
            animatables.add(anim);
        }
    }

    void bindImage(SimpleDraweeView draweeView, String url, ControllerListener<? super com.facebook.imagepipeline.image.ImageInfo> listener) {
        draweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController())
                .setControllerListener(listener)
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build());
    }

    void startAnimations() {
        for (Animatable d : animatables) {
            if (d != null)
                d.start();
        }
    }

    void stopAnimations() {
        for (Animatable d : animatables) {
            if (d != null)
                d.stop();
        }
    }

    /**
     * Stops the animations before clearing the list, so none is left running once its reference is
     * dropped.
     */
    void release() {
        stopAnimations();
        animatables.clear();
    }
}
