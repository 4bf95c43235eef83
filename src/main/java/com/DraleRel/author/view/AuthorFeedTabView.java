/*
 * Hosts an author's feed pages in a ViewPager under three tabs: post at page 0, trend at page 1
 * and like at page 2. It keeps the tab styling, indicators and count labels in step with the
 * pager. A tab click moves the pager. Each page change restyles the tabs, reports a tab-show stat
 * and stops any feed player exposed by the host context. Counts arrive from the pager adapter
 * through AuthorLoadCallback, whose three methods serve as per-tab counters, and are passed on to
 * an optional outer listener.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.DraleRel.R;
import com.DraleRel.author.callback.AuthorLoadCallback;
import com.DraleRel.author.others.AuthorFeedPagerAdapter;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.view.ScrollChecker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

/**
 * 贴子 点赞 tab
 */
public class AuthorFeedTabView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, AuthorLoadCallback, ScrollChecker.ScrollableViewProvider {

   private TextView postTab;

   private View postIndicator;
   private TextView likeTab;

   private View likeIndicator;
   private TextView trendTab;

   private View trendIndicator;
   private ViewPager pager;

   /**
    * Last counts shown on the post and trend tabs. The like count is displayed but not stored, so
    * removals never change it.
    */
   private int postCount;
   private int trendCount;

   private AuthorFeedPagerAdapter adapter;

   /**
    * Optional outer listener; it receives each count after this view has updated its own tab text.
    */
   private AuthorLoadCallback feedLoadListener;

   /**
    * Sent with every tab-show stat, and empty until set.
    */
   private String reportLabelPrefix = "";

   /**
    * Keeps the prefix for stat reports and passes it on to the adapter, which exists from
    * construction onward.
    */
   public void setReportLabelPrefix(final String reportLabelPrefix) {
      this.reportLabelPrefix = reportLabelPrefix;
      if (adapter != null) {
         adapter.setReportLabelPrefix(this.reportLabelPrefix);
      }
   }

   public AuthorFeedTabView(Context context) {
      this(context, null);
   }

   public AuthorFeedTabView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public AuthorFeedTabView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initView();
   }

   private void initView() {
      setOrientation(LinearLayout.VERTICAL);
      setBackgroundColor(getResources().getColor(R.color.white));
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_post_and_like_feed, this, true);
      postTab = findViewById(R.id.post_tab);
      postTab.setOnClickListener(this);
      likeTab = findViewById(R.id.like_tab);
      likeTab.setOnClickListener(this);
      trendTab = findViewById(R.id.trend_tab);
      trendTab.setOnClickListener(this);

      postIndicator = findViewById(R.id.indicator_post);
      likeIndicator = findViewById(R.id.indicator_like);
      trendIndicator = findViewById(R.id.indicator_trend);

      pager = (ViewPager) findViewById(R.id.author_feed_pager);
      adapter = new AuthorFeedPagerAdapter(getContext());
      adapter.setFeedLoadResultListener(this);
      pager.setAdapter(adapter);
      pager.addOnPageChangeListener(this);
      // A limit of 2 with three pages keeps every page alive from any position, so switching tabs
      // does not rebuild a page.
      pager.setOffscreenPageLimit(2);

      // Applies page-0 styling and fires the first tab-show stat. That first stat carries the
      // empty default authorId and prefix, because their setters can only run after construction.
      onPageSelected(0);
   }

   @Override
   public void onClick(View v) {
      // The trend tab maps to page 1 and the like tab to page 2, matching the order used in
      // onPageSelected.
      int i = v.getId();
      if (i == R.id.post_tab) {
         selectTab(0);
      } else if (i == R.id.trend_tab) {
         selectTab(1);
      } else if (i == R.id.like_tab) {
         selectTab(2);
      }
   }

   private void selectTab(int index) {
      // The upper bound is the number of child views the pager currently holds, not the adapter's
      // page count. An index at or past it is ignored, and so is a click on the page already
      // shown.
      if (pager != null && index >= 0 && index < pager.getChildCount()) {
         int current = pager.getCurrentItem();
         if (current != index) {
            pager.setCurrentItem(index);
         }
      }
   }

   public void loadFeedPage(String authorId) {
      if (adapter != null) {
         adapter.setAuthorId(authorId);
      }
   }

   public void refreshFeedPage(String authorId) {
      if (adapter != null) {
         adapter.loadFeeds(authorId);
      }
   }

   /**
    * 重置Tab+ 重置所有页面到初始状态
    */
   public void resetTabs() {
      // Both counts return to zero and every label loses its number before the adapter refreshes
      // its pages.
      postCount = 0;
      trendCount = 0;

      postTab.setText(getResources().getString(R.string.author_feed_post));
      trendTab.setText(getResources().getString(R.string.author_feed_trend));
      likeTab.setText(getResources().getString(R.string.author_feed_like));
      if (adapter != null) {
         adapter.refreshAll();
      }
   }

   public void setIsMySafe(boolean isMySafe) {
      if (adapter != null) {
         adapter.setIsMySafe(isMySafe);
      }
   }

   public void reloadFeed(String userId) {
      if (adapter != null) {
         adapter.loadFirstFeed(userId);
      }
   }

   //*****************  interfaces **********************//

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   /**
    * A position outside 0 to 2 leaves every tab as it was and reports an empty tab name.
    */
   @Override
   public void onPageSelected(int position) {
      String tabName = "";
      if (position == 0) {
         postTab.setSelected(true);
         trendTab.setSelected(false);
         likeTab.setSelected(false);

         setTabBold(postTab, true);
         setTabBold(trendTab, false);
         setTabBold(likeTab, false);

         postIndicator.setVisibility(VISIBLE);
         trendIndicator.setVisibility(GONE);
         likeIndicator.setVisibility(GONE);
         tabName = "post";
      } else if (position == 1) {
         postTab.setSelected(false);
         trendTab.setSelected(true);
         likeTab.setSelected(false);

         setTabBold(postTab, false);
         setTabBold(trendTab, true);
         setTabBold(likeTab, false);

         postIndicator.setVisibility(GONE);
         trendIndicator.setVisibility(VISIBLE);
         likeIndicator.setVisibility(GONE);

         tabName = "moment";
      } else if (position == 2) {
         postTab.setSelected(false);
         trendTab.setSelected(false);
         likeTab.setSelected(true);

         setTabBold(postTab, false);
         setTabBold(trendTab, false);
         setTabBold(likeTab, true);

         postIndicator.setVisibility(GONE);
         trendIndicator.setVisibility(GONE);
         likeIndicator.setVisibility(VISIBLE);
         tabName = "like";
      }

      //曝光埋点
      StatDispatcher.report("user_tab_show", new StatEntity(tabName, authorId, reportLabelPrefix));

      //自动停止播放
      notifyPlayer();
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public View getScrollableView() {
      // The instanceof test also rejects a null page; in that case null is returned, so callers
      // find no scrollable child.
      int position = pager.getCurrentItem();
      AuthorFeedView current = adapter.getFeedView(position);
      if (current instanceof ScrollChecker.ScrollableViewProvider) {
         return current.getScrollableView();
      }
      return null;
   }

   /**
    * Carries the post count, because AuthorFeedView routes a posted-feed page's count to this
    * method. For example, a count of 12 shows the post string followed by " 12", and postCount
    * becomes 12.
    */
   @Override
   public void onLoadStart(int count) {
      if (postTab != null) {
         postTab.setText(getResources().getString(R.string.author_feed_post) + " " + count);
         postCount = count;
      }

      if (feedLoadListener != null) {
         feedLoadListener.onLoadStart(count);
      }
   }

   /**
    * Carries the like count, which is shown but not stored.
    */
   @Override
   public void onLoadSuccess(int count) {
      if (likeTab != null) {
         likeTab.setText(getResources().getString(R.string.author_feed_like) + " " + count);
      }
      if (feedLoadListener != null) {
         feedLoadListener.onLoadSuccess(count);
      }
   }

   /**
    * Carries the trend count, which is shown and also stored so later removals can decrement it.
    */
   @Override
   public void onLoadFailed(int count) {
      if (trendTab != null) {
         trendTab.setText(getResources().getString(R.string.author_feed_trend) + " " + count);
         trendCount = count;
      }

      if (feedLoadListener != null) {
         feedLoadListener.onLoadFailed(count);
      }
   }

   /**
    * Adjusts only the label of the page currently shown; on the like page no count changes.
    * Example: a postCount of 1 becomes 0, so the post tab falls back to its plain label. The clamp
    * keeps an extra removal at 0 rather than -1. The adapter is then told the page, feed id and
    * index.
    */
   public void removeFeedItem(String feed_id, int itemIndex) {
      int currentPage = pager.getCurrentItem();
      if (currentPage == 0) {
         if (postTab != null) {
            postCount -= 1;
            postCount = postCount < 0 ? 0 : postCount;

            if (postCount > 0) {
               postTab.setText(getResources().getString(R.string.author_feed_post) + " " + postCount);
            } else {
               postTab.setText(getResources().getString(R.string.author_feed_post));
            }
         }

      } else if (currentPage == 1) {
         if (trendTab != null) {
            trendCount -= 1;
            trendCount = trendCount < 0 ? 0 : trendCount;
            if (trendCount > 0) {
               trendTab.setText(getResources().getString(R.string.author_feed_trend) + " " + trendCount);
            } else {
               trendTab.setText(getResources().getString(R.string.author_feed_trend));
            }
         }
      }

      if (adapter != null) {
         adapter.loadPage(currentPage, feed_id, itemIndex);
      }
   }

   /**
    * Fake bold thickens the strokes through the paint without swapping the typeface.
    */
   private void setTabBold(TextView txView, boolean bold) {
      TextPaint paint = txView.getPaint();
      paint.setFakeBoldText(bold);
   }

   /**
    * Runs on every page selection; only a host context that implements FeedPlayerCallback is told
    * to stop.
    */
   private void notifyPlayer() {
      FeedPlayerCallback player = getPlayerProxy();
      if (null != player) {
         player.onPlayerStop();
      }
   }

   private FeedPlayerCallback getPlayerProxy() {
      Context ctx = getContext();
      FeedPlayerCallback proxy = null;

      if (ctx != null && ctx instanceof FeedPlayerCallback) {
         proxy = (FeedPlayerCallback) ctx;
      }

      return proxy;
   }

   public void setFeedLoadResultListener(AuthorLoadCallback callback) {
      feedLoadListener = callback;
   }

   /**
    * Used only as the author field of tab-show stats; it is not passed to the adapter.
    */
   private String authorId = "";
   public void setAuthorId(String authorId){
      this.authorId = authorId;
   }
}
