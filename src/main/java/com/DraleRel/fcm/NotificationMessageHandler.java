/*
 * Receives push payloads of type "notifi" from PushMessageDispatcher, parses them as JSON, filters
 * them and shows a notification whose look depends on the "style" field. After a receive stat, a
 * message is dropped if its push_id was seen before, if the previous message arrived within thirty
 * seconds, or if the daily limit is reached. The extra JSON can switch off the frequency or count
 * check, and PushHelper.isNoLimit at construction bypasses all three. Most styles are drawn by
 * PushNotifier, while style 2 builds a custom reward-box notification here. The handler is a
 * lazily created singleton and gets messages only after register.
 */
package com.DraleRel.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.fcm.model.BigPicNotificationData;
import com.DraleRel.fcm.model.NormalNotificationData;
import com.DraleRel.fcm.model.PushPreload;
import com.DraleRel.fcm.model.Style4NotificationData;
import com.DraleRel.fcm.push.PushHelper;
import com.DraleRel.fcm.push.PushNotifier;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageHandler implements PushMessageDispatcher.MessageListener {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile NotificationMessageHandler instance;
    private final String  tag = "NotificationMessageHandler";
    /**
     * Seeded from epoch seconds modulo one billion so it fits an int; for example 2,345,678,901 s
     * gives 345,678,901.
     */
    private int notificationCounter = (int) (System.currentTimeMillis() / 1000 % 1000000000L);
    /**
     * Set after every message that passes the filters, whether or not its style matched a branch.
     * It is zero until then, and the frequency check compares against it.
     */
    private long lastReceiveTime;

    /**
     * Read once in the constructor, so a later change to PushHelper.isNoLimit has no effect on
     * this instance.
     */
    private boolean bypassFilters;

    private NotificationMessageHandler() {
        bypassFilters = PushHelper.isNoLimit();
    }

    public static NotificationMessageHandler getInstance(){
        if(instance == null){
            synchronized (NotificationMessageHandler.class){
                if (instance == null) {
                    instance = new NotificationMessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The dispatcher allows duplicate entries, so registering twice makes every message be
     * processed twice.
     */
    public void register() {
        PushMessageDispatcher.getInstance().addListener("notifi",this);
    }

    public void unregister() {
        PushMessageDispatcher.getInstance().removeListener("notifi",this);
    }

    @Override
    public void onMessageReceived(String string) {

        LogUtils.log("NotificationMessageHandler", "onMessageReceived() called with: string = [" + string + "]");

        // A null or empty payload is only counted as an error stat.
        if(TextUtils.isEmpty(string)){
            StatDispatcher.dispatch("fcm_error",new StatEntity("empty"));
            return;
        }

        JSONObject pushData = null;
        JSONObject extDataJson = null;

        // A malformed top-level payload leaves pushData null and ends handling. A malformed extra
        // string after a valid top level leaves extDataJson null, so both the frequency and count
        // controls stay on.
        try {
            pushData = new JSONObject(string);
            String extData = pushData.optString("extra");
            if (!TextUtils.isEmpty(extData)) {
                extDataJson = new JSONObject(extData);
            }
        } catch (JSONException e) {
            LogUtils.d("NotificationMessageHandler", "onMessageReceived()" + e.getMessage());
            StatDispatcher.dispatch("fcm_error",new StatEntity("json_exception"));
        }

        if (pushData == null) {
            return;
        }

        String style = pushData.optString("style");
        String push_id = pushData.optString("push_id");

        // A payload without a style ends here, before any receive stat is sent.
        if (TextUtils.isEmpty(style)) {
            return;
        }


        // Below KitKat the switch is reported as open, because the check is not made there.
        boolean isNoticeSwitchOpen = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isNoticeSwitchOpen = MainActivity.isNotificationEnabled(AppContext.getContext());
        }
        // Sent before deduplication, so repeated push ids are counted as received too.
        StatDispatcher.dispatch("fcm_receive",
                new StatEntity(String.valueOf(isNoticeSwitchOpen),"",push_id,"",style));
        // check push id
        if (!bypassFilters) {
            // A repeated push id is dropped silently, with no error stat, unlike the frequency and
            // count drops.
            if(PushHelper.isPushIdReceived(push_id)) {
                return;
            }
        }

        // check frequency
        boolean hasFrequencyControl = true;
        if (extDataJson != null) {
            // optInt gives 0 when the key is absent, so only an explicit 1 turns off the
            // thirty-second check.
            int freq_timer = extDataJson.optInt("freq_timer");
            if (freq_timer == 1) {
                hasFrequencyControl = false;
            }
        }

        if (!bypassFilters) {
            // Compares against the time of the last message that got past every filter.
            if (hasFrequencyControl && PushHelper.isWithinThirtySeconds(lastReceiveTime)) {
                StatDispatcher.dispatch("fcm_error",new StatEntity("frequency",push_id));
                return;
            }
        }

        // check max count
        boolean hasMaxCountControl = true;
        if (extDataJson != null) {
            // As with freq_timer, only an explicit 1 turns off the daily limit check.
            int freq_active = extDataJson.optInt("freq_active");
            if (freq_active == 1) {
                hasMaxCountControl = false;
            }
        }

        if (!bypassFilters) {
            if (hasMaxCountControl && PushHelper.isOverDailyPushLimit(true)) {
                StatDispatcher.dispatch("fcm_error",new StatEntity("no_more",push_id));
                return;
            }
        }

        // Preloading runs before the style switch, so it also happens for styles that show
        // nothing.
        JSONObject preloadFeed = pushData.optJSONObject("preloadfeed");
        if(preloadFeed != null){
            preloadFeed(preloadFeed);
        }

        // An unknown style shows nothing, but it still updates lastReceiveTime below and so blocks
        // the next message for thirty seconds.
        if ("1".equals(style)) {
            showBigPicNotification(pushData);
        } else if ("2".equals(style)) {
            showRewardBoxNotification(pushData);
        } else if ("3".equals(style) || "6".equals(style)) {
            showNormalNotification(pushData);
        }else if ("4".equals(style)) {
            showStyle4Notification(pushData);
        } else if ("5".equals(style) || "7".equals(style)) {
            showNormalNotificationCompat(pushData);
        }

        lastReceiveTime = System.currentTimeMillis();

    }

    private void showNormalNotification(JSONObject pushData) {
        Context context = AppContext.getContext();
        // AppContext may have no context yet; in that case nothing is shown, yet lastReceiveTime
        // is still updated by the caller.
        if (context == null || pushData == null) return;

        PushNotifier.showNormalNotification(context,
                    NormalNotificationData.parseFromFcmJson(pushData),
                    context.getString(R.string.action_fcm_handle),
                    "gcm");
    }

    private void showStyle4Notification(JSONObject pushData) {
        Context context = AppContext.getContext();
        if (context == null || pushData == null) return;

        PushNotifier.showStyle4Notification(context,
                    Style4NotificationData.parseFromFcmJson(pushData),
                    context.getString(R.string.action_fcm_handle),
                    "gcm");
    }

    /**
     * 向前兼容的 show
     */
    private void showNormalNotificationCompat(JSONObject pushData) {
        Context context = AppContext.getContext();
        if (context == null || pushData == null) return;

        // On Android O and above the same parsed data goes to the media style notification; below
        // it, it goes to the normal one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushNotifier.showMediaStyleNotification(context,
                        NormalNotificationData.parseFromFcmJson(pushData),
                        context.getString(R.string.action_fcm_handle),
                        "gcm");
        } else {
            PushNotifier.showNormalNotification(context,
                        NormalNotificationData.parseFromFcmJson(pushData),
                        context.getString(R.string.action_fcm_handle),
                        "gcm");
        }
    }



    private void showBigPicNotification(JSONObject pushData) {
        Context context = AppContext.getContext();
        if (context == null || pushData == null) return;

        PushNotifier.showBigPicNotification(context,
                    BigPicNotificationData.parseFromFcmJson(pushData),
                    context.getString(R.string.action_fcm_handle),
                    "gcm");
    }

    private void showRewardBoxNotification(JSONObject pushData) {
        Context context = AppContext.getContext();
        if (context == null || pushData == null) return;

        String push_id = pushData.optString("push_id");
        String style = pushData.optString("style");
        String title = pushData.optString("title");
        String previewUrl = pushData.optString("preview_pic");
        // optString gives "" when the key is missing, which makes parseLong throw, so a missing or
        // non-numeric timestamp falls back to now and records a stat.
        String timestamp = pushData.optString("timestamp");
        long time = System.currentTimeMillis();
        try {
            time = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            StatDispatcher.dispatch("fcm_error",new StatEntity("timestamp",push_id));
        }
        String timeText = TimeFormatUtils.format(time, "HH:mm");

        String extData = pushData.optString("extra");

        // The channel id doubles as the channel name when the channel is created below.
        String channelId = context.getResources().getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder builder = buildNotificationBuilder(context, channelId);
        builder.setContentTitle(title);
        builder.setContent(buildRewardBoxView(context, previewUrl, title, timeText));
        // The request code doubles as the notification id: 1000 plus a counter that starts from the
        // current time in seconds. Each reward box gets its own PendingIntent and does not replace
        // an earlier one, also after the process restarts.
        int requestCode = 1000 + notificationCounter;
        notificationCounter++;
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(context.getString(R.string.action_fcm_rewardbox));
        intent.putExtra("push_id", push_id);
        intent.putExtra("push_extra", extData);
        PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification rewardNotification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When no manager is available the push id is neither marked nor counted, so a resend with
        // the same id is not treated as a duplicate.
        if (notificationManager == null) {
            StatDispatcher.dispatch("fcm_error",new StatEntity("service",push_id));
        }else {
            // The channel is created before every notify so that it exists on Android O and later,
            // where a notification needs one.
            createChannel(notificationManager, channelId, channelId);
            notificationManager.notify(requestCode, rewardNotification);

            StatDispatcher.dispatch("push_show",new StatEntity("","",push_id
                    ,"gcm",style));

            // These two calls run only after a successful notify, and they feed the push-id check
            // and the daily limit check in onMessageReceived.
            PushHelper.markPushIdReceived(push_id);
            PushHelper.incrementDailyPushCount(true);
        }
    }

    /**
     * The returned view becomes the notification's custom content in showRewardBoxNotification.
     */
    private RemoteViews buildRewardBoxView(Context context, String previewUrl,
                                                  String title, String time) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.aaa_layout_notification_reward_box_style);
        //添加预览图片
        Bitmap bitmap = ImageLoader.loadBitmap(previewUrl);
        contentView.setImageViewBitmap(R.id.preview_img, bitmap);
        //添加标题
        contentView.setTextViewText(R.id.reward_notification_title, title);
        //添加时间
        contentView.setTextViewText(R.id.reward_notification_time, time);

        return contentView;
    }

    /**
     * Below Android O channels do not exist, so the method does nothing there.
     */
    private void createChannel(NotificationManager notificationManager, String id, String name) {

        if (notificationManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * A color of -1 is opaque white as an ARGB int, priority 2 equals
     * NotificationCompat.PRIORITY_MAX, and auto-cancel removes the notification when it is tapped.
     */
    private NotificationCompat.Builder buildNotificationBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId)
                .setContentText("")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(-1)
                .setPriority(2)
                .setAutoCancel(true);
    }


    /**
     * Each payload gets a new PushPreload, which is handed the preloadfeed object.
     */
    private void preloadFeed(JSONObject jsonObject){
        PushPreload pushPreload = new PushPreload();
        pushPreload.doPreLoadFromJson(jsonObject);
    }





}
