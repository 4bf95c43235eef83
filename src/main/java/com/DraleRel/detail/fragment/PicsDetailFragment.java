/*
 * Shows a feed item's pictures, plus an optional gif, in a swipeable pager with one dot per
 * picture and an "n/total" page indicator, above a detail panel whose height can be dragged or
 * animated. onCreateView finds the views and gives the stub its starting height. onViewCreated
 * reads the starting page and calls onFeedLoaded, which rebuilds the image list and dots, creates
 * the adapter once and marks the selected page. Height changes go through onDragMove,
 * onDragRelease, zoomIn and zoomOut, which all read and write the stub's layout params and share
 * collapsedHeight. zoomIn expands the stub and hides the info views; zoomOut shrinks it back to
 * collapsedHeight and shows them.
 */
package com.DraleRel.detail.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.detail.view.PicDetailLayout;
import com.DraleRel.feed.FeedHelper;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.media.zoomable.TapGestureListener;
import com.DraleRel.media.zoomable.ZoomableDraweeView;
import com.DraleRel.supplier.impl.ViewAnimator;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.peldavo.gids.baselibs.image.BitmapLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

public class PicsDetailFragment extends DetailFragment implements ViewPager.OnPageChangeListener {
    private PicDetailLayout detailLayout;
    private ViewPager viewPager;
    /**
     * Collapsed stub height in pixels, from 190dp, set in onCreateView. It is the lower bound
     * while dragging and the target of zoomOut.
     */
    private int collapsedHeight;
    private DetailBottomButtons bottomButtons;
    private TextView pageIndicator;
    /**
     * Selected page index. It is seeded from the arguments, updated by onPageSelected, and read
     * there to know which dot to clear.
     */
    private int currentPage;
    /**
     * Rebuilt on each onFeedLoaded. The adapter builds one view per entry only when it is
     * constructed.
     */
    private List<MediaImage> images = new ArrayList<>();
    private LinearLayout dotsContainer;
    private View infoView;
    private PhotoPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // For example, at a density of 2.0 this is 380 px.
        collapsedHeight = DisplayUtils.dip2px(getContext(), 190f);

        if (root != null) {
            viewPager = root.findViewById(R.id.s5);
            viewPager.setOnClickListener(this);
        }

        // detailLayout stays null unless the inflated stub is a PicDetailLayout, so every later
        // use of it checks for null.
        if (stubView != null && stubView instanceof PicDetailLayout) {
            detailLayout = (PicDetailLayout) stubView;
            if (detailLayout != null) {
                detailLayout.setOnMoreClickRunable(new Runnable() {
                    @Override
                    public void run() {
                        onMoreClick();
                    }
                });
            }
        }

        pageIndicator = root.findViewById(R.id.yw);

        bottomButtons = root.findViewById(R.id.cz);
        if (bottomButtons != null) {
            bottomButtons.initStyle();
            bottomButtons.initButtons();
            bottomButtons.setListener(this);
        }

        infoView = root.findViewById(R.id.wf);
        dotsContainer = root.findViewById(R.id.d1);

        // User-owned items start collapsed with the info views shown; others start at full height
        // with them hidden. anim is false so this first state applies at once.
        int height = isOwnedByUser ? collapsedHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutVisible(isOwnedByUser, false);

        // The height is written into the layout params because the drag and zoom code later reads
        // it back from the same params.
        ViewGroup.LayoutParams params = stubView.getLayoutParams();
        params.height = height;
        stubView.setLayoutParams(params);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The starting page must be known before onFeedLoaded runs, because that method selects it
        // in the pager and highlights its dot.
        Bundle args = getBundle();
        if (args != null) {
            currentPage = FeedHelper.getImageIndex(args);
        }
        if (feedItem != null) {
            onFeedLoaded(feedItem);
        }
    }

    @Override
    public void onComment() {
        super.onComment();
        zoomOut("comment");
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        zoomIn("close");
    }

    @Override
    void onFeedLoaded(NewsFeedItem feedItem) {
        // Returns early so no views are built for a missing or finishing activity.
        if (feedItem == null || getActivity() == null || getActivity().isFinishing()) return;

        // Cleared first so that a repeated load does not append duplicate pages.
        images.clear();
        if (feedItem.pics != null && feedItem.pics.src != null) {
            List<String> pictures = feedItem.pics.src;
            int dotSize = DisplayUtils.dp2px(4f);

            // One dot is built per picture, but the gif added below gets none. With 3 pictures and
            // a gif there are 4 pages and 3 dots.
            if (dotsContainer != null) dotsContainer.removeAllViews();
            // A single params object sized 4dp square with a 3dp right margin is shared by every
            // dot.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(0, 0, DisplayUtils.dp2px(3f), 0);

            for (String pic : pictures) {
                MediaImage media = new MediaImage(null, pic);
                images.add(media);

                Context context = getContext();
                // Without a context the picture still becomes a page but gets no dot.
                if (context == null) continue;
                View dot = new View(context);
                dot.setBackgroundResource(R.drawable.cs);
                dotsContainer.addView(dot, params);
            }
        }

        if (feedItem.gif != null && !TextUtils.isEmpty(feedItem.gif.src)) {
            MediaImage media = new MediaImage(null, feedItem.gif.src);
            images.add(media);
        }

        if (images != null && !images.isEmpty()) {
            // The adapter is created on the first load only; later loads take the else branch
            // instead of building a new adapter.
            if (adapter == null) {
                adapter = new PhotoPagerAdapter(getContext(), images);
                if (viewPager != null) {
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(currentPage);
                    viewPager.a(this);
                }
            } else {
                adapter.c();
            }
            // Called directly so the starting page's dot and indicator are painted. On the first
            // call previous equals position, so only the highlight is applied.
            onPageSelected(currentPage);
        }

        if (detailLayout != null) detailLayout.bindFeed(feedItem);
        if (bottomButtons != null) bottomButtons.bindFeed(feedItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, moving from page 1 to page 3 resets dot 1 to cs, sets dot 3 to ct, and
        // stores 3 as currentPage.
        int previous = currentPage;
        if (previous != position) {
            setDotBackground(previous, R.drawable.cs);
        }
        setDotBackground(position, R.drawable.ct);
        currentPage = position;

        if (pageIndicator != null) {
            if (images != null) {
                // The count includes the gif page. Position 3 with 5 images shows "4/5".
                String text = String.valueOf(position + 1) + "/" + String.valueOf(images.size());
                pageIndicator.setText(text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Null views are ignored before the base class handles the click.
        if (v == null) return;
        super.onClick(v);
    }

    /**
     * detailLayout receives the anim flag, while infoView switches its visibility immediately.
     */
    private void setLayoutVisible(boolean visible, boolean anim) {
        if (detailLayout != null) detailLayout.setInfoVisible(visible, anim);
        if (infoView != null) infoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setDotBackground(int index, int id) {
        // The bounds check covers pages without a dot. With 3 pictures and a gif, index 3 returns
        // here and nothing is changed.
        if (index < 0 || index >= dotsContainer.getChildCount()) return;
        View dot = dotsContainer.getChildAt(index);
        if (dot == null) return;
        dot.setBackgroundResource(id);
    }

    /**
     * Builds every page view up front in the constructor, one zoomable view per image, and keeps
     * them for reuse. instantiateItem returns the stored view itself, and destroyItem leaves it in
     * place.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        private List<SimpleDraweeView> imageViews = new ArrayList<>();

        public PhotoPagerAdapter(Context context, List<MediaImage> images) {
            for (MediaImage media : images) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ZoomableDraweeView imageView = (ZoomableDraweeView) inflater.inflate(R.layout.ex, null);
                if (imageView != null) {
                    // A confirmed single tap is forwarded to the detail layout, and returning true
                    // consumes it.
                    imageView.setTapListener(new TapGestureListener(imageView) {

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            if (detailLayout != null) detailLayout.onImageTap();
                            return true;
                        }
                    });
                }

                // The full image URL is stored as a tag under R.id.m7 on the view.
                imageView.setTag(R.id.m7, media.ImageUrl);
                BitmapDrawable thumb = null;
                if (!TextUtils.isEmpty(media.thumbUrl)) {
                    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // Local thumbnails are decoded from the file, remote ones come from the bitmap loader
                    if (media.thumbUrl.startsWith(sdcard)) {
                        thumb = new BitmapDrawable(getResources(), media.thumbUrl);

                    } else {
                        // If the loader returns null, no placeholder is set and the image loads
                        // without one.
                        Bitmap bitmap = BitmapLoader.loadBitmap(media.thumbUrl);
                        if (bitmap != null) {
                            thumb = new BitmapDrawable(getResources(), bitmap);
                        }
                    }
                }

                String uri = media.ImageUrl;

                // The controller is built for the image URI. Its listener callback starts any
                // non-null Animatable it receives as soon as that callback fires.
                com.facebook.drawee.controller.a controller = com.facebook.drawee.a.a.c.a()
                        .a(Uri.parse(uri))
                        .a(new com.facebook.drawee.controller.b<com.facebook.imagepipeline.f.f>() {
                            @Override
                            public void a(String id, com.facebook.imagepipeline.f.f imageInfo, Animatable anim) {
                                if (anim != null) {
                                    anim.start();
                                }
                            }
                        })
                        .j();
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();

                // The hierarchy is only changed when a thumbnail drawable was actually obtained.
                if (thumb != null) {
                    hierarchy.a(thumb, hierarchy.c());
                }

                imageView.setController(controller);
                imageView.setHierarchy(hierarchy);
                imageViews.add(imageView);
            }
        }

        @Override
        public int getCount() {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Out-of-range positions fall back to the base implementation.
            if (position < 0 || position >= imageViews.size()) return super.instantiateItem(container, position);
            View view = imageViews.get(position);
            // Views are reused and never removed, so one that is still attached must not be added
            // again.
            if (view.getParent() == null) container.addView(view);
            return view;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    void onStubReady(ViewStub stub) {

    }

    @Override
    int getStubLayoutId() {
        return R.id.xr;
    }

    @Override
    public boolean onDragMove(float delta) {
        if (stubView == null) return false;
        // Dragging is delegated with collapsedHeight as the floor the stub cannot shrink below.
        return dragLayoutHeight(delta, collapsedHeight);
    }

    @Override
    public boolean onDragRelease(int velocity) {
        // A release 100 px or more away from the collapsed height expands the stub, unless
        // velocity is -1. With collapsed at 380, a height of 520 (difference 140) expands, while
        // 450 (difference 70) animates back to 380.
        if (Math.abs(stubView.getLayoutParams().height - collapsedHeight) >= 100 && velocity != -1) {
            zoomIn("slidedown");
        } else {
            ViewAnimator.animateHeight(stubView, collapsedHeight, null);
        }
        return true;
    }

    private boolean dragLayoutHeight(float delta, int height) {
        ViewGroup.LayoutParams params = stubView.getLayoutParams();
        // At the collapsed height, a zero or negative delta returns false so the caller can handle
        // the drag itself.
        if (params.height == height && delta <= 0) {
            return false;
        }
        // A negative height is a layout constant such as MATCH_PARENT, so the measured pixel
        // height replaces it before delta is added.
        if (params.height < 0) params.height = stubView.getHeight();
        // The compound assignment truncates the float sum to an int. With height 380 and delta -30
        // the result is 350, which the next line clamps back to 380.
        params.height += delta;
        if (params.height < height) params.height = height;
        stubView.setLayoutParams(params);
        return true;
    }

    private void zoomIn(String source) {
        // The stub animates to the root's current pixel height, then switches to MATCH_PARENT so
        // it keeps filling the root after the animation.
        int height = rootView.getHeight();
        ViewAnimator.animateHeight(stubView, height, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = stubView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                stubView.setLayoutParams(params);
            }
        });
        setLayoutVisible(false, true);
        reportPlayExchange("zoom on", source);
    }

    private void zoomOut(String source) {
        int height = collapsedHeight;
        ViewAnimator.animateHeight(stubView, height, new Runnable() {
            @Override
            public void run() {
                // Comments are reset only after the collapse animation finishes.
                resetComments();
            }
        });
        setLayoutVisible(true, true);
        reportPlayExchange("zoom off", source);
    }
}
