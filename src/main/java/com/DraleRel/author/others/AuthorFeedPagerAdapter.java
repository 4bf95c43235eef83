/*
 * Feeds a ViewPager a fixed list of author feed views and forwards configuration and load calls to
 * every view in that list. The one-argument constructor builds posted, trend and liked pages at
 * positions 0 to 2, and the two-argument one builds a single trend page. Views are created once
 * and reused: instantiateItem returns the list entry itself and adds it to the container only
 * while it has no parent. Positions, the index of getFeedView and the type of loadPage all refer
 * to this list order.
 */
package com.DraleRel.author.others;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.DraleRel.author.callback.AuthorLoadCallback;
import com.DraleRel.author.view.AuthorFeedView;
import com.DraleRel.author.view.AuthorLikedFeedView;
import com.DraleRel.author.view.AuthorPostedFeedView;
import com.DraleRel.author.view.AuthorTrendFeedView;

import java.util.ArrayList;
import java.util.List;

public class AuthorFeedPagerAdapter extends PagerAdapter {
    private String reportLabelPrefix = "";
    private List<AuthorFeedView> feedViews = new ArrayList<>();

    public AuthorFeedPagerAdapter(Context context) {
        feedViews.add(new AuthorPostedFeedView(context));
        feedViews.add(new AuthorTrendFeedView(context));
        feedViews.add(new AuthorLikedFeedView(context));
    }

    /**
     * The single page here is the trend feed, so index 0 means trend with this constructor.
     */
    public AuthorFeedPagerAdapter(Context mContext, boolean isMe) {
        feedViews.add(new AuthorTrendFeedView(mContext));
    }

    /**
     * The suffix depends on the view's type. With the prefix "author", the labels are
     * "authorpost", "authortrend" and "authorlike".
     */
    public void setReportLabelPrefix(String prefix) {
        reportLabelPrefix = prefix;

        if (feedViews != null && !feedViews.isEmpty()) {
            for (AuthorFeedView authorFeedView : feedViews) {
                if (authorFeedView instanceof AuthorPostedFeedView) {
                    authorFeedView.setReportLabel(reportLabelPrefix + "post");
                } else if (authorFeedView instanceof AuthorLikedFeedView) {
                    authorFeedView.setReportLabel(reportLabelPrefix + "like");
                } else if (authorFeedView instanceof AuthorTrendFeedView) {
                    authorFeedView.setReportLabel(reportLabelPrefix + "trend");
                }
            }
        }
    }

    public void setFeedLoadResultListener(AuthorLoadCallback listener) {
        if (feedViews != null) {
            for (AuthorFeedView feedView : feedViews) {
                if (feedView != null) {
                    feedView.setFeedLoadResultListener(listener);
                }
            }
        }
    }
    
    @Override
    public int getCount() {
        return feedViews == null ? 0 : feedViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Out-of-range positions fall to PagerAdapter's default, which throws
        // UnsupportedOperationException.
        if (position < 0 || position >= feedViews.size()) {
            return super.instantiateItem(container, position);
        }
        
        View item = feedViews.get(position);
        // Skipping views that already have a parent avoids the IllegalStateException that addView
        // throws for a child already attached elsewhere.
        if (item.getParent() == null) {
            container.addView(item);
        }
        
        return item;
    }

    /**
     * Despite only receiving an id, this triggers loadFeed on every page, not just the visible
     * one.
     */
    public void setAuthorId(String authorId) {
        if (feedViews != null && !feedViews.isEmpty()) {
            for (AuthorFeedView feedView : feedViews) {
                if (feedView != null) {
                    feedView.loadFeed(authorId);
                }
            }
        }
    }

    /**
     * Calls resetFeed with the author id on every page.
     */
    public void loadFeeds(String authorId) {
        if (feedViews != null && !feedViews.isEmpty()) {
            for (AuthorFeedView feedView : feedViews) {
                if (feedView != null) {
                    feedView.resetFeed(authorId);
                }
            }
        }
    }

    /**
     * Calls clearFeed on every page; no new load is started here.
     */
    public void refreshAll() {
        if (feedViews != null && !feedViews.isEmpty()) {
            for (AuthorFeedView feedView : feedViews) {
                if (feedView != null) {
                    feedView.clearFeed();
                }
            }
        }
    }

    public void setIsMySafe(boolean isMySafe) {
        if (feedViews != null && !feedViews.isEmpty()) {
            for (AuthorFeedView feedView : feedViews) {
                if (feedView != null) {
                    feedView.setIsMySafe(isMySafe);
                }
            }
        }
    }

    /**
     * Refreshes only position 0, which is the posted feed in the three-page adapter and the trend
     * feed in the single-page one.
     */
    public void loadFirstFeed(String authorId) {
        if (feedViews != null && !feedViews.isEmpty()) {
            AuthorFeedView authorFeedView = feedViews.get(0);
            if (authorFeedView != null) {
                authorFeedView.refreshFeed(authorId);
            }
        }
    }

    /**
     * type is a list index. An out-of-range type yields null and changes nothing. In the
     * three-page adapter, type 2 (liked) is filtered out below.
     */
    public void loadPage(int type, String itemId, int category) {
        if (feedViews != null && !feedViews.isEmpty()) {
            AuthorFeedView feedViewByType = getFeedView(type);
            if (feedViewByType != null) {
                // Only the posted and trend feeds are updated here.
                if (feedViewByType instanceof AuthorPostedFeedView || feedViewByType instanceof AuthorTrendFeedView) {
                    feedViewByType.removeFeedItem(itemId, category);
                }
            }
        }
    }

    /**
     * Returns null for a missing list or an out-of-range index instead of throwing.
     */
    public AuthorFeedView getFeedView(int index) {
        if (feedViews == null) {
            return null;
        }

        if (index >= 0 && index < feedViews.size()) {
            return feedViews.get(index);
        }

        return null;
    }
}
