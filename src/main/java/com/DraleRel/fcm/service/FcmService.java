/*
 * Receives Firebase Cloud Messaging callbacks and keeps the device's push token and topics up to
 * date. Incoming data messages are filtered and each key/value pair goes to PushMessageDispatcher.
 * A new token starts a background thread that uploads it through TimezoneRequest, subscribes to
 * topics and passes it to AppsFlyer. confirmToken is the other entry point: it asks
 * FirebaseInstanceId for the current token, uploads and caches it, and after its first successful
 * completion in a process schedules the first-open notification. firstOpenPushShown is shared
 * between confirmToken and showFirstOpenPush, and the "fist_open_push" preference keeps that
 * notification to one showing across launches.
 */
package com.DraleRel.fcm.service;

import android.content.Context;

import com.DraleRel.R;
import com.DraleRel.fcm.FcmTopicHelper;
import com.DraleRel.fcm.PushMessageDispatcher;
import com.DraleRel.fcm.request.TimezoneRequest;
import com.DraleRel.fcm.model.NormalNotificationData;
import com.DraleRel.fcm.push.PushNotifier;
import com.appsflyer.AppsFlyerLib;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class FcmService extends FirebaseMessagingService {
    /**
     * Stays empty until confirmToken gets a non-null token. onNewToken never writes it.
     */
    public static String token = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        LogUtils.log("NotificationMessageHandler", "onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");
        // The log line above has already run, so a null message is still logged as "null" before
        // this early return.
        if (null == remoteMessage) {
            return;
        }
        Map<String, String> data = remoteMessage.getData();
        // Messages with an empty or missing data payload stop here and nothing is dispatched.
        if (null == data || data.size() <= 0) {
            return;
        }

        // skip AppsFlyer uninstall-tracking messages
        if (data.containsKey("af-uinstall-tracking")) {
            // The whole message is dropped, including any other keys it carries.
            return;
        }

        // dispatch each entry
        Set<String> keys = data.keySet();
        // Each entry is dispatched on its own, so a message with two keys gives two
        // dispatchMessage calls, in the map's key iteration order.
        for (String key : keys) {
            PushMessageDispatcher.getInstance().dispatchMessage(key, data.get(key));
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtils.log("NotificationMessageHandler", "onDeletedMessages() called");
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        LogUtils.log("NotificationMessageHandler", "onMessageSent() called with: s = [" + s + "]");
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        LogUtils.log("NotificationMessageHandler", "onSendError() called with: s = [" + s + "], e = [" + e + "]");
    }

    @Override
    public void onNewToken(final String s) {
        super.onNewToken(s);
        LogUtils.log("NotificationMessageHandler", "onNewToken() called with: s = [" + s + "]");

        // The upload and subscriptions run on a new plain thread so this callback returns at once;
        // every token refresh starts another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadToken(s);

                // The same topics are subscribed again on every refresh: "allUser", the
                // current-language topic from FcmTopicHelper, "release" and the numeric topic
                // "10640".
                FirebaseMessaging.getInstance().subscribeToTopic("allUser");
                FcmTopicHelper.subscribeCurrentLangTopic(FcmService.this);
                FirebaseMessaging.getInstance().subscribeToTopic("release");
                String pkgTopic = String.valueOf(10640);
                FirebaseMessaging.getInstance().subscribeToTopic(pkgTopic);

                // Passes the same new token to AppsFlyer's uninstall tracking.
                AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
            }
        }).start();
    }

    /**
     * With a null context the FirebaseApp initialization is skipped. Any exception thrown while
     * setting up the request is caught and printed, so the caller gets no error signal, and the
     * result arrives later in the listener.
     */
    public static void confirmToken(Context context) {

        try {
            if (context != null) {

                FirebaseApp.initializeApp(context.getApplicationContext());

            }


            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed task does nothing: the token is not uploaded and the
                            // first-open push is not scheduled, so a later successful call can
                            // still schedule it.
                            if (task != null && task.isSuccessful()) {

                                InstanceIdResult instanceIdResult = task.getResult();
                                if (instanceIdResult != null) {
                                    String token = instanceIdResult.getToken();
                                    LogUtils.log("NotificationMessageHandler", "confirmToken() called with: token = [" + token + "]");
                                    LogUtils.log("NotificationMessageHandler", "confirmToken() m2 = [" + NetworkManager.getInstance().getM2Info() + "]");
                                    // A null token skips the upload and the cache, but the
                                    // scheduling below still runs because it depends only on the
                                    // task succeeding.
                                    if (token != null) {

                                        uploadToken(token);
                                        FcmService.token = token;

                                    }

                                }
                                // In-memory guard: the first successful completion flips the flag
                                // and posts the push 5000 ms later on BackgroundExecutor, and
                                // later completions skip it. showFirstOpenPush then replaces this
                                // flag with the stored preference.
                                if (!firstOpenPushShown.get()) {
                                    firstOpenPushShown.set(true);
                                    BackgroundExecutor.getInstance().postDelayed(() -> {
                                        scheduleFirstOpenPush();
                                    }, 5000L);

                                }

                            }
                        }

                        private static void scheduleFirstOpenPush() {
                            showFirstOpenPush();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both token paths, onNewToken and confirmToken, send the token through this one
     * TimezoneRequest call.
     */
    private static void uploadToken(String token) {
        new TimezoneRequest().requestTimezoneData(token);

    }

    /**
     * 应用首次启动显示push推送
     */
    private static AtomicBoolean firstOpenPushShown = new AtomicBoolean(false);

    /**
     * The in-memory flag is overwritten with the stored preference. After a launch that showed the
     * notification the stored value is true and nothing more happens, so the notification appears
     * once per install, not once per process.
     */
    private static void showFirstOpenPush() {
        // get shown
        firstOpenPushShown.set(SpUtils.getInstance("push_pk").getBoolean("fist_open_push"));


        if (!firstOpenPushShown.get()) {
            firstOpenPushShown.set(true);
            // The preference is written before the notification is built, so a failure while
            // showing it still counts as shown and it is not retried.
            SpUtils.getInstance("push_pk").putBoolean("fist_open_push", true);

            //show

            NormalNotificationData normalNotificationData = new NormalNotificationData();
            // Every field is fixed here: "install_done" identifies this push, the schema is empty
            // and only the button text comes from string resources.
            normalNotificationData.push_id = "install_done";
            normalNotificationData.level = "4";
            normalNotificationData.style = "3";
            normalNotificationData.title = "RisApp ha sido instalada";
            normalNotificationData.sub_title = "Preparamos contenido para ti";
            normalNotificationData.push_schema = "";
            normalNotificationData.push_type = "1";
            normalNotificationData.right_pic = "default";
            normalNotificationData.right_btn_text = AppContext.getInstance().getString(R.string.open_now);

            // Shown under the action_fcm_handle action string, with "first_open" as the last
            // argument.
            PushNotifier.showNormalNotification(AppContext.getInstance(), normalNotificationData, AppContext.getInstance().getString(R.string.action_fcm_handle), "first_open");
        }
    }


}
