/*
 * Base holder for one full-page feed in the detail pager. It binds the item into the view, loads
 * the thumbnail through the subclass's bindImage, inflates the video or GIF stub the item needs,
 * and wires up the mask layout. When the bound context implements FeedItemCallback it becomes the
 * host for comment clicks. The mask layout is kept so that like reports and playback-finished
 * events can be sent to it later. Subclasses choose how the thumbnail is loaded and may add
 * behaviour once the mask is bound.
 */
package com.DraleRel.detail.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.detail.view.DetailFeedMaskLayout;
import com.DraleRel.detail.view.DetailPlayerLayout;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedItemCallback;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DetailFeedImage;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;

public abstract class DetailFeedViewHolder extends FeedItemViewHolder implements
        DetailFeedMaskLayout.CommentClickListener, DetailPlayerLayout.PlayFinishListener,
        FeedItemView.FeedItemListener {

    protected BunPageRecycleView.PageListener listener;

    private FeedItemView feedItemView;
    private DetailFeedImage thumbImage;
    private DetailFeedMaskLayout maskLayout;
    private FeedItemCallback feedHost;

    public DetailFeedViewHolder(View itemView, BunPageRecycleView.PageListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public View provideView(View view, ListItem entity) {
        if (view == null) {
            return view;
        }
        // Anything other than a NewsFeedItem is returned without binding.
        if (!(entity instanceof NewsFeedItem)) {
            return view;
        }

        Context context = view.getContext();
        // The host is taken from the context only if it implements the callback; otherwise
        // feedHost keeps its earlier value, which may be null.
        if (context != null && context instanceof FeedItemCallback) {
            feedHost = (FeedItemCallback) context;
        }

        view.setFitsSystemWindows(true);

        NewsFeedItem item = (NewsFeedItem) entity;

        if (view instanceof FeedItemView) {
            feedItemView = (FeedItemView) view;
            feedItemView.bind(item, "detail_feed", this);
        }

        thumbImage = view.findViewById(R.id.thumb_imgview);
        // Called even when the thumbnail view is missing; subclasses must handle a null view.
        bindImage(thumbImage, item);

        int stubId = 0;
        HomeItemType type = item.getItemType();
        // Only video and GIF items have a stub; every other type leaves stubId at 0 and inflates
        // nothing.
        switch (type) {
            case TYPE_VIDEO:
                stubId = R.id.stub_video;
                break;
            case TYPE_GIF:
                stubId = R.id.stub_gif;
                break;
        }
        if (stubId != 0) {
            ViewStub stubView = view.findViewById(stubId);
            // Once inflated, a ViewStub is removed from the hierarchy, so a second bind on the
            // same view finds no stub and skips this.
            if (stubView != null) {
                stubView.inflate().setVisibility(View.VISIBLE);
            }
        }

        maskLayout = view.findViewById(R.id.feed_mask_layout);
        if (maskLayout != null) {
            maskLayout.bindFeed(item, this);
            maskLayout.setPageInfo(itemPosition, getTagPosition());
            // The hook runs only when the mask layout exists, so subclass overrides get a non-null
            // argument from here.
            onMaskLayoutBound(maskLayout);
        }

        if (listener != null) {
            int position = getTagPosition();
            // Only the page at position 0 reports itself as selected at bind time, presumably
            // because no page-change event fires for the first page.
            if (position == 0) {
                listener.onPageSelected(position, view, true);
            }
        }

        return view;
    }

    @Override
    public void reportTick(String feedId, int action) {
        if (maskLayout != null) {
            // Forwards the like report to the mask layout, which decides whether it applies to
            // this feed id.
            maskLayout.clickLikeIfSame(feedId, action);
        }
    }

    @Override
    public void onFinished() {
        if (maskLayout != null) {
            maskLayout.playEndAnimation();
        }
    }

    @Override
    public void onProgress(long position, long duration) {
        // do nothing
    }

    @Override
    public void onRelease() {
        // do nothing
    }

    @Override
    public void onItemAttached(View view) {
        super.onItemAttached(view);
    }

    @Override
    public void onItemVisibilityChanged(View view, int visibility) {

    }

    @Override
    public void onCommentClick(View view) {
        if (feedHost != null) {
            // Assumes the bound item is a NewsFeedItem, which provideView guarantees before it
            // binds anything.
            feedHost.onFeedItemClicked((NewsFeedItem) item);
        }
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public double getVisibleRatio(int visibility, int widthHeight) {
        return 0;
    }

    public abstract void bindImage(DetailFeedImage detailImage, NewsFeedItem item);

    /**
     * Empty by default; subclasses override it to attach extra behaviour to the bound mask.
     */
    protected void onMaskLayoutBound(DetailFeedMaskLayout maskLayout) {

    }


}
