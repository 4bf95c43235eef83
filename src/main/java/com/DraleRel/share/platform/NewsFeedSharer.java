/*
 * Shares a news feed item's link as plain text, then records the share. share() prefers
 * share_web_url over share_url. It sends at once when the web URL contains the fixed marker, and
 * otherwise after a one-second Handler delay. It then immediately dispatches a share stat, reports
 * the share to the server and broadcasts the incremented share count. Nothing happens when both
 * URLs are empty.
 */
package com.DraleRel.share.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.share.feedaction.ShareReporter;
import com.DraleRel.share.model.ShareReport;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;

public class NewsFeedSharer {

    public void share(Context context, NewsFeedItem bean, ShareReport report) {
        // An empty package name leaves the chooser open to every app that accepts plain text.
        share(context, bean, report, "");
    }

    public void share(final Context context, NewsFeedItem bean, ShareReport report, final String appPackageName) {
        if (!TextUtils.isEmpty(bean.share_url) || !TextUtils.isEmpty(bean.share_web_url)) {
            if(!TextUtils.isEmpty(bean.share_web_url) && bean.share_web_url.contains("links.example")){//firebase 动态链接
                sendToPackage(context, bean.share_web_url, appPackageName);
            }else{
                // new Handler() binds to the calling thread's Looper, so share() must be called on
                // a thread that has one, normally the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String url = !TextUtils.isEmpty(bean.share_web_url) ? bean.share_web_url : bean.share_url;
                        sendToPackage(context, url, appPackageName);
                    }
                }, 1000L);
            }

            // Recording runs at once, before the delayed send, and regardless of whether the
            // chooser starts.
            recordShare(context, bean, report);
        }
    }

    /**
     * Returns true only when the chooser was started; a null context, an empty link or a start
     * failure give false.
     */
    public static boolean sendToPackage(Context context, String link, String packageName) {
        if (context != null && !TextUtils.isEmpty(link)) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            shareIntent.setType("text/plain");
            if (!TextUtils.isEmpty(packageName))
                shareIntent.setPackage(packageName);
            try {

                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.SHARE)));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void recordShare(Context context, NewsFeedItem bean, ShareReport report) {
        if (bean == null || report == null)
            return;

        String feedId = bean.feed_id;
        // The fixed values "success", "0" and "more" fill the remaining stat fields.
        StatEntity shareEntity = new StatEntity(feedId, report.label, "success", String.valueOf(0L), "more");
        StatDispatcher.dispatch("share", shareEntity);

        // 记录share次数
        if (!TextUtils.isEmpty(feedId)) {
            // The server report and the count bump are skipped for feeds without an id, though the
            // stat event above has already been dispatched.
            new ShareReporter().reportShare(context, feedId, "more", new NoOpResultListener<LemonRemoteData>() {
                @Override
                public void onSuccess(LemonRemoteData requestResultBean, RequestTracker requestTracker) {
                    super.onSuccess(requestResultBean, requestTracker);
                }
            });

            // The count is bumped locally without waiting for the server response, and the
            // broadcast, with -1 as its second argument, carries the new count.
            bean.share_num++;
            FeedUpdataRecevier.sendShare(AppContext.getContext(), -1, feedId, bean.share_num);
        }
    }
}
