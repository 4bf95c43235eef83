/*
 * Hot-join topic item that adds a formatted participation count to the image and name its base
 * class binds.
 */
package com.DraleRel.home.view.hashtag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.topics.HashTagTopicBean;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class HashTagHotJoinLayout extends HashTagHotLayout {
    public HashTagHotJoinLayout(Context context) {
        super(context);
    }

    public HashTagHotJoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagHotJoinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates its own item layout and returns null for a null context. The result is typed as the
     * base class, which is what the header's render loop uses.
     */
    public static HashTagHotLayout create(Context context) {
        if (context == null) {
            return null;
        }
        return (HashTagHotLayout) inflate(context, R.layout.layout_hashtag_hotjoin_view_item,
                null);
    }

    @Override
    protected String getLable() {
        // Label attached to this item's show and click stats; it matches the header's key for the
        // same section.
        return "participate";
    }

    @Override
    public void bind(HashTagTopicBean bean) {
        if (bean == null) {
            return;
        }
        // The base bind stores the topic for clicks, loads the image and name, and sends the show
        // stat before the count is filled.
        super.bind(bean);
        TextView tvdiscussnum = (TextView) findViewById(R.id.topic_discussnum);
        if (tvdiscussnum != null) {
            // The count is formatted by ScreenUtils.formatCount and inserted into the
            // hashtag_joint_count format string.
            tvdiscussnum.setText(String.format(getResources().getString(R.string
                    .hashtag_joint_count), ScreenUtils.formatCount(bean.getDiscussNum())));
        }
    }
}
