/*
 * SimpleDraweeView subclass whose static helpers load URLs through Fresco and size a drawee view
 * from the source image's dimensions. Loading builds an ImageRequest, wraps it in a controller
 * that takes over the view's old controller, and sets that controller on the view. Sizing picks a
 * width-based or ratio-based layout by source orientation, writes the result into the view's
 * existing layout params, and sets a matching scale type. It returns the applied size, or null
 * when either side is not positive.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;

import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DgImageView extends SimpleDraweeView {
    public DgImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public DgImageView(Context context) {
        super(context);
    }

    public DgImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    public DgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DgImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The width and height go to Fresco's IterativeBoxBlurPostProcessor, so the image is
     * box-blurred, and no resize option is set. Any exception while building or setting the
     * controller is printed, and the view keeps its current controller.
     */
    public static void loadResizedImage(SimpleDraweeView view, String url, int width, int height) {
        try {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(width, height))
                    .build();
            view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController()).setImageRequest(request).build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        // Loads with the fixed blur arguments 5 and 5.
        loadResizedImage(view, url, 5, 5);
    }

    public static void loadImageWithController(SimpleDraweeView view,
                                               String url,
                                               Size size,
                                               com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        loadImageWithRequest(view, url, size, listener, null);
    }

    public static void loadImageWithRequest(SimpleDraweeView view,
                                            String url,
                                            Size size,
                                            com.facebook.drawee.controller.ControllerListener<ImageInfo> listener,
                                            ImageRequest request) {
        // A null url returns before anything is set, even when a request was passed in.
        if (url == null) {
            return;
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        builder.setProgressiveRenderingEnabled(false);

        // Resize options ask Fresco to decode the image downscaled toward the given size; with a
        // null size, no resize is requested.
        if (size != null) {
            builder.setResizeOptions(new ResizeOptions(size.getWidth(), size.getHeight()));
        }

        ImageRequest req = builder.build();
        PipelineDraweeControllerBuilder requestBuilder = Fresco.newDraweeControllerBuilder();
        requestBuilder.setImageRequest(req).setTapToRetryEnabled(false).getAutoPlayAnimations();
        if (listener != null) {
            requestBuilder.setControllerListener(listener);
        }

        // Passing the old controller lets Fresco reuse it instead of creating a fresh one for
        // every load.
        requestBuilder.setOldController(view.getController());

        // A request passed in by the caller replaces the one built from the url
        if (request != null) {
            requestBuilder.setImageRequest(request);
        }

        view.setController((com.facebook.drawee.backends.pipeline.PipelineDraweeController) requestBuilder.build());
    }

    /**
     * Square and portrait sources go through resizeToRatio; only strictly wider sources use
     * resizeToWidth. A non-positive targetWidth is replaced by the display width.
     */
    public static Size fitViewSize(SimpleDraweeView view, Size source, float maxScale, int targetWidth) {
        if (targetWidth <= 0) {
            targetWidth = ScreenUtils.getDisplayMetrics(view.getContext()).widthPixels;
        }

        if (source.getWidth() > source.getHeight()) {
            return resizeToWidth(view, source, targetWidth);
        }

        return resizeToRatio(view, source, maxScale, targetWidth);
    }

    /**
     * The width/height ratio is raised to at least maxScale, which caps the height at targetWidth
     * / maxScale. For example, a 600x1200 source gives ratio 0.5; with maxScale 0.75 and
     * targetWidth 1080, the height becomes 1080 / 0.75 = 1440 instead of 2160. The view must
     * already have layout params, and CENTER_CROP trims the image to fill the box.
     */
    public static Size resizeToRatio(SimpleDraweeView view, Size source, float maxScale, int targetWidth) {
        float ratio = (float) source.getWidth() / source.getHeight();
        ratio = Math.max(maxScale, ratio);
        int width = targetWidth;
        int height = (int)(width / ratio);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }

        if (params.width > 0 && params.height > 0) {
            return new Size(params.width, params.height);
        }
        return null;
    }

    /**
     * Keeps the source aspect ratio at the target width: 1600x900 at 1080 gives 900 * 1080 / 1600
     * = 607.5, truncated to 607. FIT_XY then stretches the image to exactly that box.
     */
    public static Size resizeToWidth(SimpleDraweeView view, Size source, int targetWidth) {
        int w = source.getWidth();
        int h = source.getHeight();
        int expWidth = targetWidth;
        int expHeight = (int)((float)(h * expWidth) / w);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = expWidth;
        params.height = expHeight;
        view.setLayoutParams(params);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }
        if (params.width > 0 && params.height > 0) {
            return new Size(params.width, params.height);
        }
        return null;
    }

    /**
     * Returns the url unchanged; size is not used.
     */
    public static String resolveUrl(String url, Size size) {
        return url;
    }
}
