/*
 * Asks a loader for pinned news and shows it as one ongoing notification with id 3050.
 * requestPinPush runs a chain of checks: a setting switch, then daily, hourly and two-minute
 * limits kept in the "push_pk" prefs. The limits are skipped when local push is enabled or when
 * from is "refresh". It then sends the last known location and address, and on a good reply fills
 * NewsPinQueue and calls showPinPushNotification. That method takes the next queued item, builds
 * the RemoteViews and its click intents, and asks for more news once the queue runs dry.
 */
package com.DraleRel.fcm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.fcm.NewsPinQueue;
import com.DraleRel.fcm.local.LocalPushManager;
import com.DraleRel.fcm.local.PinPushLoader;
import com.DraleRel.fcm.local.PushKeys;
import com.DraleRel.fcm.model.NotificationPinData;
import com.DraleRel.fcm.service.PinPushService;
import com.DraleRel.setting.SettingPrefs;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LocationUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PinPushManager {

    /**
     * The argument from is passed through to every stat and intent as the report label. The value
     * "refresh" only reloads the queue and never posts a notification.
     */
    public static void requestPinPush(final String from) {
        if (!SettingPrefs.isPinPush()) {
            StatDispatcher.dispatch("pin_push_error", new StatEntity("disable"));
            return;
        }

        final boolean refresh = "refresh".equals(from);
        final String dayKey = PushKeys.buildDayKey("pin-push-day");
        // The default is 1, so the limit below trips on the eleventh read. The counter is raised
        // only in the loader callback, so ten finished loads are allowed per day key.
        int dayPushTimes = SpUtils.getPrefs("push_pk").getInt(dayKey, 1);
        LogUtils.info("pin_push", "pushTimes: " + dayPushTimes);
        if (!LocalPushManager.getInstance().isEnabled() && !refresh && dayPushTimes > 10) {
            StatDispatcher.dispatch("pin_push_error", new StatEntity("day_10"));
            return;
        }

        final String hourKey = PushKeys.buildHourKey("pin-push-hour");
        // Here too the default is 1 and the block applies above 2, so only two non-refresh
        // requests get through per hour key.
        int hourPushTimes = SpUtils.getPrefs("push_pk").getInt(hourKey, 1);
        LogUtils.info("pin_push", "hourPushTimes: " + hourPushTimes);
        if (!LocalPushManager.getInstance().isEnabled() && !refresh && hourPushTimes > 2) {
            return;
        }

        long lastPinPushTime = SpUtils.getPrefs("push_pk").getLong("lastPinPushTimeKey", 0);
        long currentTime = System.currentTimeMillis();
        LogUtils.info("pin_push", "lastLocalPushTimeKey: " + lastPinPushTime);
        // Math.abs treats a clock that moved backwards the same way as one that moved forwards.
        // Either way, requests closer than 120 * 1000 ms (two minutes) are dropped.
        long gapTimes = Math.abs(currentTime - lastPinPushTime);
        if (!LocalPushManager.getInstance().isEnabled() && !refresh && gapTimes < 120 * 1000) {
            return;
        }

        // Refresh calls leave the timestamp and hourly count untouched, so they never use up the
        // throttle budget.
        if (!refresh) {
            SpUtils.getPrefs("push_pk").putLong("lastPinPushTimeKey", currentTime);
            SpUtils.getPrefs("push_pk").putInt(hourKey, hourPushTimes + 1);
        }

        // With no location, or on a put failure, this object goes out empty or partly filled
        // rather than stopping the request.
        final JSONObject requestObject = new JSONObject();
        double longitude = 0;
        double latitude = 0;
        String admin = "";
        Location bestLocation = LocationUtils.getLastLocation(AppContext.getContext());
        if (bestLocation != null) {
            latitude = bestLocation.getLatitude();
            longitude = bestLocation.getLongitude();
            Address address = LocationUtils.getAddress(AppContext.getContext(), bestLocation);
            String agj = "";
            String acs2 = "";
            String ac = "";
            if (address != null) {
                agj = address.getCountryName();
                admin = address.getAdminArea();
                acs2 = address.getSubAdminArea();
                ac = address.getCountryCode();
            }
            try {
                requestObject.put("ajd", longitude);
                requestObject.put("awd", latitude);
                requestObject.put("agj", agj);
                requestObject.put("acs", admin);
                requestObject.put("acs2", acs2);
                requestObject.put("ac", ac);
            } catch (JSONException e) {
                StatDispatcher.dispatch("pin_push_error", new StatEntity("pin_push_json"));
                LogUtils.error("pin_push", e.getMessage());
            }

        } else {
            StatDispatcher.dispatch("pin_push_error", new StatEntity("pin_push_location"));
        }

        new PinPushLoader().loadPinData(requestObject, data -> {
            // Success needs a non-empty news list and a non-empty push_type. Anything else falls
            // to the error branch.
            if (data != null && data.data != null && data.data.news != null && data.data.news.size() > 0 && !TextUtils.isEmpty(data.data.push_type)) {
                NewsPinQueue.getInstance().setNewsList(data.data.news);
                // The style becomes "weather" only when the base block carries text. It must match
                // the condition used in buildRemoteViews and showPinPushNotification.
                String style = data.data.base != null && !TextUtils.isEmpty(data.data.base.text) ? "weather" : "base";
                StatDispatcher.dispatch("pin_push_result", new StatEntity("success", style, from));
                if (refresh) {
                    //刷新新闻，去除再推送操作
                    return;
                }
                showPinPushNotification(data.data, AppContext.getContext().getString(R.string.action_pin_push), style, from, data.data.push_type);
            } else {
                LogUtils.error("pin_push", "error");
                String keyError = "";
                // push_type is checked first. A reply with push_type set and an empty but non-null
                // news list leaves keyError as "".
                if (data != null && data.data != null) {
                    if (TextUtils.isEmpty(data.data.push_type)) {
                        keyError = "push_type_empty";
                    } else if (data.data.news == null) {
                        keyError = "news_null";
                    }
                } else {
                    keyError = "data_null";
                }
                StatDispatcher.dispatch("pin_push_result", new StatEntity("error", "", keyError));
            }
            // The value written is the count captured before the request, plus one. It is not
            // re-read, so overlapping requests can write the same value.
            SpUtils.getPrefs("push_pk").putInt(dayKey, dayPushTimes + 1);
        });
        // This is sent right after the load is started, not from its callback. It reports "1" only
        // when both coordinates are strictly positive. For example, latitude 40 with longitude -74
        // reports "0".
        StatDispatcher.dispatch("pin_push_request", new StatEntity(longitude > 0 && latitude > 0 ? "1" : "0", TextUtils.isEmpty(admin) ? "0" : "1"));
    }

    public static void cancelPinPushNotification() {
        NotificationManager notifyManager = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
             StatDispatcher.dispatch("pin_push_error", new StatEntity("service"));
            return;
        }
        // The id 3050 matches the one used in notify, so this removes the pinned notification.
        notifyManager.cancel(3050);
    }

    public static void showPinPushNotification(final NotificationPinData.PinPushInfo base, final String action, final String style, final String from, final String type) {
        Context context = AppContext.getContext();
        NotificationManager notifyManager = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            StatDispatcher.dispatch("pin_push_error", new StatEntity("service"));
            return;
        }

        // The importance is passed as a string to the channel helper. A remote config value above
        // 0 raises it to high.
        String importance = String.valueOf(NotificationManager.IMPORTANCE_DEFAULT);
        if (RemoteConfigHelper.getLong3(R.string.fbr_pin_push_channel) > 0) {
            importance = String.valueOf(NotificationManager.IMPORTANCE_HIGH);
        }
        String channelName = getChannelName();
        PushNotifier.ensureNotificationChannel(notifyManager, channelName, importance);

        // If no item comes back, or its scheme is empty, nothing is shown and no stat is sent.
        NotificationPinData.News news = NewsPinQueue.getInstance().pollNews();
        if (news != null && !TextUtils.isEmpty(news.scheme)) {
            news.doPreLoad();
            //此处每次取完后判断是否要再取一次
            if (base == null && NewsPinQueue.getInstance().isEmpty()) {
                PinPushManager.requestPinPush(from);
            }

            Uri uri = Uri.parse(news.scheme);
            String pushId = "";
            try {
                if (uri != null) {
                    // getQueryParameter throws UnsupportedOperationException for non-hierarchical
                    // URIs, hence the catch. A missing feedid leaves pushId null.
                    pushId = uri.getQueryParameter("feedid");
                }
            } catch (UnsupportedOperationException e) {
                pushId = "";
            }

            NotificationCompat.Builder builder = buildNotificationBuilder(context, channelName);
            RemoteViews contentView = buildRemoteViews(context, base, news);
            builder.setContent(contentView);
            // Each clickable view gets its own request code (3050 to 3053). PendingIntents that
            // differ only in extras would otherwise share one entry, and FLAG_UPDATE_CURRENT would
            // overwrite each other's extras.
            contentView.setOnClickPendingIntent(R.id.right_img, buildContentIntent(action, style, from, pushId));
            contentView.setOnClickPendingIntent(R.id.push_left_layout, buildActionIntent(type, news.scheme, 3051, action, style, from, "left", pushId, news.feedback));
            contentView.setOnClickPendingIntent(R.id.push_title, buildActionIntent(type, news.scheme, 3052, action, style, from, "right", pushId, news.feedback));
            // This repeats the weather test in buildRemoteViews. With a weather block the arrow
            // opens the app; otherwise it shows a refresh icon and starts PinPushService to load
            // the next item.
            if (base != null && base.base != null && !TextUtils.isEmpty(base.base.text)) {
                contentView.setOnClickPendingIntent(R.id.right_arrow, buildActionIntent(type, news.scheme, 3053, action, style, from, "arrow", pushId, news.feedback));
            } else {
                contentView.setOnClickPendingIntent(R.id.right_arrow, buildServiceIntent(type, 3053, from, pushId));
            }

            Notification notification = builder.build();
            //添加声音提示
            if (notification != null) {
                // setOnlyAlertOnce on the builder means re-posting id 3050 sounds and vibrates
                // only on the first post, not on every update.
                notification.defaults |= Notification.DEFAULT_SOUND;
                //添加震动
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            notifyManager.notify(3050, notification);
            StatDispatcher.dispatch("pin_push_show", new StatEntity("", style, from, pushId));
        }
    }

    /**
     * Title and text are left empty because the custom RemoteViews supplies what is shown.
     * setOngoing keeps the user from swiping it away.
     */
    private static NotificationCompat.Builder buildNotificationBuilder(Context context, String channelName) {
        return new NotificationCompat.Builder(context, channelName)
                .setContentText("")
                .setContentTitle("")
                .setSmallIcon(R.drawable.notification_logo)
                .setColor(Color.WHITE)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setColorized(true);
    }

    /**
     * There are two layouts. With base text it shows the weather block and hides the left image.
     * Otherwise it shows the news image, or, if no bitmap is available, drops the image and pads
     * the title by 20 dp. Both set the news title.
     */
    private static RemoteViews buildRemoteViews(Context context, NotificationPinData.PinPushInfo base, NotificationPinData.News news) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.aaa_layout_notification_fixed);
        if (base != null && base.base != null && !TextUtils.isEmpty(base.base.text)) {
            contentView.setViewVisibility(R.id.weather_layout, View.VISIBLE);
            Bitmap weatherBitmap = ImageLoader.getBitmap(base.base.src);
            if (weatherBitmap != null) {
                contentView.setImageViewBitmap(R.id.iv_weather, weatherBitmap);
            } else {
                contentView.setImageViewBitmap(R.id.iv_weather, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_weather));
            }
            contentView.setTextViewText(R.id.tv_weather, base.base.text);
            contentView.setTextViewText(R.id.weather_text1, base.base.title);
            contentView.setTextViewText(R.id.weather_text2, base.base.sub_title);
            contentView.setViewVisibility(R.id.left_img, View.GONE);
            contentView.setImageViewBitmap(R.id.right_arrow, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_arrow));
        } else {
            contentView.setViewVisibility(R.id.weather_layout, View.GONE);
            Bitmap imgBitmap = ImageLoader.getBitmap(news.src);
            if (imgBitmap != null) {
                contentView.setViewVisibility(R.id.left_img, View.VISIBLE);
                contentView.setImageViewBitmap(R.id.left_img, imgBitmap);
                contentView.setViewPadding(R.id.push_title, 0, 0, 0, 0);
            } else {
                contentView.setViewVisibility(R.id.left_img, View.GONE);
                contentView.setViewPadding(R.id.push_title, DensityUtils.dpToPx(20.0F), 0, 0, 0);
            }
            contentView.setImageViewBitmap(R.id.right_arrow, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_refresh));
        }
        contentView.setTextViewText(R.id.push_title, news.title);

        return contentView;
    }

    /**
     * The body click always opens MainActivity with a fixed pin_push schema, push_type "1" and
     * click label "setting", using request code 3050.
     */
    private static PendingIntent buildContentIntent(String action, String style, String from, String pushId) {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.setAction(action);
        intent.putExtra("push_schema", "wgris://com.dralerel.wegoo/pin_push");
        intent.putExtra("report_label", from);
        intent.putExtra("push_type", "1");
        intent.putExtra("push_style", style);
        intent.putExtra("push_click", "setting");
        intent.putExtra("push_id", pushId);
        return PendingIntent.getActivity(AppContext.getContext(),
                3050,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent buildActionIntent(String type, String scheme, int requestCode, String action, String style, String from, String where, String pushId, String fb) {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.setAction(action);
        intent.putExtra("push_schema", scheme);
        intent.putExtra("report_label", from);
        intent.putExtra("push_type", type);
        intent.putExtra("push_style", style);
        intent.putExtra("push_click", where);
        intent.putExtra("push_id", pushId);
        // A null or empty feedback becomes "", so the receiver never sees a null extra.
        intent.putExtra("push_feedback", TextUtils.isEmpty(fb) ? "" : fb);
        return PendingIntent.getActivity(AppContext.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The intent is sent to PinPushService with action "action_refresh_news" and no activity is
     * opened, so the notification can load the next item in place.
     */
    private static PendingIntent buildServiceIntent(String type, int requestCode, String from, String pushId) {
        Intent intent = new Intent(AppContext.getContext(), PinPushService.class);
        intent.setAction("action_refresh_news");
        intent.putExtra("report_label", from);
        intent.putExtra("push_type", type);
        intent.putExtra("push_id", pushId);
        return PendingIntent.getService(AppContext.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * This string is also handed to NotificationCompat.Builder as the channel id. Changing it
     * creates a new channel rather than renaming the old one.
     */
    private static String getChannelName() {
        return "Pin Push";
    }
}
