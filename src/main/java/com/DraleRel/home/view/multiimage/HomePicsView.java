/*
 * Binds image URLs to the image children of a grid and reports taps on them. The children are
 * found by the tags "thumb_img1" to "thumb_imgN". Each child is sized through an overridable hook,
 * loaded, and tagged with its URL and index. Its clicks are sent on to one listener, which gets
 * the index back.
 */
package com.DraleRel.home.view.multiimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomePicsView extends GridLayout implements View.OnClickListener {
    public HomePicsView(Context context) {
        super(context);
    }

    public HomePicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public interface OnImageClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The one receiver of image taps; while it is null, taps are dropped.
     */
    private OnImageClickListener listener;

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * A precondition is that images has at least limit entries whenever the matching tagged child
     * exists, since get(i-1) throws otherwise. If a tag is missing from the layout, that index is
     * skipped.
     */
    public void bindImages(ListItem data, List<String> images, int limit) {
        for(int i=1;i<=limit;i++){
            // The children are numbered from 1, so the tag "thumb_img3" maps to position 2.
            SimpleDraweeView imageView = findViewWithTag("thumb_img"+String.valueOf(i));
            if (imageView != null) {
                int position = i-1;
                sizeChild(imageView, position, limit);
                String picture = images.get(position);
                ImageLoader.display(imageView, picture);
                // Keyed tags are kept apart from the plain tag that findViewWithTag matches, so
                // the child can still be found when it is bound again.
                imageView.setTag(R.id.home_imgitem_url, picture);
                imageView.setTag(R.id.home_imgitem_postion, position);
                imageView.setOnClickListener(this);
            }
        }
    }

    /**
     * This hook does nothing here; subclasses set the child size before the image loads.
     */
    protected void sizeChild(View child, int position, int limit) {

    }

    @Override
    public void onClick(View v) {
        // The position comes from the keyed tag set in bindImages. Views that were never bound
        // carry no such tag and are ignored.
        Object postion = v.getTag(R.id.home_imgitem_postion);
        if (postion != null && postion instanceof Integer ) {
            if (listener != null) {
                listener.onItemClick(v, (Integer) postion);
            }
        }
    }
}
