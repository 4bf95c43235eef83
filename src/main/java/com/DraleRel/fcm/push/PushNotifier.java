/*
 * Posts push notifications in four layouts: big picture, normal custom view, media style and
 * style4. Each show method checks its inputs, picks a channel from data.level and creates it if
 * needed, builds the views, takes the next id, and attaches an intent to MainActivity that carries
 * the push fields. It then posts the notification, reports push_show, and records the push through
 * PushHelper: the id is marked received, a daily count is incremented, and a badge is shown if the
 * start page was not opened today. The big-picture and media paths fall back to
 * showNormalNotification when their image cannot be loaded.
 */
package com.DraleRel.fcm.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.badge.BadgeManager;
import com.DraleRel.fcm.model.BigPicNotificationData;
import com.DraleRel.fcm.model.CommonNotificationData;
import com.DraleRel.fcm.model.NormalNotificationData;
import com.DraleRel.fcm.model.Style4NotificationData;
import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;

public class PushNotifier {

    /**
     * Ids start from the current time in seconds, offset by 2000, and grow by one per
     * notification, so a restarted process does not reuse the ids of still visible notifications.
     * The same number is the PendingIntent request code, so FLAG_UPDATE_CURRENT does not
     * overwrite the extras of another visible notification.
     */
    private static int nextNotificationId = (int) (System.currentTimeMillis() / 1000 % 1000000000L);

    /** One session shared by all media-style notifications. */
    private static MediaSession mediaSession;

    /**
     * A null context or data, a missing NotificationManager, or an unloadable big_pic ends the
     * method before the bookkeeping at the end. A push that was not shown is therefore neither
     * marked received nor counted.
     */
    public static void showBigPicNotification(Context ctx, BigPicNotificationData data, String action, String labelParam) {
        if (ctx == null || data == null) {
            StatDispatcher.dispatch("fcm_error", new StatEntity("ctx_data_null"));
            return;
        }

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            LogUtils.d("NotificationMessageHandler", "manager == null");
            StatDispatcher.dispatch("fcm_error", new StatEntity("service", data.push_id));
            return;
        }

        // The channel must exist before notify on Android O and later, so it is created before the
        // builder is used.
        String channelId = channelIdForLevel(ctx, data.level);
        ensureNotificationChannel(manager, channelId, data.level);

        NotificationCompat.Builder builder = createNotificationBuilder(ctx, channelId);
        builder.setContentTitle(data.title);

        // When big_pic cannot be loaded, the push is re-shown through the normal layout, and that
        // notification opens MainActivity with the FCM action whatever action the caller passed.
        Bitmap bitmap = ImageLoader.loadBitmap(data.big_pic);
        if (bitmap == null) {
            LogUtils.d("NotificationMessageHandler", "bigPicBitmap == null");
            StatDispatcher.dispatch("fcm_error", new StatEntity("bitmap", data.push_id));
            showNormalNotification(ctx, NormalNotificationData.parseFromBigStyleData(data), ctx.getString(R.string.action_fcm_handle), labelParam);
            return;
        }

        // The same bitmap fills both the expanded layout and the collapsed layout.
        builder.setCustomBigContentView(buildBigStyleView(ctx, bitmap, data));
        builder.setContent(buildNormalStyleView(ctx, bitmap, data));

        // Post-increment reads the counter and then advances it. Example: a counter of 700000000
        // gives id 700002000 and leaves the counter at 700000001.
        int notifyId = (nextNotificationId++) + 2000;

        Intent openActivity = new Intent(ctx, MainActivity.class);
        openActivity.setAction(action);
        openActivity.putExtra("push_id", data.push_id);
        openActivity.putExtra("push_type", data.push_type);
        openActivity.putExtra("push_schema", data.push_schema);
        openActivity.putExtra("report_label", labelParam);
        openActivity.putExtra("push_style", data.style);
        openActivity.putExtra("push_feedback", data.feedback);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notifyId, openActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        // Runs after build because it edits the defaults field of the built Notification.
        applyDefaultAlerts(notification);
        manager.notify(notifyId, notification);

        StatDispatcher.dispatch("push_show", new StatEntity("", buildTrackingLabel(data.level, data.bg_color), data.push_id, labelParam, data.style));
        LogUtils.d("NotificationMessageHandler", "push_show");

        // The daily count goes to the GCM counter only when action equals the FCM handle action
        // string; any other action counts as a local push.
        PushHelper.markPushIdReceived(data.push_id);
        PushHelper.incrementDailyPushCount(action.equals(ctx.getString(R.string.action_fcm_handle)));
        if (!PushHelper.isStartPageToday()) {
            BadgeManager.getInstance().showBadge();
        }
    }

    /**
     * Does nothing before Android O. It removes the channel under the old id, then creates
     * channelId only if it does not exist yet, so an existing channel keeps the importance and
     * alert settings it was created with.
     */
    public static void ensureNotificationChannel(NotificationManager manager, String channelId, String level) {
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String oldId = AppContext.getContext().getResources().getString(R.string.old_notification_channel_id);
        if (manager.getNotificationChannel(oldId) != null) {
            manager.deleteNotificationChannel(oldId);
        }
        if (manager.getNotificationChannel(channelId) == null) {
            // Level "4" maps to the silence channel in channelIdForLevel, and that channel is the
            // only one created with low importance.
            int importance = "4".equals(level) ? NotificationManager.IMPORTANCE_LOW
                    : NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // level must not be null here or in channelIdForLevel, because a switch on a null
            // String throws NullPointerException.
            switch (level) {
                // Level "3" gets lights, vibration and a custom sound resource; level "2" gets
                // lights and vibration; any other level gets neither.
                case "3":
                    channel.enableLights(true);
                    channel.enableVibration(true);
                    channel.setSound(Uri.parse("android.resource://pushapp.example/2131820550"),
                            Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    break;
                case "2":
                    channel.enableLights(true);
                    channel.enableVibration(true);
                    break;
                default:
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    break;
            }
            channel.setBypassDnd(true);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Levels "2", "3" and "4" each map to their own channel id, and any other non-null value,
     * including the empty string, maps to the default channel.
     */
    private static String channelIdForLevel(Context ctx, String level) {
        switch (level) {
            case "2":
                return ctx.getResources().getString(R.string.notification_channel_high);
            case "3":
                return ctx.getResources().getString(R.string.notification_channel_importance);
            case "4":
                return ctx.getResources().getString(R.string.notification_channel_silence);
            default:
                return ctx.getResources().getString(R.string.default_notification_channel_id);
        }
    }

    /**
     * Base builder shared by the NotificationCompat paths. setColor(-1) is opaque white as an ARGB
     * int, and priority 2 is PRIORITY_MAX, which only takes effect before Android O, where channel
     * importance decides instead.
     */
    private static NotificationCompat.Builder createNotificationBuilder(Context ctx, String channelId) {
        return new NotificationCompat.Builder(ctx, channelId)
                .setContentText("")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(-1)
                .setPriority(2)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setColorized(true)
                .setGroupSummary(false)
                .setAutoCancel(true);
    }

    private static RemoteViews buildBigStyleView(Context ctx, Bitmap bigPicBitmap, BigPicNotificationData data) {
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.aaa_layout_notification_big_style);
        bindCommonContent(rv, bigPicBitmap, data);

        // A loadable left_pic replaces the preview image; if the load fails, the layout's own
        // image stays.
        if (!TextUtils.isEmpty(data.left_pic)) {
            Bitmap leftPicBitmap = ImageLoader.loadBitmap(data.left_pic);
            if (leftPicBitmap != null) {
                rv.setImageViewBitmap(R.id.preview_img, leftPicBitmap);
            }
        }
        // Only the overlay's visibility is switched here; no bitmap is loaded into it.
        if (!TextUtils.isEmpty(data.overlay_pic)) {
            rv.setViewVisibility(R.id.overlay_img, View.VISIBLE);
        }
        return rv;
    }

    private static RemoteViews buildNormalStyleView(Context ctx, Bitmap contentBitmap, BigPicNotificationData data) {
        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.aaa_layout_notification_normal_style);
        bindCommonContent(contentView, contentBitmap, data);
        // The value "default" shows the built-in right button. Any other value is loaded as an
        // image, and when that load fails the right area keeps its layout defaults.
        if (!TextUtils.isEmpty(data.right_pic)) {
            if (data.right_pic.equals("default")) {
                contentView.setViewVisibility(R.id.right_layout, View.VISIBLE);
                contentView.setViewVisibility(R.id.right_btn, View.VISIBLE);
                contentView.setViewVisibility(R.id.right_img, View.GONE);
            } else {
                Bitmap rightIconBitmap = ImageLoader.loadBitmap(data.right_pic);
                if (rightIconBitmap != null) {
                    contentView.setViewVisibility(R.id.right_layout, View.VISIBLE);
                    contentView.setViewVisibility(R.id.right_btn, View.GONE);
                    contentView.setViewVisibility(R.id.right_img, View.VISIBLE);
                    contentView.setImageViewBitmap(R.id.right_img, rightIconBitmap);
                }
            }
        }
        return contentView;
    }

    /**
     * Sets the background first, then the text. Without a subtitle, the content line is hidden and
     * the title may use two lines.
     */
    private static void bindCommonContent(RemoteViews views, Bitmap contentBitmap, CommonNotificationData data) {
        applyBackgroundColor(views, data.bg_color, data.push_id);

        if (contentBitmap != null) {
            views.setImageViewBitmap(R.id.content_img, contentBitmap);
        }

        if (TextUtils.isEmpty(data.sub_title)) {
            views.setTextViewText(R.id.big_notification_title, data.title);
            views.setViewVisibility(R.id.big_notification_content, View.GONE);
            views.setInt(R.id.big_notification_title, "setMaxLines", 2);
        } else {
            views.setTextViewText(R.id.big_notification_title, data.title);
            views.setTextViewText(R.id.big_notification_content, data.sub_title);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string. The first call
     * throws before its action is added, so none of the three colors is applied, and the error is
     * reported with the push id.
     */
    private static void applyBackgroundColor(RemoteViews rv, String bgColor, String pushId) {
        if (TextUtils.isEmpty(bgColor)) {
            return;
        }
        try {
            rv.setInt(R.id.share_content_layout, "setBackgroundColor", Color.parseColor(bgColor));
            // On a custom background, the title is white and the subtitle is white at partial
            // alpha.
            rv.setTextColor(R.id.big_notification_title, Color.parseColor("#ffffff"));
            rv.setTextColor(R.id.big_notification_content, Color.parseColor("#b2ffffff"));
        } catch (IllegalArgumentException e) {
            StatDispatcher.dispatch("fcm_error", new StatEntity("bg_color", pushId));
        }
    }

    /**
     * OR-ing keeps any defaults already set. On Android O and later, the channel's sound and
     * vibration settings apply instead of this field.
     */
    private static void applyDefaultAlerts(Notification notification) {
        if (notification == null) {
            return;
        }
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
    }

    /**
     * Works like showBigPicNotification without a picture. It always increments the GCM counter
     * whatever the action, and the "service" error is reported without a push id.
     */
    public static void showNormalNotification(Context ctx, NormalNotificationData data, String action, String labelParam) {
        if (ctx == null || data == null) {
            StatDispatcher.dispatch("fcm_error", new StatEntity("ctx_data_null"));
            return;
        }

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            StatDispatcher.dispatch("fcm_error", new StatEntity("service"));
            return;
        }

        String channelId = channelIdForLevel(ctx, data.level);
        ensureNotificationChannel(manager, channelId, data.level);

        NotificationCompat.Builder builder = createNotificationBuilder(ctx, channelId);
        builder.setContentTitle((CharSequence)data.title);

        builder.setContent(buildNormalStyleView1(ctx, data));

        int notifyId = (nextNotificationId++) + 2000;

        Intent openActivity = new Intent(ctx, MainActivity.class);
        openActivity.setAction(action);
        openActivity.putExtra("push_id", data.push_id);
        openActivity.putExtra("push_type", data.push_type);
        openActivity.putExtra("push_schema", data.push_schema);
        openActivity.putExtra("report_label", labelParam);
        openActivity.putExtra("push_style", data.style);
        openActivity.putExtra("push_feedback", data.feedback);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notifyId, openActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        applyDefaultAlerts(notification);
        manager.notify(notifyId, notification);

        StatDispatcher.dispatch("push_show", new StatEntity("", buildTrackingLabel(data.level, data.bg_color), data.push_id, labelParam, data.style));
        LogUtils.d("NotificationMessageHandler", "push_show");

        PushHelper.markPushIdReceived(data.push_id);
        PushHelper.incrementDailyPushCount(true);
        if (!PushHelper.isStartPageToday()) {
            BadgeManager.getInstance().showBadge();
        }
    }

    /**
     * bindCommonContent gets a null bitmap here, so content_img changes only when left_pic loads.
     * With right_pic "default", a non-empty right_btn_text replaces the button's layout text.
     */
    private static RemoteViews buildNormalStyleView1(Context ctx, NormalNotificationData data) {
        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.aaa_layout_notification_normal_style1);
        bindCommonContent(contentView, null, data);
        // Right Icon
        if (!TextUtils.isEmpty(data.right_pic)) {
            if (data.right_pic.equals("default")) {
                contentView.setViewVisibility(R.id.right_layout, View.VISIBLE);
                contentView.setViewVisibility(R.id.right_btn, View.VISIBLE);
                contentView.setViewVisibility(R.id.right_img, View.GONE);
                if (!TextUtils.isEmpty(data.right_btn_text)) {
                    contentView.setTextViewText(R.id.right_btn, data.right_btn_text);
                }
            } else {
                Bitmap rightIconBitmap = ImageLoader.loadBitmap(data.right_pic);
                if (rightIconBitmap != null) {
                    contentView.setViewVisibility(R.id.right_layout, View.VISIBLE);
                    contentView.setViewVisibility(R.id.right_btn, View.GONE);
                    contentView.setViewVisibility(R.id.right_img, View.VISIBLE);
                    contentView.setImageViewBitmap(R.id.right_img, rightIconBitmap);
                }
            }
        }
        // Left Icon
        if (!TextUtils.isEmpty(data.left_pic)) {
            Bitmap leftPicBitmap = ImageLoader.loadBitmap(data.left_pic);
            if (leftPicBitmap != null) {
                contentView.setImageViewBitmap(R.id.content_img, leftPicBitmap);
            }
        }
        return contentView;
    }

    /**
     * Builds "level_firstTimeSeconds_bgColor", with "1" for an empty level and "none" for an empty
     * color. Example: level null, f_time 1234567000 and bg_color "#000000" give
     * "1_1234567_#000000".
     */
    private static String buildTrackingLabel(String level, String bgColor) {
        return (TextUtils.isEmpty(level) ? "1" : level) + "_" + getFirstTimeSeconds() + "_" +
                (TextUtils.isEmpty(bgColor) ? "none" : bgColor);
    }

    private static long getFirstTimeSeconds() {
        // Integer division truncates milliseconds to whole seconds, and 0 comes back while f_time
        // is unset.
        return SharedPrefUtils.getInstance(AppContext.getContext()).getLong("f_time") / 1000;
    }

    /**
     * The artwork comes from right_pic, not from a big picture. If it cannot be loaded, the normal
     * notification is posted first and the error is reported after it. The two-argument
     * Notification.Builder constructor exists from API 26, so this path needs Android O or later.
     */
    public static void showMediaStyleNotification(Context ctx, NormalNotificationData data, String action, String labelParam) {
        if (ctx == null || data == null) {
            StatDispatcher.dispatch("fcm_error", new StatEntity("ctx_data_null"));
            return;
        }

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            StatDispatcher.dispatch("fcm_error", new StatEntity("service"));
            return;
        }

        Bitmap artwork = ImageLoader.loadBitmap(data.right_pic);
        if (artwork == null) {
            // Without artwork, fall back to the plain custom-view notification
            showNormalNotification(ctx,data,action,labelParam);
            StatDispatcher.dispatch("fcm_error", new StatEntity("bitmap", data.push_id));
            return;
        }

        String channelId = channelIdForLevel(ctx, data.level);
        ensureNotificationChannel(manager, channelId, data.level);

        Notification.Builder builder = new Notification.Builder(ctx, channelId)
                .setContentText("")
                .setSmallIcon(R.drawable.notification_logo)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setColorized(true)
                .setAutoCancel(true);

        builder.setContentTitle(data.title);
        // Replaces the empty content text set in the builder chain.
        builder.setContentText(data.sub_title);
        builder.setLargeIcon(artwork);
        Notification.MediaStyle mediaStyle = new Notification.MediaStyle();
        // Created once with the application context so it does not hold ctx, and then shared by
        // every later media notification.
        if (mediaSession == null) {
            mediaSession = new MediaSession(ctx.getApplicationContext(), "MediaSession");
        }
        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        builder.setStyle(mediaStyle);
        // The custom view replaces the collapsed layout, while the media style still provides the
        // session token.
        builder.setCustomContentView(buildNormalStyleView1(ctx, data));

        // 点击跳转到App
        int notifyId = (nextNotificationId++) + 2000;
        Intent openActivity = new Intent(ctx, MainActivity.class);
        openActivity.setAction(action);
        openActivity.putExtra("push_id", data.push_id);
        openActivity.putExtra("push_type", data.push_type);
        openActivity.putExtra("push_schema", data.push_schema);
        openActivity.putExtra("report_label", labelParam);
        openActivity.putExtra("push_style", data.style);
        openActivity.putExtra("push_feedback", data.feedback);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notifyId, openActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        applyDefaultAlerts(notification);
        manager.notify(notifyId, notification);

        StatDispatcher.dispatch("push_show", new StatEntity("", buildTrackingLabel(data.level, data.bg_color), data.push_id, labelParam, data.style));
        LogUtils.d("NotificationMessageHandler", "push_show");

        PushHelper.markPushIdReceived(data.push_id);
        // Like showNormalNotification, this always increments the GCM counter.
        PushHelper.incrementDailyPushCount(true);
        if (!PushHelper.isStartPageToday()) {
            BadgeManager.getInstance().showBadge();
        }
    }

    /**
     * Same pipeline as showNormalNotification, using the style4 layout; it also always increments
     * the GCM counter.
     */
    public static void showStyle4Notification(Context ctx, Style4NotificationData data, final String action, final String labelParam) {
        if (ctx == null || data == null) {
            StatDispatcher.dispatch("fcm_error", new StatEntity("ctx_data_null"));
            return;
        }

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            StatDispatcher.dispatch("fcm_error", new StatEntity("service"));
            return;
        }

        String channelId = channelIdForLevel(ctx, data.level);
        ensureNotificationChannel(manager, channelId, data.level);

        NotificationCompat.Builder builder = createNotificationBuilder(ctx, channelId);
        builder.setContentTitle((CharSequence)data.title);

        builder.setContent(buildStyle4View(ctx, data));

        int notifyId = (nextNotificationId++) + 2000;

        Intent openActivity = new Intent(ctx, MainActivity.class);
        openActivity.setAction(action);
        openActivity.putExtra("push_id", data.push_id);
        openActivity.putExtra("push_type", data.push_type);
        openActivity.putExtra("push_schema", data.push_schema);
        openActivity.putExtra("report_label", labelParam);
        openActivity.putExtra("push_style", data.style);
        openActivity.putExtra("push_feedback", data.feedback);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notifyId, openActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        applyDefaultAlerts(notification);
        manager.notify(notifyId, notification);

        StatDispatcher.dispatch("push_show", new StatEntity("", buildTrackingLabel(data.level, data.bg_color), data.push_id, labelParam, data.style));
        LogUtils.d("NotificationMessageHandler", "push_show");

        PushHelper.markPushIdReceived(data.push_id);
        PushHelper.incrementDailyPushCount(true);
        if (!PushHelper.isStartPageToday()) {
            BadgeManager.getInstance().showBadge();
        }
    }

    private static RemoteViews buildStyle4View(Context ctx, Style4NotificationData data) {
        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.aaa_layout_notification_style4);
        contentView.setViewVisibility(R.id.right_img, View.VISIBLE);
        // The right image is always visible. The launcher icon is used both when right_pic is
        // empty and when it fails to load.
        if (TextUtils.isEmpty(data.right_pic)) {
            contentView.setImageViewBitmap(R.id.right_img, BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher));
        } else {
            Bitmap leftPicBitmap = ImageLoader.loadBitmap(data.right_pic);
            if (leftPicBitmap != null) {
                contentView.setImageViewBitmap(R.id.right_img, leftPicBitmap);
            } else {
                contentView.setImageViewBitmap(R.id.right_img, BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher));
            }
        }
        // Colors apply only when bg_color and title_color are both set. The calls run in order, so
        // with title_color "#ffffff" and bg_color "bad", the title turns white, no background is
        // set and a bg_color error is reported.
        if (!TextUtils.isEmpty(data.bg_color) && !TextUtils.isEmpty(data.title_color)) {
            try {
                contentView.setTextColor(R.id.notification_title, Color.parseColor(data.title_color));
                if (!TextUtils.isEmpty(data.sub_title_color)) {
                    contentView.setTextColor(R.id.notification_content, Color.parseColor(data.sub_title_color));
                }
                contentView.setInt(R.id.share_content_layout, "setBackgroundColor", Color.parseColor(data.bg_color));
            } catch (Exception e) {
                StatDispatcher.dispatch("fcm_error", new StatEntity("bg_color", data.push_id));
            }
        }

        // The text is set after the colors and without any check, so a null sub_title sets empty
        // text.
        contentView.setTextViewText(R.id.notification_title, data.title);
        contentView.setTextViewText(R.id.notification_content, data.sub_title);
        return contentView;
    }

}
