/*
 * Inflates the feed info panel and fills its title from a feed item. The panel is hidden when the
 * item has no title. Otherwise the title is rendered as HTML with a line limit that depends on the
 * item type and a debug preference; with the debug preference set, the author, feed and topic ids
 * are appended to the text.
 */
package com.DraleRel.detail.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.view.expand.UrlSpanTextView;

public class FeedInfoHolder implements View.OnClickListener {

    private ConstraintLayout rootView;
    private UrlSpanTextView titleView;

    public FeedInfoHolder(Context context, NewsFeedItem topFeedItem, ViewGroup parent) {
        rootView = (ConstraintLayout) LayoutInflater.from(context).inflate(
                R.layout.detail_feed_info, parent, false);

        // Binds right away, so the panel is ready as soon as the constructor returns.
        bindRootView(rootView, topFeedItem);
    }

    public View bindRootView(View root, NewsFeedItem item) {
        if (root == null || item == null) {
            return root;
        }

        titleView = root.findViewById(R.id.title);

        // bindTitle works on the rootView field, not on the root argument, so this relies on the
        // constructor having set that field.
        bindTitle(item);

        return root;
    }

    public void bindTitle(NewsFeedItem item) {
        // Needs a non-null item; an empty or null title hides the whole panel.
        if (TextUtils.isEmpty(item.title)) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);

            if (titleView != null) {
                StringBuffer sb = new StringBuffer(item.title);
                boolean showAll = AppPrefsCache.isDebugDetailShowFeedInfo();

                // Text-only items show every line, other items show 10 lines with the debug flag
                // on, and 2 otherwise.
                int maxLines = 2;
                if (item.getItemType() == HomeItemType.TYPE_TEXT) {
                    maxLines = Integer.MAX_VALUE;
                } else if (showAll) {
                    maxLines = 10;
                }
                titleView.setMaxLines(maxLines);

                if (showAll) {
                    sb.append("\n");
                    // Expects author_info to be present whenever the debug flag is on.
                    sb.append("AuthorId: ").append(item.author_info.id).append("\n");
                    sb.append("FeedId: ").append(item.feed_id).append("\n");
                    sb.append("TopicId: ").append(item.topic_id).append("\n");
                }
                titleView.setHtmlText(sb.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public View getView() {
        return rootView;
    }

}
