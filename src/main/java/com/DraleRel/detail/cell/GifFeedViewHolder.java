/*
 * Extends the image holder to play an animated GIF above the thumbnail. provideView runs the image
 * binding first, then starts loading the GIF URL resized to the measured view size, with a spinner
 * shown until the load ends. The listener keeps the Animatable the loader returns. onRelease stops
 * it and clears it, and onRecycle either restarts the kept animation or reloads when none is kept.
 */
package com.DraleRel.detail.cell;

import android.graphics.drawable.Animatable;
import android.util.Size;
import android.view.View;
import android.widget.ProgressBar;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DgImageView;
import com.DraleRel.view.imageview.PlayMaskImageView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.peldavo.gids.baselibs.image.ImageLoadListener;
import com.peldavo.gids.baselibs.image.ImageLoader;

public class GifFeedViewHolder extends ImageFeedViewHolder {

    private ProgressBar loadingView;
    private PlayMaskImageView gifImage;
    private Animatable animation;

    private String gifUrl;


    public GifFeedViewHolder(View itemView, BunPageRecycleView.PageListener listener) {
        super(itemView, listener);
    }

    @Override
    public View provideView(View view, ListItem entity) {
        // Binds the base first so the thumbnail, the stubs and the held item are in place before
        // the GIF view is looked up.
        View retView = super.provideView(view, entity);

        loadingView = view.findViewById(R.id.img_ic_loding);
        gifImage = view.findViewById(R.id.gif_content);
        setLoadingVisible(true);

        // Expects the item to carry a gif entry; gifUrl is kept for later reloads from onRecycle.
        NewsFeedItem item = (NewsFeedItem) entity;
        gifUrl = item.gif.src;

        loadGif();

        return retView;
    }

    @Override
    public void onRecycle() {
        // A null animation means the GIF was released or never finished loading, so it is fetched
        // again; otherwise a stopped one is only restarted.
        if (animation == null) {
            loadGif();
        } else if (!animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();

        if (animation != null) {
            animation.stop();
            // Clearing the reference makes the next onRecycle reload instead of restarting a
            // stopped animation.
            animation = null;
        }

        if (gifImage != null) {
            ImageLoader.load(gifImage, "");
        }
    }

    /* *********************************************************************************************
     *
     * PRIVATE METHODS
     *
     ***********************************************************************************************/
    private void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
            loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void loadGif() {
        NewsFeedItem item = (NewsFeedItem) this.item;
        // Uses the item's stored size; a null result is passed on to the URL builder.
        Size imageSize = measureImage(gifImage, item);
        String url = buildImageUrl(gifUrl, imageSize);

        DgImageView.loadImageWithController(gifImage, url, null, imageListener);
    }

    private ImageLoadListener imageListener = new ImageLoadListener() {
        @Override
        public void onFinalImageSet(String key, com.facebook.imagepipeline.image.ImageInfo image, Animatable anim) {
            super.onFinalImageSet(key, image, anim);

            // Corrects the item's stored size from the decoded image before playback starts.
            GifFeedViewHolder.this.onImageSet(gifImage, image);

            animation = anim;
            setLoadingVisible(false);
            // Static images give no Animatable, so nothing is started for them.
            if (animation != null) {
                animation.start();
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            // Only the spinner is hidden on failure; animation stays null, so onRecycle retries
            // the load.
            setLoadingVisible(false);
        }
    };
}
