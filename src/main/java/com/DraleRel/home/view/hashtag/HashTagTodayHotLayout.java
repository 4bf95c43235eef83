/*
 * Today-hot topic item that extends the base binding with an intro line plus formatted discussion
 * and read counts.
 */
package com.DraleRel.home.view.hashtag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.topics.HashTagTopicBean;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class HashTagTodayHotLayout extends HashTagHotLayout {
    public HashTagTodayHotLayout(Context context) {
        super(context);
    }

    public HashTagTodayHotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagTodayHotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same pattern as the hot-join item: it inflates its own layout, returns null for a null
     * context and is typed as the base class.
     */
    public static HashTagHotLayout create(Context context) {
        if (context == null) {
            return null;
        }
        return (HashTagHotLayout) inflate(context, R.layout.layout_hashtag_todayhot_view_item,
                null);
    }

    @Override
    protected String getLable() {
        // Matches the daily key the header uses when this section's title is clicked.
        return "daily";
    }

    @Override
    public void bind(HashTagTopicBean bean) {
        if (bean == null) {
            return;
        }
        // The base bind runs first to keep the topic and send the show stat; then this class fills
        // its extra text fields.
        super.bind(bean);
        TextView tvintro = (TextView) findViewById(R.id.topic_intro);
        if (tvintro != null) {
            tvintro.setText(bean.getIntro());
        }
        TextView tvdiscussnum = (TextView) findViewById(R.id.topic_discussnum);
        if (tvdiscussnum != null) {
            // The discussion count uses hashtag_discuss_count and the read count below uses
            // hashtag_read_count, each with its number passed through ScreenUtils.formatCount.
            tvdiscussnum.setText(String.format(getResources().getString(R.string
                    .hashtag_discuss_count), ScreenUtils.formatCount(bean.getDiscussNum())));
        }
        TextView tvreadnum = (TextView) findViewById(R.id.topic_readnum);
        if (tvreadnum != null) {
            tvreadnum.setText(String.format(getResources().getString(R.string.hashtag_read_count),
                    ScreenUtils.formatCount(bean.getReadNum())));
        }
    }
}
