/*
 * Shows a feed's pictures in a swipeable ViewPager above the comment area, with one dot per
 * picture, an n/total counter and a header that can be toggled. The picture area switches between
 * a collapsed height of 190dp, used while comments are shown, and the full height of the root
 * view. A comment click collapses it, onFeedBound expands it, and drags and releases move its
 * height by hand before it snaps. onCreateView finds the views and sets the starting height,
 * onViewCreated reads the starting index and a thumbnail from the arguments, and onFeedItemChanged
 * rebuilds the image list, dots and pager adapter. currentPosition is shared by the pager, dots
 * and counter and is updated in onPageSelected.
 */
package com.DraleRel.detail.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.DraleRel.R;
import com.DraleRel.detail.view.PicDetailLayout;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.media.zoomable.ZoomableDraweeView;
import com.DraleRel.media.zoomable.ZoomableTapListener;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.supplier.impl.ViewAnimations;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class PicDetailFragment extends FeedDetailFragment implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private PicPagerAdapter adapter;
	/**
	 * Filled by onFeedItemChanged with the pictures in order, then a GIF if present; the same list
	 * is handed to each new adapter.
	 */
	private List<MediaImage> mediaImages = new ArrayList<>();
	private TextView indexText;
	private LinearLayout dotContainer;
	private PicDetailLayout picLayout;

	/**
	 * Thumbnail used as placeholder for the starting picture only.
	 */
	private String thumbUrl;
	/**
	 * 190dp in pixels, set in onCreateView; the floor for drags and the target when collapsing.
	 */
	private int collapsedHeight;
	private View bottomLayout;

	/**
	 * Index of the selected page; read from the arguments before the pages are built.
	 */
	private int currentPosition;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		collapsedHeight = ScreenUtils2.dipToPx(getContext(), 190);

		if (root != null) {
			pager = (ViewPager) root.findViewById(R.id.pics_pager);
			// Clicks on the pager go to this fragment's onClick.
			pager.setOnClickListener(this);

		}
		if (inflatedView != null) {
			if (inflatedView instanceof PicDetailLayout) {
				picLayout = (PicDetailLayout) inflatedView;
				if (picLayout != null) {
					picLayout.setOnMoreClickRunable(new Runnable() {
						@Override
						public void run() {
							onMoreClick();
						}
					});
				}
				// The bottom buttons are handed to the picture layout's animated views.
				picLayout.addAnimatedView(bottomButtons);
			}
		}

		indexText = (TextView) root.findViewById(R.id.text_index_tag);
		bottomLayout = root.findViewById(R.id.small_bottom_layout);
		dotContainer = (LinearLayout) root.findViewById(R.id.bottom_dot_containt);

		// With comments allowed the area starts collapsed at 190dp with the bottom bar shown;
		// otherwise it fills the parent and the bottom bar is gone.
		final int newHeight = commentAllowed ? collapsedHeight : ViewGroup.LayoutParams.MATCH_PARENT;
		setBottomVisible(commentAllowed, false);
		ViewGroup.LayoutParams lp = inflatedView.getLayoutParams();
		lp.height = newHeight;
		inflatedView.setLayoutParams(lp);
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArgs();
		if (args != null) {
			// Both values must be read before onFeedItemChanged, which uses them to mask the start
			// page and select it.
			currentPosition = DetailRouter.getImagesIndex(args);
			thumbUrl = DetailRouter.getImageMask(args);

		}

		if (feedItem != null) {

			onFeedItemChanged(feedItem);
		}
	}
	@Override
	public void onCommentClick() {
		super.onCommentClick();
		// Collapses to 190dp and shows the bottom bar after the base handling.
		zoomOut("comment");
	}


	@Override
	public void onFeedBound() {
		super.onFeedBound();
		// Expands to the full root height and hides the bottom bar.
		zoomIn("close");
	}

	@Override
	public boolean onDrag(float deltaY) {
		if(inflatedView == null) {
			return false;
		}
		// adjustHeight keeps the result at or above collapsedHeight.
		return adjustHeight(deltaY, collapsedHeight);
	}

	@Override
	public boolean onRelease(int deltaY) {
		// Snaps back when the height is within 100px of collapsed or deltaY is -1; e.g. 250px
		// against 190 differs by 60 and collapses again, while 400px differs by 210 and expands
		// via zoomIn.
		if(Math.abs(inflatedView.getLayoutParams().height - collapsedHeight) < 100 || deltaY == -1) {
			ViewAnimations.animateHeight(inflatedView, collapsedHeight, null);
		} else {
			zoomIn("slidedown");
		}
		// The release is always reported as handled.
		return true;
	}

	@Override
	protected void onFeedItemChanged(NewsFeedItem newsFeedItem) {
		super.onFeedItemChanged(newsFeedItem);

		final Context context = getContext();
		// No images are built for a null item or a gone or finishing activity; the base class has
		// already been given the item.
		if (newsFeedItem == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// The list is rebuilt from scratch on every change.
		mediaImages.clear();
		if (newsFeedItem.pics != null && newsFeedItem.pics.isValid()) {
			List<String> pics = newsFeedItem.pics.getResources();
			// Dots are 4dp squares with a 3dp right margin; one params object is shared by every
			// dot.
			int dotSize = ScreenUtils.dpToPx(4F);
			if (dotContainer != null) {
				dotContainer.removeAllViews();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.setMargins(0, 0, ScreenUtils.dpToPx(3F), 0);

			for (int i = 0; i < pics.size(); i++) {
				String downloadUrl = pics.get(i);
				// Only the page at currentPosition gets the thumbnail; e.g. with index 2, pages 0,
				// 1 and 3 get null.
				String masked = (i == currentPosition) && !TextUtils.isEmpty(thumbUrl) ? thumbUrl : null;
				MediaImage mediaImage = new MediaImage(masked, downloadUrl);
				mediaImages.add(mediaImage);

				if (context != null) {
					View dot = new View(context);
					dot.setBackgroundResource(R.drawable.detail_bottom_index_tag_gray);
					dotContainer.addView(dot, params);
				}
			}
		}

		if (newsFeedItem.gif != null && !TextUtils.isEmpty(newsFeedItem.gif.src)) {
			// The GIF is appended after the pictures with no dot of its own; setDotState skips its
			// index.
			MediaImage mediaImage = new MediaImage("", newsFeedItem.gif.src);
			mediaImages.add(mediaImage);
		}

		if (mediaImages != null && !mediaImages.isEmpty()) {
			// Only the first adapter registers this fragment as page change listener; later
			// adapters go to the same pager, which keeps that registration.
			if (adapter == null) {
				adapter = new PicPagerAdapter(getContext(), mediaImages);
				if (pager != null) {
					pager.setAdapter(adapter);
					pager.setCurrentItem(currentPosition);
					pager.addOnPageChangeListener(this);
				}
			} else {
				// The adapter builds its views once, so a changed item needs a new adapter.
				adapter = new PicPagerAdapter(getContext(), mediaImages);
				if (pager != null) {
					pager.setAdapter(adapter);
					pager.setCurrentItem(currentPosition);
				}
			}
			// Marks the starting dot and counter directly; in the first branch the listener is
			// added only after setCurrentItem.
			onPageSelected(currentPosition);
		}

		if (picLayout != null) {
			// The header is bound even when no image was found.
			picLayout.bindHeader(newsFeedItem);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The old dot is greyed only if the page really changed, so a repeat call for the same
		// page keeps it green.
		if (currentPosition != position) {
			setDotState(currentPosition, R.drawable.detail_bottom_index_tag_gray);
		}
		setDotState(position, R.drawable.detail_bottom_index_tag_green);
		currentPosition = position;

		if (indexText != null && mediaImages != null) {
			// The counter is one-based and counts the GIF page too: position 1 of 3 images shows
			// 2/3.
			String text = String.valueOf((position + 1)) + "/" + String.valueOf(mediaImages.size());
			indexText.setText(text);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	/**
	 * Builds every page view up front in the constructor and keeps them for the adapter's
	 * lifetime, so pages are reused rather than recreated.
	 */
	public class PicPagerAdapter extends PagerAdapter {
		private List<SimpleDraweeView> imageViews = new ArrayList<SimpleDraweeView>();

		public PicPagerAdapter(Context context, List<MediaImage> imgUrls) {

			// One zoomable view per image, inflated without a parent so the pager can add it
			// later.
			for (MediaImage imgUrl : imgUrls) {
				ZoomableDraweeView sdv = (ZoomableDraweeView) ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.fullscreen_image, null);
				if (sdv != null) {
					// A single tap toggles the picture layout's views and is always consumed.
					sdv.setTapListener(new ZoomableTapListener(sdv) {
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							if (picLayout != null)
								picLayout.toggleViews();
							return true;
						}
					});
				}

				// The full image URL is stored on the view under R.id.image_url.
				sdv.setTag(R.id.image_url, imgUrl.ImageUrl);

				BitmapDrawable droppedDrawable = null;

				// A thumbnail path under external storage is decoded from the file; any other
				// value is looked up in ImageLoader's bitmap cache, and a miss leaves no
				// placeholder.
				if (!TextUtils.isEmpty(imgUrl.thumbUrl)) {
					String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
					if (imgUrl.thumbUrl.startsWith(cachePath)) {
						droppedDrawable = new BitmapDrawable(getResources(), imgUrl.thumbUrl);
					} else {
						Bitmap bitmap = ImageLoader.getCachedBitmap(imgUrl.thumbUrl);
						if (bitmap != null) {
							droppedDrawable = new BitmapDrawable(getResources(), bitmap);
						}
					}

				}

				// Fresco loads the full image; an animated result such as a GIF is started once
				// its final image is set.
				AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
						.setUri(Uri.parse(imgUrl.ImageUrl)).setControllerListener(new BaseControllerListener<ImageInfo>() {
							@Override
							public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable anim) {
								if (anim != null) {
									// app-specific logic to enable animation starting
									anim.start();
								}
							}
						}).build();

				GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
				if (droppedDrawable != null) {
					// The thumbnail becomes the placeholder, scaled like the final image, and is
					// shown until the full image arrives.
					hierarchy.setPlaceholderImage(droppedDrawable, hierarchy.getActualImageScaleType());
				}
				sdv.setController(draweeController);
				sdv.setHierarchy(hierarchy);
				imageViews.add(sdv);
			}
		}

		@Override
		public int getCount() {
			return imageViews == null ? 0 : imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the match is by identity.
			return arg0 == arg1;
		}

		/**
		 * Views stay in the container once added, which is why instantiateItem adds one only when
		 * it has no parent.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position >= 0 && position < imageViews.size()) {
				View view = imageViews.get(position);
				if (view.getParent() == null) {
					container.addView(view);
				}
				return view;
			} else {
				// Positions outside the built list are left to the base PagerAdapter.
				return super.instantiateItem(container, position);
			}

		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// A NullPointerException from the base finishUpdate is caught and dropped.
			try {
				super.finishUpdate(container);
			} catch (NullPointerException nullPointerException) {
			}
		}
	}

	/**
	 * Shows or hides the header, optionally animated, together with the small bottom bar.
	 */
	private void setBottomVisible(boolean visible, boolean isAnimate) {
		if (picLayout != null)
			picLayout.setHeaderVisible(visible, isAnimate);
		if (bottomLayout != null) {
			bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A null view is ignored instead of passed to the base handler.
		if (v == null) {
			return;
		}
		super.onClick(v);
	}

	private void setDotState(int position, int backgroundId) {
		// Out-of-range positions are ignored, e.g. the GIF page, which lies past the last dot.
		if (position >= 0 && position < dotContainer.getChildCount()) {
			View dot = dotContainer.getChildAt(position);
			if (dot != null) {
				dot.setBackgroundResource(backgroundId);
			}
		}
	}

	/**
	 * Adds the drag to the height but never lets it go below newHeight. At the floor only a
	 * positive delta is taken; otherwise it returns false. For example, 200px with delta -30 and
	 * floor 190 gives 190. A MATCH_PARENT height (-1) first takes the view's current height, so
	 * the drag starts from full height.
	 */
	private boolean adjustHeight(float deltaHeight, int newHeight) {
		ViewGroup.LayoutParams layoutParams = inflatedView.getLayoutParams();
		if ((layoutParams.height != newHeight) || deltaHeight > 0) {
			if (layoutParams.height < 0) layoutParams.height = inflatedView.getHeight();
			layoutParams.height += deltaHeight;
			if (layoutParams.height < newHeight) {
				layoutParams.height = newHeight;
			}
			inflatedView.setLayoutParams(layoutParams);

			return true;
		}

		return false;
	}

	private void zoomIn(String label) {
		// Animates to the root's current pixel height, then switches to MATCH_PARENT so the area
		// keeps filling the root if it resizes.
		int pos = rootView.getHeight();
		ViewAnimations.animateHeight(inflatedView, pos, new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = inflatedView.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				inflatedView.setLayoutParams(lp);
			}
		});
		setBottomVisible(false, true);
		// Reported as zoom on with the label naming what triggered it, such as close or slidedown.
		reportExchange("zoom on", label);
	}

	private void zoomOut(String label) {
		// Collapses to 190dp and refreshes the comments only once the animation has ended.
		ViewAnimations.animateHeight(inflatedView, collapsedHeight, new Runnable() {
			@Override
			public void run() {
				refreshComments();
			}
		});
		setBottomVisible(true, true);
		reportExchange("zoom off", label);
	}
	@Override
	int getStubId() {

		// The pictures stub id; onStubReady below does nothing with the stub.
		return R.id.stub_pics;
	}

	@Override
	void onStubReady(ViewStub stub) {
	}
}
