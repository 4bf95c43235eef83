/*
 * Represents one recommended-topic tile: create inflates the tile layout, whose root must be a
 * TopicRecItem for the cast to succeed, and bind fills the tile's name text and cover image from
 * an InterestItem.
 */
package com.DraleRel.home.view.topicrec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.topics.InterestItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicRecItem extends RelativeLayout {
    private InterestItem interestItem;

    public TopicRecItem(Context context) {
        super(context);
    }

    public TopicRecItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicRecItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with no parent, so the tile has no layout params until a caller adds it with its
     * own.
     */
    public static TopicRecItem create(Context context) {
        return (TopicRecItem) inflate(context,
                R.layout.layout_topicrec_item, null);
    }

    /**
     * Stores the item, then copies its theme name and image into the views. A view missing from
     * the layout is skipped, but a null item fails as soon as a present view is filled.
     */
    public void bind(InterestItem interestItem) {
        this.interestItem = interestItem;
        TextView title_tv = (TextView) findViewById(R.id.topic_name);
        if (null != title_tv) {
            title_tv.setText(this.interestItem.themeName);
        }
        SimpleDraweeView photo_siv = (SimpleDraweeView) findViewById(R.id.topic_cover);
        if (null != photo_siv) {
            ImageLoader.load(photo_siv, this.interestItem.img);
        }
    }
}
