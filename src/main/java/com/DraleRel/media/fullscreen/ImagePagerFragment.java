/*
 * Fullscreen image gallery. It reads the image list and start index from the arguments. The
 * adapter builds one zoomable view per image up front and pages through them in a ViewPager.
 * onPageSelected stores the current position, updates the "n/total" label and shows or hides the
 * download button. saveMedia and canSlideDown read the view at that stored position: the first
 * reads the download URL kept in the view's tag, the second checks whether the view allows
 * slide-down.
 */
package com.DraleRel.media.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.DraleRel.R;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.media.zoomable.ZoomableDraweeView;
import com.DraleRel.navigation.MediaArgs;
import com.DraleRel.share.download.FeedDownloader;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseMediaFragment implements ViewPager.OnPageChangeListener
{
    private ViewPager pager;

    /**
     * Index of the current page. It starts from the arguments and is then updated by
     * onPageSelected.
     */
    private int position = 0;
    /**
     * True when the last scroll callback reported zero offset, meaning the page is settled;
     * canSlideDown requires it.
     */
    private boolean pageIdle;
    private List<MediaImage> images;
    private ImagePagerAdapter adapter;

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null)
        {
            // Found here so it is ready when onViewCreated sets the adapter.
            pager = view.findViewById(R.id.pics_pager);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArgs();
        if(arguments != null)
        {
            images = MediaArgs.getImagesList(arguments);
            position = MediaArgs.getImagesIndex(arguments);
        }
        // With no images, no adapter or page listener is set up; canSlideDown then returns true
        // because adapter is null.
        if(images == null || images.isEmpty())
        {
            return;
        }
        adapter = new ImagePagerAdapter(getContext(), images);
        if(pager != null)
        {
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);
            pager.addOnPageChangeListener(this);
        }
        // The listener is added after setCurrentItem, so it gets no callback for the first page;
        // calling directly fills the label and download button for it.
        onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // For example, an offset of 0.4 during a swipe sets false, and settling at 0 sets true
        // again.
        pageIdle = positionOffset == 0f;
    }

    @Override
    public void onPageSelected(int position)
    {
        this.position = position;
        if(indexView == null)
        {
            return;
        }
        if(images == null)
        {
            return;
        }
        MediaImage image = images.get(position);
        if(image != null)
        {
            downloadButton.setVisibility(image.dlEnable ? View.VISIBLE : View.GONE);
        }
        // For example, position 0 of 5 images shows "1/5".
        String index = (position + 1) + "/" + images.size();
        indexView.setText(index);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void saveMedia()
    {
        // The URL is read from the tag the adapter set on the current view, so it matches the page
        // being shown.
        String url = getCurrentImageUrl();
        // An empty URL shows the failure toast and starts no download.
        if(TextUtils.isEmpty(url))
        {
            ToastUtils.show(getContext(), R.string.save_media_faild);
            return;
        }

        try
        {
            FeedDownloader.saveMedia(getContext(), url);
            // The stat is sent only when saveMedia returns without throwing; an exception shows
            // the same failure toast instead.
            StatEntity statEntity = new StatEntity(statSource, statPage);
            StatDispatcher.dispatch(statEvent, statEntity);
        }catch(Exception e)
        {
            ToastUtils.show(getContext(), R.string.save_media_faild);
        }
    }

    /**
     * Returns "" when there is no view at position or its tag is missing, not a String, or empty;
     * it never returns null.
     */
    private String getCurrentImageUrl()
    {
        SimpleDraweeView draweeView = adapter.getItemView(position);
        if(draweeView == null)
        {
            return "";
        }
        Object object = draweeView.getTag(R.id.image_url);
        if(object != null && object instanceof String)
        {
            String url = (String)object;
            if(TextUtils.isEmpty(url))
            {
                return "";
            }
            return url;
        }else
        {
            return "";
        }
    }

    @Override
    public boolean canSlideDown()
    {
        // True when there is no adapter or no view at position; otherwise the view must allow
        // slide-down and the pager must be idle.
        return adapter == null
                || adapter.getItemView(position) == null
                || (adapter.getItemView(position).allowsSlideDown() && pageIdle) ;
    }

    @Override
    int getStubId()
    {
        return R.id.stub_pics;
    }

    public class ImagePagerAdapter extends PagerAdapter
    {
        /**
         * Built eagerly in the same order as images, so a pager position indexes both lists
         * directly.
         */
        private List<ZoomableDraweeView> views = new ArrayList<>();

        public ImagePagerAdapter(Context context, List<MediaImage> images)
        {
            for(MediaImage mediaImage : images)
            {
                // Inflated with no parent; instantiateItem attaches it to the pager later.
                ZoomableDraweeView view = (ZoomableDraweeView) ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.fullscreen_image, null);

                // The download URL is kept on the view for getCurrentImageUrl.
                view.setTag(R.id.image_url, mediaImage.getDownloadUrl());

                BitmapDrawable placeHolder = null;
                // A thumbnail path under the external storage root is decoded as a local file; any
                // other value goes through ImageLoader.loadBitmap, and no placeholder is set when
                // that returns null.
                if(!TextUtils.isEmpty(mediaImage.thumbUrl))
                {
                    String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

                    if(mediaImage.thumbUrl.startsWith(storagePath))
                    {
                        placeHolder = new BitmapDrawable(getResources(), mediaImage.thumbUrl);
                    }else
                    {
                        Bitmap bmp = ImageLoader.loadBitmap(mediaImage.thumbUrl);
                        if(bmp != null)
                        {
                            placeHolder = new BitmapDrawable(getResources(), bmp);
                        }
                    }
                }

                // Fresco loads the full image from ImageUrl, with tap-to-retry enabled.
                Uri uri = Uri.parse(mediaImage.ImageUrl);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(new BaseControllerListener<ImageInfo>()
                        {
                            @Override
                            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable)
                            {
                                // animatable is non-null for animated images, which start playing
                                // once the final image is set.
                                if(animatable != null)
                                {
                                    animatable.start();
                                }
                            }}).setTapToRetryEnabled(true).build();

                GenericDraweeHierarchy hierarchy = view.getHierarchy();
                if(placeHolder != null)
                {
                    // The placeholder uses the same scale type as the actual image.
                    hierarchy.setPlaceholderImage(placeHolder, hierarchy.getActualImageScaleType());
                }
                view.setController(controller);
                view.setHierarchy(hierarchy);
                views.add(view);
            }
        }

        @Override
        public int getCount()
        {
            return views == null ? 0 : views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position)
        {
            // Positions outside the list fall back to the superclass behaviour.
            if(position >= 0 && position < views.size())
            {
                View view = views.get(position);
                // destroyItem never removes views, so a revisited page may still be attached and
                // is returned as it is.
                if(view.getParent() == null)
                {
                    collection.addView(view);
                }
                return view;
            }else
            {
                return super.instantiateItem(collection, position);
            }
        }

        public ZoomableDraweeView getItemView(int position)
        {
            if(position >= 0 && position < views.size())
            {
                return views.get(position);
            }else
            {
                return null;
            }
        }

        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            // Pager items are the views themselves, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position,
                @NonNull Object view)
        {
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup collection)
        {
            // A NullPointerException from the superclass is ignored here
            try{super.finishUpdate(collection);}catch(NullPointerException e){}
        }
    }
}
