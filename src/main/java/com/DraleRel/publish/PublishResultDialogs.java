/*
 * Picks the guide dialog shown after a publish returns: a join-group invitation that opens a
 * WhatsApp group link, or a share prompt for the published item. A counter in the
 * "dralerel_config" preferences decides the route. Once the counter reaches 5, the share guide is
 * shown for any result. Below that, a successful result for request code 100 fetches the group URL
 * and shows the join guide when the data is valid, falling back to the share guide. Each join
 * guide display adds one to the counter, and the dialog buttons dispatch stat events.
 */
package com.DraleRel.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.publish.remote.GroupUrlRequest;
import com.DraleRel.publish.bean.GroupUrlData;
import com.DraleRel.share.model.ShareItem;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.DraleRel.view.LemonGuideDialog;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.io.Serializable;

/**
 * 发布结果的引导弹框
 */
public class PublishResultDialogs {

  /**
   * Counts how often the join-group guide has been shown. It is stored in the "dralerel_config"
   * preferences.
   */
  private static final String SHOW_JOIN_TIMES = "show_join_times";

  public static void onPublishResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (activity == null || activity.isFinishing()|| data == null) {
      return;
    }

    // Example: a stored 4 still routes to the join guide; showing it writes 5, and every later
    // result takes this share branch, even when the request or result code does not match.
    int showJoinTimes = SpUtils.getInt("dralerel_config", SHOW_JOIN_TIMES, 0);
    if (showJoinTimes >= 5) {
      showShareGuide(activity, data);
      return;
    }

    // Below the threshold, any other request code or a non-OK result shows nothing.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      new GroupUrlRequest().loadGroupUrl(new LoadListenerAdapter<GroupUrlData>() {
        @Override public void onSuccess(GroupUrlData baseData, RequestTracker requestTracker) {
          // Both callbacks hand the dialog work to DelayedExecutor, using the activity and data
          // captured from the outer call; showJoinGroupGuide checks again that the activity is not
          // finishing.
          DelayedExecutor.getInstance().execute(() -> showJoinGroup(baseData));
        }

        @Override public void onError(RequestTracker requestTracker, int errorCode, String errorMsg) {
          DelayedExecutor.getInstance().execute(() -> showShare());
        }

        private void showJoinGroup(GroupUrlData urlData){
          // Invalid data falls back to the share guide, the same as a failed request.
          if (urlData.dataIsValid()) {
            showJoinGroupGuide(activity, urlData.data.url, showJoinTimes);
          } else {
            showShareGuide(activity, data);
          }
        }

        private void showShare(){
          showShareGuide(activity, data);
        }
      });
    }
  }

  private static void showShareGuide(Activity activity, Intent data) {
    Serializable extra = data.getSerializableExtra("publish_share_data");
    // A missing or differently typed extra shows no dialog and dispatches no event.
    if (!(extra instanceof ShareItem)) {
      return;
    }
    if (activity != null && !activity.isFinishing()) {
      Serializable shareItem = extra;
      new LemonGuideDialog.Builder()
          .setContent(activity.getString(R.string.publish_success_share_text))
          .setIconResId(R.drawable.new_guide_icon)
          .setPositiveButton(activity.getString(R.string.publish_success_share_positive),
              R.drawable.feed_share, v -> shareToPlatform(activity, shareItem, v))
          .setNegativeButton(activity.getString(R.string.publish_success_share_negative),
              PublishResultDialogs::logShareCancel)
          .create(LemonGuideDialog.NewGuideDialogStyle.GUIDE_SHARE, activity)
          .show();
      StatDispatcher.dispatch("publish_share_show", new StatEntity());
    }
  }

  private static void shareToPlatform(Activity activity, Serializable shareItem,
      View v) {
    StatDispatcher.dispatch("publish_share_go", new StatEntity());
    ShareItem item = (ShareItem) shareItem;
    new WhatsAppSharePlatform().share(activity, item);
  }

  private static void logShareCancel(View v) {
    StatDispatcher.dispatch("publish_share_cancel", new StatEntity());
  }

  public static void showJoinGroupGuide(Activity activity, String url, int showJoinTimes) {
    if (TextUtils.isEmpty(url) || activity == null || activity.isFinishing()) {
      return;
    }
    // showTime is the 1-based display count: with showJoinTimes 0 it is 1, and that value is both
    // logged in the stat events and stored afterwards.
    int showTime = showJoinTimes + 1;
    String showTimeStr = String.valueOf(showTime);
    LemonGuideDialog.Builder builder = new LemonGuideDialog.Builder();
    LemonGuideDialog joinCommunityDialog = builder.setContent(
            String.format(activity.getString(R.string.publish_success_join_text), User.getInstance().getName()))
        .setIconResId(R.drawable.new_guide_icon)
        .setPositiveButton(activity.getString(R.string.publish_success_join_positive),
            R.drawable.feed_share, v -> openWhatsApp(showTimeStr, activity, url, v))
        .setNegativeButton(activity.getString(R.string.publish_success_join_negative),
            v->logJoinCancel(showTimeStr,v))
        .create(LemonGuideDialog.NewGuideDialogStyle.GUIDE_JOIN_GROUP, activity);

    joinCommunityDialog.show();
    StatDispatcher.dispatch("popup_publish_invent_show", new StatEntity(showTimeStr, "", url));
    // Stored only after the dialog is shown, so an empty URL or a finishing activity does not use
    // up one of the five displays.
    SpUtils.put("dralerel_config", SHOW_JOIN_TIMES, showTime);
  }

  private static void openWhatsApp(String showTimeStr, Activity activity, String url, View v) {
    StatDispatcher.dispatch("popup_publish_invent_click", new StatEntity(showTimeStr, "yes"));
    if (!WhatsAppSharePlatform.isWhatsAppInstalled(activity)) {
      ToastUtils.showToast(activity, activity.getString(R.string.no_whatsapp_apk_tip));
      return;
    }

    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    Uri content_url = Uri.parse(url);
    intent.setData(content_url);
    intent.setPackage("com.whatsapp");
    // resolveActivity returns null when no activity in that package handles the link; nothing is
    // started then, which avoids ActivityNotFoundException.
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      activity.startActivity(intent);
    }
  }

  private static void logJoinCancel(String showTimeStr,View v) {
    StatDispatcher.dispatch("popup_publish_invent_click", new StatEntity(showTimeStr, "no"));
  }

}
