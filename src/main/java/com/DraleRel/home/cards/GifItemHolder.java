/*
 * Shows a GIF feed card on top of the picture-card binding from FeedImageHolder. provideView first
 * releases any previous animation and binds through the parent. It then stores the gif source and
 * loads it at once only at tag position 0; otherwise onRecycle loads the GIF or resumes it. The
 * load listener keeps the returned Animatable, hides the loading views when an animation arrives,
 * starts it and reports the load time. A double tap shows a like animation over the GIF, and a
 * single tap opens the detail page.
 */
package com.DraleRel.home.cards;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.DraleRel.R;
import com.DraleRel.feedops.DoubleLikeHelper;
import com.DraleRel.gesture.TapListener;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.GifResouce;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DgImageView;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.peldavo.gids.baselibs.image.ImageLoadListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class GifItemHolder extends FeedImageHolder {

    /**
     * Animation of the current GIF. It stays null until a load delivers one, and onRecycled stops
     * and clears it.
     */
    private Animatable animatable;
    private LemonFeedImageView gifImage;
    private DoubleLikeHelper touchHelper2;
    private String gifSrc;
    private ProgressBar progressBar;

    public GifItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * true hides both the spinner and the static feedImage once the GIF plays, and false shows
     * them.
     */
    private void showLoading(boolean visiable) {
        if (progressBar != null) {
            progressBar.setVisibility(visiable ? View.INVISIBLE : View.VISIBLE);
        }
        if (feedImage != null) {
            feedImage.setVisibility(visiable ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override public View provideView(View view, ListItem item) {
        // Stops the animation and clears the image left from the previous item before rebinding.
        onRecycled();
        View header = super.provideView(view, item);
        progressBar = header.findViewById(R.id.img_ic_loding);
        gifImage = header.findViewById(R.id.gif_content);
        showLoading(false);
        gifSrc = ((NewsFeedItem) item).gif.src;
        // Only the card at tag position 0 starts loading during bind.
        if (getTagPosition() == 0) {
            loadGif();
        }
        gifImage.setOnGestureListener(new TapListener() {
            @Override public boolean onDoubleTap(MotionEvent e) {
                if (touchHelper2 == null) {
                    // Created once per holder with null and reused. Its container is set on each
                    // double tap to the GIF view's current parent.
                    touchHelper2 = new DoubleLikeHelper(null);
                }
                touchHelper2.setContainer((ViewGroup) gifImage.getParent());
                touchHelper2.showLike(e, (NewsFeedItem) GifItemHolder.this.item);
                return true;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps open the detail page with fromUser false.
                openFeed(view.getContext(), false);
                return true;
            }
        });
        return header;
    }

    @Override protected String buildUrl(String url, Size measureSize) {
        // Returns the URL unchanged, ignoring measureSize, so the GIF source is requested as is.
        return url;
    }

    @Override public void onRecycled() {
        super.onRecycled();
        if (animatable != null) {
            animatable.stop();
            animatable = null;
        }
        if (gifImage != null) {
            // Clears the loaded image from the GIF view so the recycled view does not keep the old
            // frame.
            ImageLoader.clear(gifImage, "");
        }
    }

    @Override public boolean setClickListener(ListItem item) {
        if (item == null) {
            return false;
        }
        if (!(item instanceof NewsFeedItem)) {
            return false;
        }
        final NewsFeedItem feedItem = (NewsFeedItem) item;
        GifResouce gif = feedItem.gif;
        // Valid only for a NewsFeedItem with a gif whose src is not empty;
        // FeedItemHolder.provideView skips binding otherwise.
        return gif != null && !TextUtils.isEmpty(gif.src);
    }

    @Override protected String getFirstPicUrl(ListItem item) {
        if (!setClickListener(item)) {
            return "";
        }
        final NewsFeedItem feedItem = (NewsFeedItem) item;
        GifResouce gif = feedItem.gif;
        // The first picture is the gif's maskimg, or "" when the item fails the check above.
        return gif.maskimg;
    }

    @Override protected View getImageView() {
        return gifImage;
    }

    @Override public double getVisibleRatio(int left, int right) {
        if (feedImage == null) {
            return 0;
        }
        return computeVisibleRatio(feedImage, left, right);
    }

    @Override public void onRecycle() {
        // The first call loads the GIF. Later calls restart a stopped animation and leave a
        // running one alone.
        if (animatable == null) {
            loadGif();
        } else if (!animatable.isRunning()) {
            animatable.start();
        }
    }

    private void loadGif() {
        DgImageView.loadImageWithController(gifImage, gifSrc, null, imageListener2);
    }

    private ImageLoadListener imageListener2 = new ImageLoadListener() {
        // Start time of the current request, set in onSubmit and read by reportLoad.
        private long startTime;

        @Override
        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo,
            Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            animatable = anim;
            if (animatable != null) {
                showLoading(true);
                animatable.start();
            }
            // Reported as success even when no animation came back, because only onFailure reports
            // failure.
            reportLoad(true);
        }

        @Override public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            reportLoad(false);
        }

        @Override public void onSubmit(String id, Object callerContext) {
            super.onSubmit(id, callerContext);
            startTime = System.currentTimeMillis();
        }

        private void reportLoad(boolean success) {
            long endTime = System.currentTimeMillis();
            // Elapsed time in milliseconds: a submit at 1000 and a final image at 1350 report
            // "350".
            long cost = endTime - startTime;
            StatDispatcher.dispatch("gif_load",
                new StatEntity("buffing", success ? "sucess" : "failed", String.valueOf(cost)));
        }
    };
}
