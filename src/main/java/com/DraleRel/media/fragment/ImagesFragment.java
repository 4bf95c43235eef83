/*
 * Shows images full screen: it reads a list of images and a start index from the fragment
 * arguments and builds one zoomable view per image at the start. A ViewPager shows these views,
 * with an "n/total" title. Page callbacks keep currentIndex and a settled flag up to date.
 * canSlideDown combines these with the current view's zoom state to decide whether the slide-down
 * gesture may begin. onCloseClick saves the current page's full image URL through BitmapLoader and
 * reports it.
 */
package com.DraleRel.media.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.navigation.MediaArgs;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.media.zoomable.ZoomableDraweeView;
import com.peldavo.gids.baselibs.image.BitmapLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

public class ImagesFragment extends MediaFragment
        implements ViewPager.OnPageChangeListener {
    private List<MediaImage> images;
    private int currentIndex;
    private ViewPager pager;
    private ImagePagerAdapter adapter;
    private boolean pageSettled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            // The pager sits inside the content stub that the parent's onCreateView inflates, so
            // it is looked up only after super returns.
            pager = rootView.findViewById(R.id.s5);
        }
        return rootView;
    }

    @Override
    int getContentViewId() {
        // Tells MediaFragment which ViewStub id to inflate for this screen.
        return R.id.xr;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle argsBundle = getArgsBundle();
        if (argsBundle != null) {
            images = MediaArgs.getImages(argsBundle);
            currentIndex = MediaArgs.getPosition(argsBundle);
        }

        // With no images no adapter is created, so canSlideDown always allows sliding and
        // onCloseClick does nothing.
        if (images == null || images.isEmpty()) {
            return;
        }

        // All page views are created here at once, one per image, rather than on demand by the
        // pager.
        adapter = new ImagePagerAdapter(getContext(), images);
        if (pager != null) {
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentIndex);
            pager.addOnPageChangeListener(this);
        }
        // The listener is added after setCurrentItem, so this call sets currentIndex and the first
        // title directly: index 2 of ten images shows "3/10".
        onPageSelected(currentIndex);
    }

    // sliding down is only allowed while the current image is not zoomed and the pager is at rest
    @Override
    public boolean canSlideDown() {
        // With no adapter, or an index that has no view, nothing is zoomed, so sliding is allowed.
        if (adapter == null || adapter.getItemView(currentIndex) == null) {
            return true;
        }

        return adapter.getItemView(currentIndex).isAtMinScale() && pageSettled;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any fractional offset means a swipe is in progress. pageSettled starts false, so sliding
        // stays blocked until an onPageScrolled call reports offset 0.
        pageSettled = positionOffset == 0;
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex is stored before the null checks so canSlideDown and onCloseClick follow
        // the page even when there is no title view.
        this.currentIndex = position;
        if (titleView == null || images == null) {
            return;
        }

        // Positions count from zero and the label from one.
        String string = String.valueOf(position + 1) + "/" + String.valueOf(images.size());
        titleView.setText(string);
    }

    @Override
    public void onCloseClick() {
        SimpleDraweeView imageView = adapter == null ? null : adapter.getItemView(currentIndex);
        if (imageView != null) {
            // The full image URL was stored under this tag when the adapter built the view.
            Object tagObject = imageView.getTag(R.id.m7);
            if (tagObject != null && tagObject instanceof String) {
                String imagePath = (String) tagObject;
                if (!TextUtils.isEmpty(imagePath)) {
                    // The report is sent only when saveImage returns normally; any exception from
                    // saving or reporting is dropped.
                    try {
                        BitmapLoader.saveImage(getContext(), imagePath);
                        StatEntity statEntity = new StatEntity(source, pageName);
                        StatReporter.report(statTag, statEntity);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keeps one view per image, built once in the constructor, so a list index always equals the
     * pager position.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private List<ZoomableDraweeView> itemViews = new ArrayList<>();

        public ImagePagerAdapter(Context context, List<MediaImage> images) {
            for (MediaImage mediaImage : images) {
                // Inflating with a null parent and casting assumes the layout root is a
                // ZoomableDraweeView.
                ZoomableDraweeView drawerView = (ZoomableDraweeView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ex, null);
                drawerView.setTag(R.id.m7, mediaImage.ImageUrl);
                BitmapDrawable thumbnailDrawable = null;
                if (!TextUtils.isEmpty(mediaImage.thumbUrl)) {
                    // Thumbnails under the external storage root are decoded from the file path.
                    // Other thumbnail URLs are used only if BitmapLoader already has a cached
                    // bitmap; otherwise the page has no thumbnail.
                    String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (mediaImage.thumbUrl.startsWith(sdcardPath)) {
                        thumbnailDrawable = new BitmapDrawable(getResources(), mediaImage.thumbUrl);
                    } else {
                        Bitmap bitmap = BitmapLoader.getCachedBitmap(mediaImage.thumbUrl);
                        if (bitmap != null) {
                            thumbnailDrawable = new BitmapDrawable(getResources(), bitmap);
                        }
                    }
                }
                // The controller loads the full image URL and starts any animation once the final
                // image is set, so animated images play on their own.
                AbstractDraweeController draweeController = Fresco
                        .newDraweeControllerBuilder()
                        .setUri(Uri.parse(mediaImage.ImageUrl))
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id,
                                                        @Nullable ImageInfo imageInfo,
                                                        @Nullable Animatable anim) {
                                if (anim != null) {
                                    anim.start();
                                }
                            }
                        })
                        .c(true)
                        .build();
                GenericDraweeHierarchy hierarchy = drawerView.getHierarchy();
                if (thumbnailDrawable != null) {
                    hierarchy.a(thumbnailDrawable, hierarchy.c());
                }
                drawerView.setController(draweeController);
                drawerView.setHierarchy(hierarchy);
                itemViews.add(drawerView);
            }
        }

        public int getCount() {
            return itemViews == null ? 0 : itemViews.size();
        }

        public boolean isViewFromObject(View o, Object obj) {
            return o == obj;
        }

        /**
         * Each view is added to the container only once; a view that already has a parent is
         * returned as it is.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            if (position >= 0 && position < itemViews.size()) {
                View pageView = itemViews.get(position);
                if (pageView.getParent() == null) {
                    container.addView(pageView);
                }

                return pageView;
            }

            return super.instantiateItem(container, position);
        }

        /**
         * Nothing is removed from the container, so each page stays attached once added.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        public void finishUpdate(ViewGroup container) {
            // A NullPointerException from the base call is ignored.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException e) {
            }
        }

        public ZoomableDraweeView getItemView(int position) {
            if (position >= 0 && position < itemViews.size()) {
                return itemViews.get(position);
            }

            return null;
        }
    }
}
