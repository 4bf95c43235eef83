/*
 * Loads the detail feed's still image and adds a double-tap like. bindImage picks the source URL
 * from the item (the GIF mask image or the first picture), measures the view from the item's
 * stored size, and loads the resized URL. When the size is known, a callback corrects the item's
 * stored dimensions from the decoded image once it arrives. When the mask layout is bound, a
 * double tap shows the like effect for the held item.
 */
package com.DraleRel.detail.cell;

import android.graphics.drawable.Animatable;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.detail.view.DetailFeedMaskLayout;
import com.DraleRel.gesture.TapListener;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.feedops.DoubleLikeHelper;
import com.DraleRel.view.imageview.DetailFeedImage;
import com.DraleRel.view.imageview.DgImageView;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.peldavo.gids.baselibs.image.ImageLoadListener;
import com.facebook.drawee.drawable.ScalingUtils;

public class ImageFeedViewHolder extends DetailFeedViewHolder {

    private DoubleLikeHelper gestureHandler;

    public ImageFeedViewHolder(View itemView, BunPageRecycleView.PageListener listener) {
        super(itemView, listener);
    }

    protected String isOwnItem(NewsFeedItem feedItem) {
        if (feedItem == null) {
            return "";
        }
        // Returns "" for a null item, the GIF mask image when a gif entry exists, then the first
        // picture, and null when neither exists.
        if (feedItem.gif != null) {
            return feedItem.gif.maskimg;
        } else if (feedItem.pics != null) {
            return feedItem.pics.getFristItem();
        }
        return null;
    }

    @Override
    public void bindImage(DetailFeedImage detailImage, NewsFeedItem item) {
        if (detailImage == null || item == null) {
            return;
        }

        String url = isOwnItem(item);
        Size size = measureImage(detailImage, item);

        url = buildImageUrl(url, size);

        // A null size means the item has no positive width and height. The view is then stretched
        // to fill its parent and the image is fitted inside it.
        if (size == null) {
            ViewGroup.LayoutParams params = detailImage.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Copies MATCH_PARENT, so both dimensions fill the parent.
            params.width = params.height;
            detailImage.setLayoutParams(params);

            detailImage.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }

        // The size-correcting callback is used only when a size was measured; unsized images load
        // without it.
        ImageLoadCallback callback = size != null ? new ImageLoadCallback(detailImage) : null;
        loadImage(detailImage, url, size, callback);
    }

    @Override
    protected void onMaskLayoutBound(DetailFeedMaskLayout maskLayout) {
        // Created before the null check, so a listener is only attached when the mask exists.
        gestureHandler = new DoubleLikeHelper(maskLayout);

        if (maskLayout != null) {
            maskLayout.setTouchCallback(new TapListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    gestureHandler.showLike(e, (NewsFeedItem) item);
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Returning false leaves single taps unconsumed by this listener.
                    return false;
                }
            });
        }

    }

    private class ImageLoadCallback extends ImageLoadListener {
        private DetailFeedImage image;

        public ImageLoadCallback(DetailFeedImage image) {
            this.image = image;
        }

        @Override
        public void onFinalImageSet(String key, com.facebook.imagepipeline.image.ImageInfo image, Animatable anim) {
            super.onFinalImageSet(key, image, anim);

            ImageFeedViewHolder.this.onImageSet(this.image, image);
        }
    }

    protected Size measureImage(LemonFeedImageView imageView, NewsFeedItem item) {
        if (imageView == null) {
            return null;
        }

        Size size = null;
        int width = item.width;
        int height = item.height;

        // Both dimensions must be positive. For example, 0×600 gives null and the caller falls
        // back to fill-and-fit.
        if (width > 0 && height > 0) {
            size = imageView.fitToScreen(width, height);
        }

        return size;
    }

    protected void onImageSet(LemonFeedImageView image, com.facebook.imagepipeline.image.ImageInfo imageInfo) {
        NewsFeedItem item = null;
        if (this.item instanceof NewsFeedItem) {
            item = (NewsFeedItem) this.item;
        } else {
            return;
        }

        int width = item.width;
        int height = item.height;

        // When the decoded size differs, for example 720×1280 stored against a 1080×1920 image,
        // the item is rewritten to 1080×1920 and measured again; its returned size is not used
        // here.
        if (imageInfo.getWidth() != width || imageInfo.getHeight() != height) {
            item.width = imageInfo.getWidth();
            item.height = imageInfo.getHeight();

            measureImage(image, item);
        }

        // Images that the view reports as not portrait get a black background.
        if (!image.isPortrait()) {
            image.setBlackBackground();
        }
    }

    protected String buildImageUrl(String rawUrl, Size size) {
        return DgImageView.resolveUrl(rawUrl, size);
    }


    private void loadImage(DetailFeedImage image, String url, Size size,
                           com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener) {

        image.loadImage(url, size, listener);
    }

}
