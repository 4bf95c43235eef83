/*
 * Binds a news feed item to a card that shows a cover image, the author's avatar, a formatted like
 * count and an optional topic name, while each subclass picks which media field supplies the
 * cover. provideView first asks the subclass's setClickListener whether the item carries that
 * media, and only then records feedItem and fills the views. When the subclass reports a positive
 * width and height, the cover is sized at once. Otherwise the image loads with a listener that
 * sizes the view from the decoded image and passes the size back through setImageSize, so
 * subclasses that store it can size up front on the next bind. reportStart keeps the shown like
 * count in step with like changes made elsewhere.
 */
package com.DraleRel.home.feed.cover;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.peldavo.gids.baselibs.image.ImageLoadListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public abstract class CoverFeedHolder extends FeedItemViewHolder {
    /**
     * Set only after the item passes both the type check and the subclass media check; reportStart
     * and the subclasses read it.
     */
    protected NewsFeedItem feedItem;
    protected LemonFeedImageView coverView;
    /**
     * Passed to computeSize along with the image's width and height, and also halved to give the
     * topic label's maximum constraint width.
     */
    private int cornerRadius;

    public CoverFeedHolder(View itemView, int cornerRadius) {
        super(itemView);
        this.cornerRadius = cornerRadius;
        setReportPage("double_new");
    }

    @Override
    public View provideView(View view, ListItem item) {
        super.provideView(view, item);
        if(!(item instanceof NewsFeedItem)) return view;
        // Here setClickListener is the subclass's check that the item carries its media type; on
        // false the view is returned with no child touched, so it keeps whatever it showed before.
        if(!setClickListener(item)) return view;
        feedItem = (NewsFeedItem) item;

        coverView = (LemonFeedImageView) view.findViewById(R.id.cover);
        String imageUrl = getImageUrl();
        if(coverView != null && !TextUtils.isEmpty(imageUrl)) {
            Size size = getImageSize();
            // Example: a 720x1280 size from the item is valid, so the view is sized before the
            // image arrives; a null or 0x0 size takes the load-then-measure path instead.
            if(isValidSize(size)) {
                ImageLoader.loadImage(coverView, imageUrl);
                coverView.computeSize(size.getWidth(), size.getHeight(), cornerRadius);
            } else {
                // size not known yet: resize once the image has been loaded
                coverView.loadImage(imageUrl,null,imageLoadListener);
            }
        }

        SimpleDraweeView avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
        if(feedItem.author_info != null && avatarView != null) {
            // The avatar is requested at the pixel size of 30dp for both sides.
            int avatarSize = view.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
            ImageLoader.loadImage(avatarView,feedItem.author_info.avatar,avatarSize,avatarSize);
        }

        TextView likeView = (TextView) view.findViewById(R.id.like);
        likeView.setText(ScreenUtils.formatCount((long) feedItem.like_num));

        TextView tvTopic = (TextView) view.findViewById(R.id.feed_topic_name);
        if(tvTopic != null && feedItem.topic_info != null) {
            tvTopic.setText(feedItem.topic_info.name);
            ConstraintLayout.LayoutParams lp =(ConstraintLayout.LayoutParams) tvTopic.getLayoutParams();
            // The label's maximum width is half of cornerRadius; for example, 600 gives 300 px.
            lp.matchConstraintMaxWidth = cornerRadius/2;
            tvTopic.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public void onItemAttached(View view) {
        onFeedClick(view.getContext(),true);
    }

    protected void onFeedClick(Context context, boolean report) {
        Navigator.openNewsDetail(context,(NewsFeedItem) item);
        trackEvent("feed_click");
    }

    /**
     * Runs when the decoded image is ready. It sizes coverView from the image's real dimensions
     * and stores them through setImageSize; a size with a zero side is ignored.
     */
    private ImageLoadListener imageLoadListener = new ImageLoadListener() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id,imageInfo,anim);
            if(coverView == null) return;
            Size size = new Size(imageInfo.getWidth(), imageInfo.getHeight());
            if(isValidSize(size)) {
                coverView.computeSize(size.getWidth(), size.getHeight(), cornerRadius);
                setImageSize(size);
            }
        }
    };

    /**
     * Both sides must be strictly positive, and null counts as invalid.
     */
    protected boolean isValidSize(Size size) {
        return size != null && size.getWidth() > 0 && size.getHeight() > 0;
    }

    /**
     * Hook for subclasses to keep a measured size; the base version discards it.
     */
    protected void setImageSize(Size size) {

    }

    /**
     * Subclasses return true only when the item carries the media this holder draws; provideView
     * stops binding on false.
     */
    protected abstract boolean setClickListener(ListItem item);

    protected abstract String getImageUrl();

    /**
     * Returns null by default, which sends provideView down the path that measures after load.
     */
    protected Size getImageSize() {
        return null;
    }

    @Override
    public void reportStart(String eventName, int hashCode, int like_num, int is_like) {
        TextView likeView = (TextView) itemView.findViewById(R.id.like);
        if(likeView == null) return;
        // the change came from this very view, nothing to update
        if(likeView.hashCode() == hashCode) return;
        feedItem.like_num = like_num;
        feedItem.is_like = is_like;
        likeView.setText(ScreenUtils.formatCount((long) feedItem.like_num));
    }
}
