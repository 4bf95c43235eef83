/*
 * A section header for a feed that shows a topic title and, when the topic id is non-zero, becomes
 * clickable to open that topic's circle detail screen. bindTopic stores the id and index, fills
 * the title, hides the "more" icon and text when the id is 0, and may report a show event. onClick
 * navigates and reports a click. Both events go through reportEvent, which reads the stored index
 * and topic id, so bindTopic must run before either.
 */
package com.DraleRel.banner.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class DoubleFeedHeader extends RelativeLayout implements View.OnClickListener {
    public DoubleFeedHeader(Context context) {
        super(context);
    }

    public DoubleFeedHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleFeedHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero means no linked topic: the header then gets no click listener and sends no show event.
     */
    public int topicId;
    public int index;

    public void bindTopic(String title, int topicId, int index) {
        this.topicId = topicId;
        this.index = index;
        TextView txtName = findViewById(R.id.topic_name);
        if (txtName != null) {
            txtName.setText(title);
        }
        View moreIcon = findViewById(R.id.more_icon);
        if (moreIcon != null && topicId == 0) {
            moreIcon.setVisibility(GONE);
        }
        View moreText = findViewById(R.id.more_text);
        if (moreText != null && topicId == 0) {
            moreText.setVisibility(GONE);
        }
        if (topicId != 0) {
            setOnClickListener(this);
        }

        // A show is reported only when both values are non-zero, so binding with index 0 sends
        // nothing, while a later click still reports index 0.
        if (topicId != 0 && index != 0) {
            reportEvent("show");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == this) {
            Navigator.openCircleDetail(view.getContext(), String.valueOf(topicId), "");
            reportEvent("click");
        }
    }

    public void reportEvent(String type) {
        StatDispatcher.dispatch("longvideo_topic", new StatEntity(type, String.valueOf(index), String.valueOf(topicId)));
    }
}
