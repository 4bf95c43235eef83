/*
 * A horizontal scroll strip of rounded thumbnails for a feed item's pictures. bindFeedItem clears
 * the container and adds one square image view per picture URL, tagging each with its position.
 * Taps go to the listener passed at bind time, which can read that tag to tell which picture was
 * hit.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MoodImagesLayout extends HorizontalScrollView implements View.OnClickListener {
	private LinearLayout imagesContainer;
	private View.OnClickListener clickListener;
	private NewsFeedItem feedItem;

	public MoodImagesLayout(Context context) {
		super(context);
	}

	public MoodImagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoodImagesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Without this container in the inflated layout, bindFeedItem does nothing beyond storing
		// the listener.
		imagesContainer = (LinearLayout)findViewById(R.id.images_contains);
	}

	public void bindFeedItem(NewsFeedItem feedItem, final View.OnClickListener clickListener) {
		// Stored before any check, so a later bind replaces the listener even when it shows no
		// images.
		this.clickListener = clickListener;

		if (imagesContainer == null) {
			return;
		}

		// Old thumbnails are removed before the null checks, so binding a null item or an empty
		// list leaves the strip empty.
		imagesContainer.removeAllViews();

		if (feedItem == null || feedItem.pics == null) {
			return;
		}
		List<String> list = feedItem.pics.getResources();
		if (list == null || list.isEmpty()) {
			return;
		}

		this.feedItem = feedItem;

		int index = 0;
		for (String s : list) {
			SimpleDraweeView imageView = new SimpleDraweeView(getContext());

			// Each thumbnail is 102dp square with a 7dp right margin, the last one included.
			int imgSize = getResources().getDimensionPixelSize(R.dimen.dimen_102dp);
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
			layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);

			setImageStyle(imageView);
			ImageLoader.loadImage(imageView, s);
			imagesContainer.addView(imageView, layoutParams);
			imageView.setOnClickListener(this);
			// Zero-based position in the picture list; for example, the third thumbnail carries 2.
			imageView.setTag(R.id.tag_position, index);
			index++;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		// The view passed on is the tapped thumbnail itself, carrying its position tag.
		if (clickListener != null) {
			clickListener.onClick(v);
		}

	}

	/**
	 * Rounds corners by 4dp and center-crops both the placeholder and the loaded image. A view
	 * without a hierarchy is left unstyled.
	 */
	protected void setImageStyle(SimpleDraweeView simpleDraweeView) {
		GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
		if (hierarchy == null) {
			return;
		}

		RoundingParams roundingParams = RoundingParams.fromCornersRadius(getResources().getDimensionPixelOffset(R.dimen.dimen_4dp));

		simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
		Drawable placeHolderDrawable = getResources().getDrawable(R.drawable.feed_placeholder);
		if (placeHolderDrawable != null) {
			hierarchy.setPlaceholderImage(placeHolderDrawable, ScalingUtils.ScaleType.CENTER_CROP);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		}
	}



}
