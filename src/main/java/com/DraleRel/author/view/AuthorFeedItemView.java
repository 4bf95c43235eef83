/*
 * Reports a feed card impression to the stat dispatcher each time a visibility change arrives as
 * VISIBLE, using the feed item and label given earlier through setReportData. Until that data is
 * set, impressions are skipped.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class AuthorFeedItemView extends FrameLayout{

   private NewsFeedItem feedItem;
   public String reportLabel;

   public AuthorFeedItemView(Context context) {
      super(context);
   }

   public AuthorFeedItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public AuthorFeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onVisibilityChanged(View changedView, int visibility) {
      super.onVisibilityChanged(changedView, visibility);

      //只报告显示出来的item,所以在这里上报
      if (visibility == VISIBLE) {
         // This also fires when an ancestor becomes visible, so one card can report more than
         // once.
         reportFeedShow("feedcard_show", feedItem);
      }
   }

   public void setReportData(NewsFeedItem feedItem, String reportLabel) {
      this.feedItem = feedItem;
      this .reportLabel = reportLabel;
   }

   protected void reportFeedShow(String eventName, NewsFeedItem feedItem) {
      if (TextUtils.isEmpty(eventName)) return;
      if (feedItem == null) return;
      String urlExtra = feedItem.getReportExtra();
      // The position comes from the view's video_list_item_postion tag; for example, an Integer 3
      // becomes "3". Without the tag, the report carries "-1".
      Object tagObject = getTag(R.id.video_list_item_postion);
      String position = "-1";
      if (tagObject != null) {
         position = String.valueOf(tagObject);
      }
      StatDispatcher.report(eventName,
            new StatEntity(feedItem.feed_id,
                  reportLabel,
                  feedItem.getItemType().getName(),
                  urlExtra,
                  position));
   }
}
