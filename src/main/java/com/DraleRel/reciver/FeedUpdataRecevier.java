/*
 * Relays per-feed-item changes as local broadcasts: like, favorite, comment, share, follow, play,
 * download, delete, top, report and dislike. Each static send method uses buildIntent to make one
 * FEED_UPDATA intent. The intent carries a key naming the change, an integer value, the feed id
 * and a sender id, and send posts it through LocalBroadcastManager. A registered instance decodes
 * the key in onReceive and routes the event to one of three callbacks. The EventReporter given to
 * register takes most keys. An optional StatCallback takes delete and top. An optional
 * TrackingCallback takes report and dislike, but only when the sender matches selfId. register,
 * setReportHandler and setActionHandler return this, so they can be chained.
 */
package com.DraleRel.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.home.callback.StatCallback;
import com.DraleRel.home.callback.TrackingCallback;
import com.DraleRel.reciver.event.EventReporter;
import com.peldavo.gids.baselibs.utils.AppContext;

//FEED数据更新通知广播
public class FeedUpdataRecevier extends BroadcastReceiver {

    /**
     * Set by register. onReceive drops every broadcast while it is null, even delete, top, report
     * and dislike, which go to the other handlers.
     */
    public EventReporter feedListener;
    /**
     * Receives only report and dislike. When it is null, those events are dropped.
     */
    public TrackingCallback reportHandler;
    /**
     * Receives only delete and top. When it is null, those events are dropped.
     */
    public StatCallback actionHandler;
    /**
     * Compared with the sender extra of report and dislike broadcasts. It stays 0 until
     * setReportHandler is called.
     */
    public int selfId;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (feedListener == null) {
            return;
        }
        //1.获取ACTION
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The filter from register already admits only FEED_UPDATA. This check also covers the
        // instance being registered by some other means.
        if (!action.equalsIgnoreCase(FEED_UPDATA)) {
            return;
        }
        //2.0 获取修改的FEEDID
        String feedId = intent.getStringExtra(KEY_UPDATA_FEED_ID);
        // A broadcast with no feed id is ignored for every key, including follow.
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        //2.获取修改的字段
        final String keyName = intent.getStringExtra(KEY_UPDATA);
        if (TextUtils.isEmpty(keyName)) {
            return;
        }
        //3.若是评论，喜欢，分享，获取操作值
        if (keyName.equalsIgnoreCase(KEY_LIKE) ||
                keyName.equalsIgnoreCase(KEY_COMMENT) ||
                keyName.equalsIgnoreCase(KEY_SHARE) ||
                keyName.equalsIgnoreCase(KEY_FACEBOOK_SHARE) ||
                keyName.equalsIgnoreCase(KEY_PLAY_LINK) ||
                keyName.equalsIgnoreCase(KEY_DOWNLOAD) ||
                keyName.equalsIgnoreCase(KEY_DELETE) ||
                keyName.equalsIgnoreCase(KEY_REPORT) ||
                keyName.equalsIgnoreCase(KEY_DISLIKE) ||
                keyName.equalsIgnoreCase(KEY_TOP) ||
                keyName.equalsIgnoreCase(KEY_FAVORITE) ||
                keyName.equalsIgnoreCase(KEY_DOLIKE)) {
            //4.0获取推送的值
            //5.1 获取广播发送者ID
            int value = intent.getIntExtra(KEY_UPDATA_VALUE, -1);
            // Rejects a missing value (default -1) as well as negative values from callers. For
            // example, sendShare(ctx, 3, "f", -1) reaches no callback.
            if (value < 0) {
                return;
            }
            // A missing sender becomes 0, which matches what sendPlayLink, sendDownload,
            // sendDelete and sendTop pass.
            final int sender = intent.getIntExtra(KEY_SENDER, 0);
            //4.1喜欢
            if (keyName.equalsIgnoreCase(KEY_LIKE)) {
                //4.1.1获取是否喜欢字段
                int isLike = intent.getIntExtra(KEY_LIKE_ISLIKE, 0);
                // isLike defaults to 0 when absent and goes to the four-argument reportStart.
                feedListener.reportStart(feedId, sender, value, isLike);
            }
            //4.2收藏
            else if (keyName.equalsIgnoreCase(KEY_FAVORITE)) {
                //4.1.1获取是否喜欢字段
                int isLike = intent.getIntExtra(KEY_LIKE_ISLIKE, 0);
                // Favorite reads the same KEY_LIKE_ISLIKE extra as like, but is routed to the
                // four-argument reportEnd.
                feedListener.reportEnd(feedId, sender, value, isLike);
            }
            //4.2评论
            else if (keyName.equalsIgnoreCase(KEY_COMMENT)) {
                // Comment, share and FB share each pass both sender and value. They differ only in
                // which EventReporter method they call.
                feedListener.reportStart(feedId, sender, value);
            }
            //4.3分享
            else if (keyName.equalsIgnoreCase(KEY_SHARE)) {
                feedListener.reportEnd(feedId, sender, value);
            }
            //4.4FB分享
            else if (keyName.equalsIgnoreCase(KEY_FACEBOOK_SHARE)) {
                feedListener.reportTick(feedId, sender, value);
            }
            //4.5点击播放
            else if (keyName.equalsIgnoreCase(KEY_PLAY_LINK)) {
                // Play and download pass the value only. Any sender extra is not forwarded.
                feedListener.reportStart(feedId, value);
            }
            //4.6Download
            else if (keyName.equalsIgnoreCase(KEY_DOWNLOAD)) {
                feedListener.reportEnd(feedId, value);
            }
            //4.8喜欢
            else if (keyName.equalsIgnoreCase(KEY_DOLIKE)) {
                // Passes the sender but not the value. sendDoLike always puts 1, so the value only
                // clears the non-negative check.
                feedListener.reportTick(feedId, sender);
            }
            //4.7删除事件
            else if (keyName.equalsIgnoreCase(KEY_DELETE)) {
                if (actionHandler != null) {
                    actionHandler.onStatStart(feedId, value);
                }
            }
            //4.7置顶事件
            else if (keyName.equalsIgnoreCase(KEY_TOP)) {
                if (actionHandler != null) {
                    actionHandler.onStatEnd(feedId, value);
                }
            }
            //4.9 Report
            else if (keyName.equalsIgnoreCase(KEY_REPORT)) {
                // Example: sendReport(ctx, "a", 2, 5) calls onTrackEnd("a", 2) only in an instance
                // whose selfId is 5. Every other instance returns here.
                if (sender != selfId) {
                    return;
                }
                if (reportHandler != null) {
                    reportHandler.onTrackEnd(feedId, value);
                }
            }
            //4.9 Dislike
            else if (keyName.equalsIgnoreCase(KEY_DISLIKE)) {
                if (sender != selfId) {
                    return;
                }
                if (reportHandler != null) {
                    reportHandler.onTrackStart(feedId, value);
                }
            }
        }
        // Follow is not in the key list above, so it repeats the value and sender checks itself.
        // Since keys are distinct, at most one branch acts per broadcast.
        if (keyName.equalsIgnoreCase(KEY_FOLLOW)) {
            //关注
            //5.1 获取广播发送者ID
            int value = intent.getIntExtra(KEY_UPDATA_VALUE, -1);
            if (value < 0) {
                return;
            }
            final int sender = intent.getIntExtra(KEY_SENDER, 0);
           // Follow uses the three-argument reportUpdate with feed id, sender and value.
           feedListener.reportUpdate(feedId,sender,value);
        }
    }

    /**
     * 注册广播
     *
     * @param context
     * @param listener
     */
    public FeedUpdataRecevier register(final Context context, EventReporter listener) {
        // Sets the main listener and registers for FEED_UPDATA only. The setters can follow in a
        // chain, for example register(ctx, l).setActionHandler(h).
        this.feedListener = listener;
        final IntentFilter filter = new IntentFilter();
        filter.addAction(FEED_UPDATA);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        return this;
    }

    /**
     * Sets the report handler and its matching sender id together, so report and dislike filtering
     * uses the id given here.
     */
    public FeedUpdataRecevier setReportHandler(TrackingCallback reportHandler,int selfId) {
        this.reportHandler = reportHandler;
        this.selfId = selfId;
        return this;
    }

    public FeedUpdataRecevier setActionHandler(StatCallback actionHandler) {
        this.actionHandler = actionHandler;
        return this;
    }

    /**
     * 取消注册
     *
     * @param context
     */
    public void unregister(final Context context) {
        // The fields stay set after unregistering.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    private static final String FEED_UPDATA = "COM.DRALEREL.SOCIAL.RECEVIER.FEEDUPDATA";
    /**
     * This extra holds one of the public KEY_ constants below. onReceive compares it ignoring
     * case.
     */
    private static final String KEY_UPDATA = "UPDATA.KEY";
    /**
     * Read as an int. onReceive drops a broadcast when this extra is missing or negative.
     */
    private static final String KEY_UPDATA_VALUE = "UPDATA.VALUE";
    private static final String KEY_UPDATA_FEED_ID = "UPDATA.FEED.ID";

    //点赞
    public static final String KEY_LIKE = "KEY.LIKE";
    public static final String KEY_LIKE_ISLIKE = "FEED.ISLIKE";//LIKE的状态字段

    //收藏
    public static final String KEY_FAVORITE = "KEY.FAVORITE";

    //喜欢
    public static final String KEY_DOLIKE = "KEY.DOLIKE";

    //评论
    public static final String KEY_COMMENT = "KEY.COMMENT";

    //分享
    public static final String KEY_SHARE = "KEY.SHARE";

    //FB分享
    public static final String KEY_FACEBOOK_SHARE = "KEY.FBSHARE";

    //关注
    public static final String KEY_FOLLOW = "KEY.FOLLOW";

    //播放
    public static final String KEY_PLAY_LINK = "KEY.PLAYLINK";

    //下载
    public static final String KEY_DOWNLOAD = "KEY.DOWNLOAD";

    //删除
    public static final String KEY_DELETE = "KEY.DELETE";

    //置顶
    public static final String KEY_TOP = "KEY.TOP";

    //举报
    public static final String KEY_REPORT = "KEY.REPORT";

    //反馈(不喜欢)
    public static final String KEY_DISLIKE = "KEY.DISLIKE";

    /**
     * Read as an int defaulting to 0. Only report and dislike compare it with selfId.
     */
    private static final String KEY_SENDER = "MSG.SENDER";

    //发送
    public static void sendComment(final Context context, final int sender, String feedId, int dataIndex) {
        Intent intent = buildIntent(feedId, dataIndex, KEY_COMMENT, sender);
        send(context, intent);
    }

    //发送
    public static void sendLike(final Context context, final int sender, String feedId, int dataIndex, int isLike) {
        Intent intent = buildIntent(feedId, dataIndex, KEY_LIKE, sender);
        intent.putExtra(KEY_LIKE_ISLIKE, isLike);
        send(context, intent);
    }

    //发送
    public static void sendDoLike(final Context context, String feedId, int sender) {
        // The value slot is fixed at 1.
        Intent intent = buildIntent(feedId, 1, KEY_DOLIKE, sender);
        send(context, intent);
    }

    //发送
    public static void sendFavorite(final Context context, final int sender, String feedId, int tabId, int isLike) {
        // The tab id travels in the value slot, and the like state rides in KEY_LIKE_ISLIKE.
        Intent intent = buildIntent(feedId, tabId, KEY_FAVORITE, sender);
        intent.putExtra(KEY_LIKE_ISLIKE, isLike);
        send(context, intent);
    }

    public static void sendShare(final Context context, final int sender, String feedId, int value) {
        Intent intent = buildIntent(feedId, value, KEY_SHARE, sender);
        send(context, intent);
    }

    public static void sendFollow(final Context context, final int sender, String feedId, int value) {
        Intent intent = buildIntent(feedId, value, KEY_FOLLOW,sender);
        send(context, intent);
    }

    public static void sendPlayLink(final Context context, String feedId, int value) {
        // These four senders pass sender 0, which onReceive does not forward for these keys.
        Intent intent = buildIntent(feedId, value, KEY_PLAY_LINK,0);
        send(context, intent);
    }

    public static void sendDownload(final Context context, String feedId, int value) {
        Intent intent = buildIntent(feedId, value, KEY_DOWNLOAD,0);
        send(context, intent);
    }

    public static void sendDelete(final Context context, String feedId, int value) {
        Intent intent = buildIntent(feedId, value, KEY_DELETE,0);
        send(context, intent);
    }

    public static void sendTop(final Context context, String feedId, int value) {
        Intent intent = buildIntent(feedId, value, KEY_TOP,0);
        send(context, intent);
    }

    //举报
    public static void sendReport(final Context context, String feedId, int tabId, int hostId) {
        // A non-positive hostId sends nothing. An instance whose selfId stays 0 therefore never
        // gets reports from this method.
        if (hostId <= 0) {
            return;
        }
        Intent intent = buildIntent(feedId, tabId, KEY_REPORT, hostId);
        send(context, intent);
    }

    //不喜欢
    public static void sendDislike(final Context context, String feedId, int tabId, int hostId) {
        // Same rule as sendReport: a non-positive hostId sends nothing, so dislike needs a
        // positive id.
        if (hostId <= 0) {
            return;
        }
        Intent intent = buildIntent(feedId, tabId, KEY_DISLIKE, hostId);
        send(context, intent);
    }

    private static Intent buildIntent(String feedId, int dataIndex, String key, int sender) {
        Intent intent = new Intent();
        // The package name comes from AppContext, not from the context later passed to send.
        intent.setPackage(AppContext.getContext().getPackageName());
        intent.setAction(FEED_UPDATA);
        intent.putExtra(KEY_UPDATA, key);
        intent.putExtra(KEY_UPDATA_VALUE, dataIndex);
        intent.putExtra(KEY_UPDATA_FEED_ID, feedId);
        intent.putExtra(KEY_SENDER, sender);
        return intent;
    }

    private static void send(Context context, Intent intent) {
        // A null context drops the intent silently, after buildIntent has already run.
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
