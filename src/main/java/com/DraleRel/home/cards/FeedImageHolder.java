/*
 * Binds a single-picture feed card. It sizes a placeholder and the image view from the item's
 * width and height, builds the image URL for that size, and loads it with a listener that writes
 * the decoded size back onto the item and re-sizes. A single tap on the image goes through
 * onClick, which opens the feed detail because loadImage has tagged the image with its URL, while
 * a double tap shows a like through DoubleLikeHelper. A comment click can hand the image view to a
 * context that implements FeedAttachListener. The edit button sends a stat and passes the cached
 * picture file to a context that implements ExternalLauncher. provideView must run first, since it
 * finds the views the other calls check for null.
 */
package com.DraleRel.home.cards;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.DraleRel.R;
import com.DraleRel.detail.callback.FeedAttachListener;
import com.DraleRel.feedops.DoubleLikeHelper;
import com.DraleRel.gesture.TapListener;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.PicsResouce;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DgImageView;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.peldavo.gids.baselibs.image.ImageLoadListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.callback.permission.ExternalLauncher;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class FeedImageHolder extends FeedItemHolder {

    protected LemonFeedImageView feedImage;
    protected View placeholder;

    private ImageView longImage;

    private DoubleLikeHelper touchHelper;

    public FeedImageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only checks the item and sets no listener: it is true just for a NewsFeedItem whose pics
     * resource is non-null and reports valid. getFirstPicUrl and provideView rely on it before
     * casting.
     */
    @Override
    public boolean setClickListener(ListItem item) {
        if (item == null) {
            return false;
        }

        if (!(item instanceof NewsFeedItem)) {
            return false;
        }

        NewsFeedItem newsFeedItem = (NewsFeedItem) item;

        PicsResouce res = newsFeedItem.pics;
        if (res == null || !res.isValid()) {
            return false;
        }

        return true;
    }

    /**
     * Any item that fails that check yields an empty string, and the cast below depends on the
     * check having passed.
     */
    protected String getFirstPicUrl(ListItem item) {
        if (!setClickListener(item)) {
            return "";
        }

        return ((NewsFeedItem) item).pics.getFristItem();
    }

    @Override
    public void onClick(View v) {
        // image click: the image view carries its url as tag
        boolean passToSuper = true;
        // loadImage sets this tag to the resolved URL, so a single tap on the image lands here and
        // opens the detail at the first picture, index 0. Views without the tag go on to the
        // edit-button check and then to the parent.
        if (v.getTag(R.id.home_imgitem_url) != null
                && (v.getTag(R.id.home_imgitem_url) instanceof String)) {
            passToSuper = false;
            int index = 0;
            openFeedAt(v.getContext(), false, index);
        } else {
            int id = v.getId();
            if (id == R.id.iv_editor) {
                passToSuper = false;
                reportDislike();
            }
        }

        // Clicks handled here mark the item as clicked; the rest are left entirely to the parent
        // handler.
        if (passToSuper) {
            super.onClick(v);
        } else {
            markClicked();
        }
    }

    @Override
    protected void onCommentClick(View clicked) {
        // When findViews hands the image over to the context, the parent's comment handling is
        // skipped; any failure falls back to it.
        boolean passToSuper = !findViews(clicked);
        if (passToSuper) {
            super.onCommentClick(clicked);
        }
    }

    protected View getImageView() {
        return feedImage;
    }

    /**
     * True only when the context is a FeedAttachListener that allows changing parent, the image
     * view exists and tryAttach accepts it. The view's current width, height and parent are passed
     * with the bound item, which is cast to NewsFeedItem.
     */
    private boolean findViews(View clicked) {
        Context context = clicked.getContext();

        if (context instanceof FeedAttachListener) {
            FeedAttachListener listener = (FeedAttachListener) context;
            if (!listener.canChangeParent()) {
                return false;
            }

            View child = getImageView();
            if (child == null) {
                return false;
            }

            ViewGroup parent = (ViewGroup) child.getParent();
            Size size = new Size(child.getWidth(), child.getHeight());
            return listener.tryAttach(size, parent, child, (NewsFeedItem) item);
        }
        return false;
    }

    @Override
    public View provideView(View view, ListItem item) {
        // The parent binds first. The views are looked up again on every bind, and a new
        // DoubleLikeHelper is made only when the layout has a pic_root.
        super.provideView(view, item);

        ViewGroup root = (ViewGroup) view.findViewById(R.id.pic_root);
        if (root != null) {
            touchHelper = new DoubleLikeHelper(root);
        }

        feedImage = (LemonFeedImageView) view.findViewById(R.id.thumb_imgview);
        placeholder = view.findViewById(R.id.img_placeholder);

        longImage = (ImageView) view.findViewById(R.id.longimage);

        // The edit button shows only for TYPE_PICS1 items with valid pictures while isAvailable
        // holds, which here returns true unless a subclass overrides it.
        if (setClickListener(item)) {
            HomeItemType itemType = ((NewsFeedItem) item).getItemType();
            if (itemType == HomeItemType.TYPE_PICS1) {
                // edit button
                View editor = view.findViewById(R.id.iv_editor);
                if (editor != null && isAvailable()) {
                    editor.setVisibility(View.VISIBLE);
                    editor.setOnClickListener(this);
                }
            }
        }

        bindImage(view, item);
        return view;
    }

    @Override
    public double getVisibleRatio(int width, int height) {
        if (feedImage == null) {
            // Without a bound image view the card counts as not visible at all.
            return 0;
        }
        return computeVisibleRatio(feedImage, width, height);
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // Here clear the image
        if (feedImage != null) {
            ImageLoader.load(feedImage, "");
        }
    }

    public void bindImage(View view, ListItem item) {
        String imgUrl = getFirstPicUrl(item);
        if (imgUrl == null) {
            imgUrl = "";
        }
        loadImage(imgUrl, item);
    }

    public void loadImage(String imgUrl, ListItem item) {
        if (feedImage == null || item == null) {
            return;
        }

        if (!(item instanceof NewsFeedItem)) {
            return;
        }

        NewsFeedItem feedItem = (NewsFeedItem) item;
        // The gesture listener is replaced on each load. The double-tap branch reads the holder's
        // current item and the image's current parent at tap time.
        feedImage.setOnGestureListener(new TapListener() {
            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                onClick(feedImage);
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                if (touchHelper != null) {
                    touchHelper.setContainer((ViewGroup) feedImage.getParent());
                    touchHelper.showLike(e, (NewsFeedItem) FeedImageHolder.this.item);
                }
                return true;
            }
        });

        // Order matters here. The fitted size picks both the URL and the load size, and the tag
        // must hold the final URL before a tap reaches onClick. The size is null when the item
        // lacks positive dimensions, and that null is passed on.
        Size container = applyItemSize(feedItem);
        String dest = buildUrl(imgUrl, container);
        feedImage.setTag(R.id.home_imgitem_url, dest);
        fetchImage(dest, container, imageListener);
    }

    protected Size applyItemSize(NewsFeedItem item) {
        if (feedImage == null) {
            return null;
        }

        int width = item.width, height = item.height;
        Size container = null;
        // Nothing is resized and the long-image mark is left as it was unless both reported
        // dimensions are positive.
        if (width > 0 && height > 0) {
            // get the size corrected aspect ratio.
            container = computeSize(feedImage, width, height);

            if (placeholder != null) {
                // size the placeholder
                ViewGroup.LayoutParams params = placeholder.getLayoutParams();
                // The placeholder takes the fitted height. Its width comes from getHeightHint,
                // which by default returns -1, the value of ViewGroup.LayoutParams.MATCH_PARENT.
                params.height = container.getHeight();
                params.width = getHeightHint(container);
                placeholder.setLayoutParams(params);
            }

            // show the long image mark for tall pictures
            if (longImage != null) {
                // Example: a 540 by 1200 picture gives 0.45, below 0.5625, so the long-image mark
                // shows; 1080 by 1920 gives exactly 0.5625 and hides it.
                float ratio = (float) width / (float) height;
                longImage.setVisibility(ratio < 0.5625f ? View.VISIBLE : View.GONE);
            }
        }

        return container;
    }

    /**
     * Wraps the item's reported dimensions in a Size and lets DgImageView.fitViewSize turn them
     * into the size used for layout and loading; subclasses may override it.
     */
    protected Size computeSize(LemonFeedImageView feedImg, int realWidth, int realHeight) {
        Size result = new Size(realWidth, realHeight);
        return DgImageView.fitViewSize(feedImage, result, 0.9f, 0);
    }

    protected String buildUrl(String url, Size size) {
        return DgImageView.resolveUrl(url, size);
    }

    protected void fetchImage(String dest, Size container, ControllerListener<ImageInfo> listener) {
        feedImage.loadImage(dest, container, listener);
    }

    /**
     * When the decoded width or height differs from what the item carried, the real values are
     * stored on the item and applyItemSize runs again. The placeholder and long-image mark then
     * follow the real picture, and later binds start from the corrected size. Example: an item at
     * 0 by 0 whose image decodes as 800 by 1600 becomes 800 by 1600 and is sized for the first
     * time.
     */
    private ImageLoadListener imageListener = new ImageLoadListener() {
        @Override public void onFinalImageSet(String tag, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(tag, imageInfo, animatable);
            // valid for FeedImage
            if (!(item instanceof NewsFeedItem)) {
                return;
            }
            // cache feed width and height
            NewsFeedItem feedItem = (NewsFeedItem) item;
            final int oldWidth = feedItem.width;
            final int oldHeight = feedItem.height;
            if (imageInfo.getWidth() != oldWidth || imageInfo.getHeight() != oldHeight) {
                feedItem.width = imageInfo.getWidth();
                feedItem.height = imageInfo.getHeight();
                applyItemSize(feedItem);
            }
        }
    };

    public boolean isAvailable() {
        return true;
    }

    /**
     * Sends the edit-button stat first, then needs a context that implements ExternalLauncher and
     * a non-empty first picture URL.
     */
    private void reportDislike() {
        StatDispatcher.dispatch("click_feed_edit_button", new StatEntity());
        Context context = itemView.getContext();
        if (!(context instanceof ExternalLauncher)) {
            return;
        }
        ExternalLauncher launcher = (ExternalLauncher) context;
        String picUrl = getFirstPicUrl(item);
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }

        // look up the picture in the disk cache
        CacheKey cacheKey = new SimpleCacheKey(picUrl);
        FileBinaryResource resource = (FileBinaryResource) Fresco
                .getImagePipelineFactory()
                .getMainFileCache()
                .getResource(cacheKey);
        if (resource != null && resource.getFile() != null) {
            launcher.launchExternal(resource.getFile().getAbsolutePath(), context);
        }
    }

    /**
     * Width given to the placeholder in applyItemSize; subclasses override it for another width.
     */
    protected int getHeightHint(Size size) {
        return -1;
    }
}
