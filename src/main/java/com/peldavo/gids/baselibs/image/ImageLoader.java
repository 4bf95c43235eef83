/*
 * Loads images through Fresco's pipeline, initializing Fresco on first use with AppContext's
 * context. The url-loading methods all end in the private into overloads: a url becomes an
 * ImageRequest (with decode-time resize options when both sizes are positive), a drawee view gets
 * a new controller, and a plain ImageView gets a copied bitmap posted to the main thread. PENDING
 * holds the latest request per plain ImageView, so a late result for an older request is dropped;
 * clear and loadResource remove the entry. The bitmap helpers build requests the same way: one
 * loadBitmap blocks on a latch, while getCachedBitmap and getCachedFile only read the memory and
 * disk caches. Many public methods are plain aliases of load, loadResource or setCornerRadius.
 */
package com.peldavo.gids.baselibs.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.io.File;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Image loading through Fresco: drawee views get a controller, plain ImageViews get the decoded
 * bitmap; bitmaps can also be fetched (blocking or with a subscriber), prefetched and read back
 * from the caches.
 */
public class ImageLoader {
    /**
     * Subscribers run on CallerThreadExecutor, so results arrive on whatever thread delivers them;
     * view updates are therefore posted to the main looper through this handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request set on each plain ImageView (touched on the main thread only). */
    private static final WeakHashMap<ImageView, ImageRequest> PENDING = new WeakHashMap<>();

    // ---------------------------------------------------------------- urls

    /** Turns a url or local path into a Uri Fresco understands (local paths become file uris). */
    public static Uri toUri(String url) {
        // A null or empty string gives Uri.EMPTY rather than an exception.
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY;
        }
        // A leading slash marks a local path: "/sdcard/a.jpg" becomes a file uri. Anything else,
        // such as a content or http url, is parsed as it stands.
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    public static String buildUrl(String url) {
        // A null url becomes "", so callers of buildUrl, convertUrl and resizeUrl never get null
        // back.
        return url == null ? "" : url.trim();
    }

    public static String convertUrl(String url) {
        return buildUrl(url);
    }

    /** The url unchanged: the image server gets no size parameters; resizing is done on decode. */
    public static String resizeUrl(String url, int width, int height) {
        return buildUrl(url);
    }

    private static ImageRequest request(String url, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(toUri(url));
        // Resizing needs both sizes positive: (200, 0) or (0, 0) decodes at full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    private static ImagePipeline pipeline() {
        // Lazy initialization lets the static helpers run before anything else has initialized
        // Fresco.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(AppContext.getContext());
        }
        return Fresco.getImagePipeline();
    }

    // ---------------------------------------------------------------- views

    private static void into(View view, ImageRequest request, ControllerListener listener, int placeholder) {
        if (view == null) {
            return;
        }
        if (view instanceof DraweeView) {
            DraweeView<?> drawee = (DraweeView<?>) view;
            // A placeholder is applied only when the id is positive and the hierarchy is a
            // GenericDraweeHierarchy; other hierarchies keep their own.
            if (placeholder > 0 && drawee.hasHierarchy() && drawee.getHierarchy() instanceof GenericDraweeHierarchy) {
                ((GenericDraweeHierarchy) drawee.getHierarchy()).setPlaceholderImage(placeholder);
            }
            // Fresco.newDraweeControllerBuilder needs Fresco initialized, so pipeline() is called
            // here only for that side effect.
            if (!Fresco.hasBeenInitialized()) {
                pipeline();
            }
            // The old controller is passed in so Fresco can reuse it. A null request, which comes
            // from the empty-url path, yields a controller with no image, and the drawee shows
            // only its placeholder.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(drawee.getController())
                    .setControllerListener(listener)
                    .setAutoPlayAnimations(true)
                    .build();
            drawee.setController(controller);
        } else if (view instanceof ImageView) {
            final ImageView imageView = (ImageView) view;
            // The placeholder shows at once and stays until the fetched bitmap replaces it.
            if (placeholder > 0) {
                imageView.setImageResource(placeholder);
            }
            // Recording the request before fetching makes it the latest one for this view. A null
            // request is recorded too, so the result of any older fetch is ignored.
            PENDING.put(imageView, request);
            if (request == null) {
                // With no request and no placeholder, the view is emptied.
                if (placeholder <= 0) {
                    imageView.setImageDrawable(null);
                }
                return;
            }
            fetch(request, new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The pipeline's bitmap is only valid inside this callback, because its
                        // reference is released afterwards. A copy is taken for the view, falling
                        // back to ARGB_8888 when the config is null.
                        final Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                        MAIN.post(() -> {
                            // This is an identity check: if the view was given another request in
                            // the meantime, this stale bitmap is dropped.
                            if (PENDING.get(imageView) == request) {
                                imageView.setImageBitmap(copy);
                            }
                        });
                    }
                }

                // On failure the view keeps its placeholder or its previous image.
                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }
            });
        }
    }

    private static void into(View view, String url, int width, int height, ControllerListener listener, int placeholder) {
        // An empty url first clears the view, which also removes its PENDING entry. With a
        // placeholder it then goes through the request-less into so that the placeholder shows.
        if (TextUtils.isEmpty(url)) {
            clear(view, url);
            if (placeholder > 0) {
                into(view, null, null, placeholder);
            }
            return;
        }
        // Sizes of 0, as passed by the two-argument load, mean no resize.
        into(view, request(url, width, height), listener, placeholder);
    }

    public static void load(View view, String url) {
        into(view, url, 0, 0, null, 0);
    }

    public static void load(View view, String url, ControllerListener listener) {
        into(view, url, 0, 0, listener, 0);
    }

    public static void load(View view, String url, int width, int height) {
        into(view, url, width, height, null, 0);
    }

    /** A local file (or url) decoded at the given size; placeholder is a drawable id, 0 or less for none. */
    public static void load(View view, int width, int height, String path, int placeholder) {
        into(view, path, width, height, null, placeholder);
    }

    /**
     * loadLocal and loadLocalImage match the five-argument load. Local paths work because toUri
     * turns a leading slash into a file uri.
     */
    public static void loadLocal(View view, int width, int height, String path, int placeholder) {
        into(view, path, width, height, null, placeholder);
    }

    public static void loadLocalImage(View view, int width, int height, String path, int placeholder) {
        into(view, path, width, height, null, placeholder);
    }

    /**
     * From here down to loadIntoView, each method forwards unchanged to load or loadResource.
     */
    public static void display(View view, String url) {
        load(view, url);
    }

    public static void display(View view, int resId) {
        loadResource(view, resId);
    }

    public static void displayImage(View view, String url) {
        load(view, url);
    }

    public static void loadImage(View view, String url) {
        load(view, url);
    }

    public static void loadImage(View view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void loadImageWithSize(View view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void loadResized(View view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void loadResizedImage(View view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void loadUrl(View view, String url) {
        load(view, url);
    }

    public static void loadUrl(View view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void loadFile(View view, String path) {
        load(view, path);
    }

    public static void loadIntoDrawee(View view, String url) {
        load(view, url);
    }

    public static void loadIntoView(View view, String url) {
        load(view, url);
    }

    public static void loadResource(View view, int resId) {
        if (view == null) {
            return;
        }
        // A drawee loads the resource through a resource-id request with no listener or
        // placeholder.
        if (view instanceof DraweeView) {
            into(view, ImageRequestBuilder.newBuilderWithResourceId(resId).build(), null, 0);
        } else if (view instanceof ImageView) {
            // A plain ImageView is set synchronously. Dropping its PENDING entry first stops an
            // in-flight fetch from overwriting the resource later.
            PENDING.remove(view);
            ((ImageView) view).setImageResource(resId);
        }
    }

    public static void loadDrawable(View view, int resId) {
        loadResource(view, resId);
    }

    /** Takes the image off the view (the url argument is ignored). */
    public static void clear(View view, String url) {
        // Views that are neither drawees nor ImageViews are left untouched.
        if (view instanceof DraweeView) {
            ((DraweeView<?>) view).setController(null);
        } else if (view instanceof ImageView) {
            PENDING.remove(view);
            ((ImageView) view).setImageDrawable(null);
        }
    }

    // ---------------------------------------------------------------- corners

    public static void setCornerRadius(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // A GenericDraweeView keeps its four radii separately in its hierarchy's rounding params.
        if (view instanceof GenericDraweeView) {
            GenericDraweeHierarchy hierarchy = ((GenericDraweeView) view).getHierarchy();
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
        } else if (view != null) {
            // An outline round rect takes a single radius, so the largest is used: (8, 8, 0, 0)
            // rounds all four corners by 8.
            final float r = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
            view.setClipToOutline(true);
            view.setOutlineProvider(new android.view.ViewOutlineProvider() {
                @Override
                public void getOutline(View v, android.graphics.Outline outline) {
                    // The outline is recomputed from the view's current size each time it is
                    // requested, so a resized view stays rounded.
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), r);
                }
            });
        }
    }

    /**
     * setCornerRadii, setRoundCorners and setRoundedCorners are aliases of setCornerRadius.
     */
    public static void setCornerRadii(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setCornerRadius(view, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static void setRoundCorners(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setCornerRadius(view, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static void setRoundedCorners(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setCornerRadius(view, topLeft, topRight, bottomRight, bottomLeft);
    }

    // ---------------------------------------------------------------- bitmaps

    private static void fetch(ImageRequest request, DataSubscriber subscriber) {
        // The image is decoded without a caller context, and the subscriber runs on the thread
        // that delivers the result, not necessarily the main thread.
        DataSource<CloseableReference<CloseableImage>> source = pipeline().fetchDecodedImage(request, null);
        source.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /** Decodes the image and hands the bitmap to the subscriber (on a pipeline thread). */
    public static void loadBitmap(String url, DataSubscriber subscriber) {
        // With an empty url or a null subscriber nothing is fetched and no callback is ever made.
        if (TextUtils.isEmpty(url) || subscriber == null) {
            return;
        }
        fetch(request(url, 0, 0), subscriber);
    }

    public static void fetchBitmap(String url, DataSubscriber subscriber) {
        loadBitmap(url, subscriber);
    }

    /** Fetches the image into the disk cache only. */
    public static void preload(String url, DataSubscriber subscriber) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the encoded bytes go to the disk cache, with nothing decoded. The Void source lets
        // a subscriber see only success or failure, and the subscriber is optional.
        DataSource<Void> source = pipeline().prefetchToDiskCache(request(url, 0, 0), null);
        if (subscriber != null) {
            source.subscribe(subscriber, CallerThreadExecutor.getInstance());
        }
    }

    /** Blocking fetch (not on the main thread); null when it fails or takes longer than the timeout. */
    public static Bitmap loadBitmap(String url, long timeoutSeconds) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final DataSource<CloseableReference<CloseableImage>> source =
                pipeline().fetchDecodedImage(request(url, 0, 0), null);
        // A one-element array lets the anonymous subscriber hand its bitmap back to this method.
        final Bitmap[] result = new Bitmap[1];
        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // A copy is needed because the pipeline's reference is released after the
                    // callback and the source is closed below.
                    result[0] = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                }
                // The latch is released on success and on failure alike, so the wait ends as soon
                // as there is any outcome.
                latch.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                latch.countDown();
            }
        }, CallerThreadExecutor.getInstance());
        try {
            // On timeout, await simply returns and result stays null: loadBitmap(url) gives up
            // after 10 seconds.
            latch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            // The interrupt flag is restored for the caller, and the method then returns whatever
            // result was set, possibly null.
            Thread.currentThread().interrupt();
        } finally {
            // Closing in finally releases the request whether it finished, timed out or was
            // interrupted.
            source.close();
        }
        return result[0];
    }

    public static Bitmap loadBitmap(String url) {
        // loadBitmap(url) and getBitmap both use a 10-second timeout.
        return loadBitmap(url, 10);
    }

    public static Bitmap getBitmap(String url) {
        return loadBitmap(url, 10);
    }

    /** The decoded bitmap when it is already in the memory cache, else null. */
    public static Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only the decoded-bitmap memory cache is consulted; there is no disk or network access.
        DataSource<CloseableReference<CloseableImage>> source =
                pipeline().fetchImageFromBitmapCache(request(url, 0, 0), null);
        CloseableReference<CloseableImage> ref = null;
        try {
            // The result is read straight away, and anything not yet available counts as a miss.
            ref = source.getResult();
            if (ref != null && ref.get() instanceof CloseableBitmap) {
                Bitmap bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // A copy is returned because the cached reference is closed in the finally
                    // block below.
                    return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                }
            }
            return null;
        } finally {
            // Both the reference and the source are closed on every path, including the early
            // return of a copy.
            CloseableReference.closeSafely(ref);
            source.close();
        }
    }

    /** The file of the encoded image in the disk cache, or null when it isn't cached. */
    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        pipeline();
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request(url, 0, 0), null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        // The main disk cache is searched first, then the small-image cache, since an entry may
        // sit in either.
        BinaryResource resource = factory.getMainFileCache().getResource(key);
        if (resource == null) {
            resource = factory.getSmallImageFileCache().getResource(key);
        }
        // Only a file-backed resource can yield a File; any other kind gives null.
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }

    public static void clearCache() {
        // This clears the pipeline's memory and disk caches.
        pipeline().clearCaches();
    }
}
