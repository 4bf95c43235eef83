/*
 * Wraps a FeedDetailLayout child inside a slide-to-close container and exposes it through the
 * FeedPreviewView interface. After inflation, the child with id detail_view_layout becomes the
 * sliding view and also receives every preview call. Before onFinishInflate runs that child is
 * null, so each forwarding method does nothing or returns null. Closing the slider hides the
 * detail layout, and visibility changes are mirrored onto it. getView returns this wrapper rather
 * than the inner layout, so callers add and remove the whole container.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.detail.callback.ChangeParentListener;
import com.DraleRel.detail.callback.ClosedListener;
import com.DraleRel.detail.callback.FeedPreviewView;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.peldavo.gids.baselibs.UI.widgets.SliderCloseView;

public class SliderRightFeedDetailLayout extends SliderCloseView implements FeedPreviewView {
    private FeedDetailLayout detailLayout;

    public SliderRightFeedDetailLayout(Context context) {
        super(context);
    }

    public SliderRightFeedDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderRightFeedDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup must succeed before setSlideView and the intercept checker are set up,
        // because both rely on the same child.
        this.detailLayout = findViewById(R.id.detail_view_layout);
        setSlideView(this.detailLayout);
        // The checker calls canClose on each check, so it returns whatever the detail layout's
        // isDragging reports at that moment.
        setInterceptChecker(() -> canClose());
    }

    private boolean canClose() {
        return this.detailLayout.isDragging();
    }

    @Override public void onClose() {
        super.onClose();
        // The slider's own close handling runs first, and then the inner layout is hidden too; the
        // null check covers a close that happens before inflation.
        if (this.detailLayout != null) this.detailLayout.hide();
    }

    @Override public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Mirrors the visibility onto the inner layout, so hiding the wrapper also sets the detail
        // layout's own visibility to the same value.
        if (this.detailLayout != null) this.detailLayout.setVisibility(visibility);
    }

    @Override public void onRecycle() {
        // Does not call super; recycling only switches the detail layout back to showing its
        // content.
        if (this.detailLayout != null) this.detailLayout.showContent();
    }

    @Override public ViewGroup getContentView() {
        if (this.detailLayout != null) return this.detailLayout.getContentView();
        return null;
    }

    @Override public void layoutPreview(Size size, ViewGroup parentGroup) {
        if (this.detailLayout != null) this.detailLayout.applyContentSize(size, parentGroup);
    }

    @Override public void bindPreview(Size size, ViewGroup container, View view, NewsFeedItem data) {
        if (this.detailLayout != null) this.detailLayout.show(size, container, view, data);
    }

    @Override public void attachPreview(ViewGroup sourcePlayView, View itemView, NewsFeedItem data) {
        if (this.detailLayout != null) this.detailLayout.animateShow(sourcePlayView, itemView, data);
    }

    @Override public void setClosedListener(ClosedListener listener) {
        if (this.detailLayout != null) this.detailLayout.setClosedListener(listener);
    }

    @Override public void setChangeParentListener(ChangeParentListener listener) {
        if (this.detailLayout != null) this.detailLayout.setChangeParentListener(listener);
    }

    @Override public View getView() {
        return this;
    }
}
