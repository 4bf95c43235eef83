/*
 * Shows the circle (topic) card attached to a feed item in one of two styles, sends a show stat
 * when a style is displayed, and opens the circle detail on tap. bind hides both styles, fills the
 * shared text and image views from the item's topic, then reveals the style chosen by showstyle.
 * It keeps circleId, feedId and showStyleName, which onClick and trackEvent read later.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.FeedTopic;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.view.TopicAvatarList;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedCircelLayout extends RelativeLayout implements View.OnClickListener {

    private View style1Layout;
    private View style2Layout;

    private TextView titleView;
    private TextView nameView;
    private TopicAvatarList avatarList;
    private TextView descView;

    private SimpleDraweeView imageView;

    private String circleId;

    private String feedId;

    private String showStyleName;

    public FeedCircelLayout(Context context) {
        super(context);
    }

    public FeedCircelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCircelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both style containers are used in bind without null checks, so the layout must include
        // them; the other views are optional.
        style1Layout = findViewById(R.id.style1_layout);
        style2Layout = findViewById(R.id.style2_layout);
        titleView = findViewById(R.id.tv_circle);
        nameView = findViewById(R.id.tv_circle_name);
        descView = findViewById(R.id.tv_circle_desc);
        imageView = findViewById(R.id.circel_img);

        avatarList = findViewById(R.id.chat_avatar_list);
    }

    public void bind(NewsFeedItem feedItem) {
        // Both styles are hidden first, so a null item or topic leaves the whole card hidden.
        style1Layout.setVisibility(GONE);
        style2Layout.setVisibility(GONE);
        if (feedItem == null || feedItem.topic_info == null) {
            return;
        }

        circleId = String.valueOf(feedItem.topic_id);
        feedId = feedItem.feed_id;

        FeedTopic feedTopic = feedItem.topic_info;
        // Each field is written only when its value is non-empty, so an empty value leaves the
        // text or image from an earlier bind in place.
        if (!TextUtils.isEmpty(feedTopic.name)) {
            if (titleView != null) {
                titleView.setText(feedTopic.name);
            }
            if (nameView != null) {
                nameView.setText(feedTopic.name);
            }
        }

        if (descView != null && !TextUtils.isEmpty(feedTopic.description)) {
            descView.setText(feedTopic.description);
        }

        if (avatarList != null && feedTopic.avatars != null && !feedTopic.avatars.isEmpty()) {
            avatarList.setAvatars(feedTopic.avatars, 3, 3);
        }

        if (imageView != null && !TextUtils.isEmpty(feedTopic.img)) {
            ImageLoader.load(imageView, feedTopic.img);
        }

        boolean trackEvent = false;

        // Only showstyle 1 or 2 reveals a layout and sends circle_show; any other value shows
        // nothing and keeps the previous showStyleName.
        if (feedTopic.showstyle == 1) {
            style1Layout.setVisibility(View.VISIBLE);
            style1Layout.setOnClickListener(this);
            showStyleName = "normal";
            trackEvent = true;
        } else if (feedTopic.showstyle == 2) {
            style2Layout.setVisibility(View.VISIBLE);
            style2Layout.setOnClickListener(this);
            showStyleName = "bigcard";
            trackEvent = true;
        }

        if (trackEvent) {
            trackEvent("circle_show");
        }


    }


    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }
        // Opens the detail only when both ids from the last bind are non-empty.
        if ((v == style1Layout || v == style2Layout) && !TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(feedId)) {
            Navigator.openCircleDetail(v.getContext(), circleId, "", feedId, false);
            trackEvent("circle_click");
        }
    }


    /**
     * Reports the circle id and the style name from the last bind.
     */
    public void trackEvent(String eventName) {
        StatDispatcher.dispatch(eventName, new StatEntity(circleId, showStyleName));
    }
}
