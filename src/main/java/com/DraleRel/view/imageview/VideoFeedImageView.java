/*
 * Sizes and loads a video feed item's cover image into a drawee-backed view, then paints a
 * background behind it. Callers bind an item with setItem or bindItem, may compute a target size
 * with getVideoSize, and then call loadCover. When the image arrives, its decoded dimensions are
 * copied back onto the item and the background is chosen from the image's shape. Blurring runs on
 * a background executor and the result is posted back to the UI thread. The background lands on
 * backgroundView when one was given, otherwise on this view.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.VideoResouce;
import com.DraleRel.utils.BlurUtils;
import com.peldavo.gids.baselibs.listener.ImageLoadListener;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;

public class VideoFeedImageView extends LemonFeedImageView {

    /**
     * Both flags are read from XML attributes (default false) only in the attribute-set
     * constructors; the other constructors leave them false until the setters are called.
     */
    protected boolean useBlur;
    protected boolean fullScreen;
    /**
     * Width limit passed to computeSize; getVideoSize returns null while it is zero or negative.
     */
    protected int maxWidth;
    protected NewsFeedItem newsItem;
    /**
     * Optional target for backgrounds; when null, setViewBackground falls back to
     * setBackgroundImage on this view.
     */
    protected View backgroundView;

    public VideoFeedImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public VideoFeedImageView(Context context) {
        super(context);
    }

    public VideoFeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public VideoFeedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.VideoFeedImageView);
        if (array != null) {
            useBlur = array.getBoolean(R.styleable.VideoFeedImageView_usingBlur, false);
            fullScreen = array.getBoolean(R.styleable.VideoFeedImageView_fullScreen, false);
            // The typed array is recycled only after both values are read.
            array.recycle();
        }
    }

    @Override
    protected Size computePortraitSize(int srcWidth, int srcHeight, int maxWidth) {
        // The source dimensions are ignored: the size is either the width at a fixed aspect or the
        // whole display, and it is written into the layout params before returning.
        Size size;
        if (!fullScreen) {
            size = computeSizeByAspect(maxWidth);
        } else {
            size = getFullViewSize();
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = size.getHeight();
        layoutParams.width = size.getWidth();
        setLayoutParams(layoutParams);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(getScaleTypeInHeight());
        }
        // A zero dimension makes the result null, e.g. maxWidth 0 gives 0x0.
        return size.getWidth() > 0 && size.getHeight() > 0 ? size : null;
    }

    protected Size computeSizeByAspect(int maxWidth) {
        // Height is width divided by 0.9, so 1080 gives 1080x1200 after truncation.
        return new Size(maxWidth, (int) (maxWidth / 0.9f));
    }

    protected Size getFullViewSize() {
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(getContext());
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    protected ScalingUtils.ScaleType getScaleTypeInHeight() {
        return ScalingUtils.ScaleType.FIT_CENTER;
    }

    /**
     * Whether a blurred copy of a portrait cover is used as background
     */
    public void setUseBlur(boolean useBlur) {
        this.useBlur = useBlur;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setItem(NewsFeedItem item, int maxWidth,
                        View backgroundView/*apply background to this view */) {
        newsItem = item;
        this.maxWidth = maxWidth;
        this.backgroundView = backgroundView;
    }

    public Size getVideoSize() {
        // Uses the video resource's own dimensions, not the item's width and height; missing or
        // non-positive values yield null.
        if (newsItem == null || maxWidth <= 0) return null;
        VideoResouce vedio = newsItem.vedio;
        if (vedio == null) return null;
        int w = vedio.width;
        int h = vedio.height;
        Size itemSize = null;
        if (w > 0 && h > 0) {
            itemSize = computeSize(w, h, maxWidth);
        }
        return itemSize;
    }

    public void loadCover(Size videoSize) {
        if (newsItem == null) return;
        // Loading stops silently for non-video items, a missing video resource or an empty cover
        // URL.
        if (newsItem.getItemType() != HomeItemType.TYPE_VIDEO) return;
        VideoResouce vedio = newsItem.vedio;
        if (vedio == null) return;
        String front_pic = vedio.front_pic;
        if (TextUtils.isEmpty(front_pic)) return;
        DgImageView.loadImageWithController(VideoFeedImageView.this, front_pic,
                videoSize, new ImageLoadListener() {
                    @Override
                    public void onImageSet(String id, ImageInfo imageInfo,
                                           Animatable animatable) {
                        super.onImageSet(id, imageInfo, animatable);
                        // The item may have been cleared by the time the image arrives, so it is
                        // checked again here.
                        if (VideoFeedImageView.this.newsItem == null) return;
                        int w = VideoFeedImageView.this.newsItem.width;
                        int h = VideoFeedImageView.this.newsItem.height;
                        // When the decoded cover differs from the stored size, the item's width
                        // and height are overwritten with the decoded ones, so later size
                        // computations use the real dimensions.
                        if (imageInfo.getWidth() != w || imageInfo.getHeight() != h) {
                            VideoFeedImageView.this.newsItem.width = imageInfo.getWidth();
                            VideoFeedImageView.this.newsItem.height = imageInfo.getHeight();
                            computeItemSize(VideoFeedImageView.this.newsItem);
                        }
                        setBackgroundAfterImageSet(imageInfo);
                    }
                });

    }

    // Portrait images get a black or blurred background, others a transparent one
    protected void setBackgroundAfterImageSet(final ImageInfo imageInfo) {
        // Height not greater than width, including square images, counts as non-portrait.
        if (imageInfo.getHeight() <= imageInfo.getWidth()) {
            ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.transparent));
            setViewBackground(drawable);
            return;
        }

        // When blur is on but imageInfo is not a CloseableBitmap, drawable stays null and the background is left
        // unchanged.
        Drawable drawable = null;
        if (!useBlur) {
            drawable = new ColorDrawable(getResources().getColor(R.color.black));
        } else if (imageInfo instanceof CloseableBitmap) {
            final CloseableBitmap bitmapImage = (CloseableBitmap) imageInfo;
            // Blurring is kept off the UI thread; the result is posted back to the UI thread in
            // setOnGestureListener.
            BackgroundExecutor.getInstance().execute(() -> {
                applyCoverBlur(bitmapImage);
            });
        }
        if (drawable != null) {
            setViewBackground(drawable);
        }
    }


    private void applyCoverBlur(final CloseableBitmap bitmapImage) {
        setOnGestureListener(bitmapImage);
    }


    /**
     * Runs on the background executor: it blurs the underlying bitmap and hands the result, or
     * null if there is no bitmap, to the UI thread, where a null drawable leaves the background
     * unchanged.
     */
    protected void setOnGestureListener(final CloseableBitmap bitmapImage) {
        Bitmap bitmap = bitmapImage.getUnderlyingBitmap();
        Drawable drawable = null;
        if (bitmap != null) {
            Bitmap blurBitmap = BlurUtils.blurScaled(AppContext.getAppContext(), bitmap, 20, 1.f);
            drawable = new BitmapDrawable(getResources(), blurBitmap);
        }

        final Drawable finalDrawable = drawable;
        ThreadUtils.runOnUiThread(() -> {
            setBackgroundIfNotNull(finalDrawable);
        });
    }


    private void setBackgroundIfNotNull(Drawable drawable) {
        if (drawable != null) {
            setViewBackground(drawable);
        }
    }

    protected void setViewBackground(Drawable drawable) {
        if (backgroundView != null) {
            backgroundView.setBackground(drawable);
        } else {
            setBackgroundImage(drawable);
        }
    }


    /**
     * Same rule as getVideoSize, but it uses the item's own width and height and the stored
     * maxWidth.
     */
    private Size computeItemSize(NewsFeedItem item) {
        int w = item.width;
        int h = item.height;
        Size itemSize = null;
        if (w > 0 && h > 0) {
            itemSize = computeSize(w, h, maxWidth);
        }
        return itemSize;
    }

    public boolean loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // A null target size is passed; once the image is set, its positive dimensions are handed
        // to fitToScreen.
        DgImageView.loadImageWithController(VideoFeedImageView.this, url,
                null, new ImageLoadListener() {
                    @Override
                    public void onImageSet(String id, ImageInfo imageInfo,
                                           Animatable animatable) {
                        if (imageInfo == null) return;
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        if (width > 0 && height > 0) {
                            VideoFeedImageView.this.fitToScreen(width, height);
                        }
                    }
                });
        // True only means the load was started, not that it succeeded.
        return true;
    }

    public boolean bindItem(NewsFeedItem item) {
        // Binds with the screen width as the limit and no separate background view, so backgrounds
        // go to this view.
        setItem(item, ScreenUtils.getScreenWidth(getContext()), null);
        // The size is computed only when the item itself has positive dimensions; otherwise the
        // cover loads with a null size.
        Size size = item.width > 0 && item.height > 0 ? getVideoSize() : null;
        loadCover(size);
        return true;
    }

}
