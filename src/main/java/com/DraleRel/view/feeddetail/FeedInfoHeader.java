/*
 * Header card for the topic a feed item belongs to. bindViews finds the cover, name, heat and
 * description views and makes the whole card clickable. bindTopic fills those views from the
 * item's topic_info, and a tap opens that topic's detail screen using the item stored by
 * bindTopic.
 */
package com.DraleRel.view.feeddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedInfoHeader extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView coverView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView hotView;

    private NewsFeedItem topicItem;

    public FeedInfoHeader(Context context) {
        super(context);
    }

    public FeedInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindViews() {
        coverView = findViewById(R.id.theme_image);
        nameView = findViewById(R.id.theme_name);
        hotView = findViewById(R.id.theme_fire);
        descriptionView = findViewById(R.id.theme_title);

        setOnClickListener(this);
    }

    /**
     * Items without topic_info are skipped, keeping the earlier content and click target. Each
     * field is written only when both its view and its value exist, so a null name or description
     * leaves the text from a previous bind on screen.
     */
    public void bindTopic(NewsFeedItem topic) {
        if (topic == null || topic.topic_info == null) {
            return;
        }

        this.topicItem = topic;

        if (coverView != null && topic.topic_info.img != null) {
            ImageLoader.loadImage(coverView, topic.topic_info.img);
        }

        if (nameView != null && topic.topic_info.name != null) {
            nameView.setText(topic.topic_info.name);
        }

        if (descriptionView != null && topic.topic_info.description != null) {
            descriptionView.setText(topic.topic_info.description);
        }

        // The heat count is shown only when it is positive; for example, hot 0 hides the view.
        if (hotView != null && topic.topic_info.hot > 0) {
            hotView.setVisibility(VISIBLE);
            hotView.setText(String.valueOf(topic.topic_info.hot));
        }
        else {
            hotView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Only clicks on the card itself count, since bindViews registers the listener on this
        // view alone. The topic_id is passed as a string, and the remaining arguments are fixed
        // empty strings and false.
        if (v == this) {
            if (topicItem != null) {
                Navigator.openCircleDetail(getContext(), String.valueOf(topicItem.topic_id), "", "", false);
            }
        }
    }
}
