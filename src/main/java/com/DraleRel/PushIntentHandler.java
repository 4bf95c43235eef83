/*
 * Works out whether a launch intent came from a push, a scheme link or a shortcut, opens the
 * matching screen and records the launch for statistics. handleIntent tries its handlers in a
 * fixed order and stops at the first that claims the intent. A system notification payload is
 * copied into FCM-style extras and run through the FCM path. The FCM, local and pin paths all end
 * in handlePushSchema, while NIM intents open a chat or circle screen. With a null intent or no
 * match, the launch source becomes app and false is returned.
 */
package com.DraleRel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.DraleRel.circle.chat.utils.UserMedalUtils;
import com.DraleRel.feedops.FeedStatsRequester;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentHandler {
    /**
     * @param intent
     * @return 是否是 Push 跳转
     */
    public static boolean handleIntent(Intent intent, Context context) {
        if (intent == null) {
            StatEntity.setLaunchSource("app");
            return false;
        }
        // A notifi payload that leads to a screen is logged as sys_push, even though it runs
        // through handleFcmPush, which also dispatches push_handle with label sys.
        if (handleNotifiPayload(intent, context)) {
            logLaunch("sys_push", "");
            return true;
        }
        // A matched scheme link reports its own launch inside handleRouterPage, so nothing is
        // logged here.
        if (handleRouterPage(intent, context)) {
            return true;
        }
        if (handleFcmPush(intent, context, "fcm")) {
            logLaunch("push", "fcm");
            return true;
        }

        if (handleNimPush(intent, context)) {
            logLaunch("push", "im");
            return true;
        }
        if (handleLocalPush(intent, context)) {
            logLaunch("local", "");
            return true;
        }
        if (handlePinPush(intent, context)) {
            logLaunch("pin_push", "");
            return true;
        }
        StatEntity.setLaunchSource("app");
        return false;
    }

    //上报一次启动
    private static void logLaunch(String lunchSource, String extra) {
        // Only dispatches the launch event; where the launch source is set, the handlers set it
        // themselves.
        StatDispatcher.dispatch("launch", new StatEntity("", lunchSource, extra));
    }


    //处理 Scheme 跳转
    private static boolean handleRouterPage(Intent intent, Context context) {

        // Needs both data and an action equal, ignoring case, to the router action string or
        // ACTION_VIEW.
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        String action = intent.getAction();

        String pre_action = context.getResources().getString(R.string.action_mainactivity_routerpage);
        if (!TextUtils.isEmpty(action) && (action.equalsIgnoreCase(pre_action) || action.equalsIgnoreCase(Intent.ACTION_VIEW))) {
            String actionUri = uri.toString();
            // The scheme is opened before reporting. A shortcut launchFrom extra is reported by
            // handleShortcutLaunch; otherwise the URI's own launchFrom query parameter is used.
            // Either way the intent counts as handled.
            SchemeRouter.openScheme(context, actionUri);
            if (handleShortcutLaunch(intent.getStringExtra("launchFrom"))) {
                return true;
            }
            reportLaunchFromUri(actionUri);
            return true;
        } else {
            return false;
        }
    }

    //FCM 调用分发处理
    private static boolean handleFcmPush(Intent intent, Context context, String label) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals(context.getString(R.string.action_fcm_handle))) {
            // The launch source is set to gcm as soon as the action matches, even if no screen is
            // then opened.
            StatEntity.setLaunchSource("gcm");

            String pushId = intent.getStringExtra("push_id");
            String pushStyle = intent.getStringExtra("push_style");

            String feedback = intent.getStringExtra("push_feedback");
            // Push feedback goes to FeedStatsRequester only when the extra is non-empty.
            if (!TextUtils.isEmpty(feedback)) {
                new FeedStatsRequester().reportPush("fcm_push_click", pushId, feedback);
            }
            StatDispatcher.dispatch("push_handle", new StatEntity("gcm", label, pushId, "", pushStyle));
            // The result depends only on whether handlePushSchema opens something.
            return handlePushSchema(intent, context);
        } else {
            return false;
        }
    }

    //处理 Intent 中的 notifi 通知
    private static boolean handleNotifiPayload(Intent intent, Context context) {
        Bundle bundle = intent.getExtras();
        // The notifi extra holds a JSON object. Bad JSON is reported as fcm_error, and a payload
        // without push_id is ignored.
        if (bundle != null && bundle.containsKey("notifi")) {
            JSONObject notifi = null;
            try {
                notifi = new JSONObject(bundle.getString("notifi"));
            } catch (JSONException e) {
                StatDispatcher.dispatch("fcm_error", new StatEntity("json_exception"));
                return false;
            }
            String pushId = notifi.optString("push_id");
            if (TextUtils.isEmpty(pushId)) {
                return false;
            }
            String originalAction = intent.getAction();
            // The intent is rewritten into the extras handleFcmPush expects, with label sys. If no
            // screen opens, only the action is restored; the added extras stay on the intent.
            intent.setAction(AppContext.getContext().getString(R.string.action_fcm_handle));
            intent.putExtra("push_id", pushId);
            intent.putExtra("push_type", notifi.optString("push_type"));
            intent.putExtra("push_schema", notifi.optString("push_schema"));
            intent.putExtra("push_feedback", notifi.optString("feedback"));
            intent.putExtra("push_style", notifi.optString("style"));
            intent.putExtra("report_label", "gcm");
            if (handleFcmPush(intent, context, "sys")) {
                return true;
            }
            intent.setAction(originalAction);
            return false;
        }
        return false;
    }

    private static boolean handlePushSchema(Intent intent, Context context) {
        // Both values come from extras that the FCM, local and pin paths share.
        String pushType = intent.getStringExtra("push_type");
        String schema = intent.getStringExtra("push_schema");
        LogUtils.d("NotificationMessageHandler", "pushType: " + pushType);
        LogUtils.d("NotificationMessageHandler", "schema: " + schema);
        // An empty schema means no target, so the push is not handled.
        if (TextUtils.isEmpty(schema)) {
            return false;
        }
        // Any push type other than 1 or 2 leaves the push unhandled.
        switch (pushType) {
            case "1"://scheme 直接执行
                SchemeRouter.openScheme(context, schema);
                break;
            case "2"://deeplink 打开WebView
                Navigator.openLemonWebView(context, schema, true);
                break;
            default:
                return false;
        }
        return true;
    }

    private static boolean handleLocalPush(Intent intent, Context context) {
        String action = intent.getAction();
        // Same flow as the FCM path, but the report label comes from the report_label extra and
        // the launch source is not changed here.
        if (!TextUtils.isEmpty(action) && action.equals(context.getString(R.string.action_local_push))) {
            String pushId = intent.getStringExtra("push_id");
            String label = intent.getStringExtra("report_label");
            String pushStyle = intent.getStringExtra("push_style");
            String feedback = intent.getStringExtra("push_feedback");
            if (!TextUtils.isEmpty(feedback)) {
                new FeedStatsRequester().reportPush("local_push_click", pushId, feedback);
            }
            StatDispatcher.dispatch("push_handle", new StatEntity("local", label, pushId, "", pushStyle));
            return handlePushSchema(intent, context);
        }
        return false;
    }

    private static boolean handlePinPush(Intent intent, Context context) {
        String action = intent.getAction();
        // Pin pushes report under pin_push_click with the click type, style, label and push id
        // before running the schema.
        if (!TextUtils.isEmpty(action) && action.equals(context.getString(R.string.action_pin_push))) {
            String label = intent.getStringExtra("report_label");
            String pushStyle = intent.getStringExtra("push_style");
            String click_type = intent.getStringExtra("push_click");
            String pushId = intent.getStringExtra("push_id");
            String feedback = intent.getStringExtra("push_feedback");
            if (!TextUtils.isEmpty(feedback)) {
                new FeedStatsRequester().reportPush("pin_push_click", pushId, feedback);
            }
            StatDispatcher.dispatch("pin_push_click", new StatEntity(click_type, pushStyle, label, pushId));
            return handlePushSchema(intent, context);
        }
        return false;
    }

    /**
     * NIm 调用分发处理
     */
    public static boolean handleNimPush(Intent intent, Context context) {
        //内部SDK调用，外部不用管
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            // Any intent carrying NIM notification content is claimed, so later handlers never see
            // it. Messages are opened only when the context is MainActivity.
            if (context instanceof MainActivity) {
                StatEntity.setLaunchSource("yx");
                handleNimMessages(intent, context);
            }
            return true;
        }

        //此处是 Google Service 消息
        if (NIMClient.getService(MixPushService.class).isFCMIntent(intent)) {
            // The same rule applies to FCM intents recognised by the NIM mix-push service: claimed
            // in any context, acted on only in MainActivity.
            if (context instanceof MainActivity) {
                StatEntity.setLaunchSource("yxgcm");
                handleMixPushPayload(NIMClient.getService(MixPushService.class).parseFCMPayload(intent), context);
            }
            return true;
        }
        return false;
    }

    private static void handleNimMessages(Intent intent, Context context) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // The extra is removed after reading, so a second pass over the same intent no longer
        // matches the NIM check.
        intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // 只处理单条消息的情况
        if (messages != null && messages.size() == 1) {
            // Only a list of exactly one message gets here; empty or longer lists open nothing,
            // and a null entry is ignored.
            IMMessage message = messages.get(0);
            if (message == null) {
                return;
            }

            String sessionId = message.getSessionId();

            switch (message.getSessionType()) {
                case P2P:
                    // Session type 2 marks the system message account and 1 any other peer; each
                    // is reported to push_handle before the chat opens.
                    int sessionType = 0;
                    if (sessionId.equals(AppHelper.getSystemMsgAccount())) {
                        StatDispatcher.dispatch("push_handle", new StatEntity(
                                "assistant",
                                "",
                                "",
                                ""));
                        sessionType = 2;
                    } else {
                        StatDispatcher.dispatch("push_handle", new StatEntity(
                                "p2p",
                                "",
                                "",
                                ""));
                        sessionType = 1;
                    }

                    // A nickname from the remote extension, when present, replaces the sender's
                    // nickname. The second lookup is passed on as the last argument of
                    // openChatSession.
                    String pri_nickname = UserMedalUtils.getNickname(message.getRemoteExtension(), true);
                    String pri_msg = UserMedalUtils.getNickname(message.getRemoteExtension(), false);
                    String from_nickname = message.getFromNick();

                    if(!TextUtils.isEmpty(pri_nickname)){
                        from_nickname = pri_nickname;
                    }


                    Navigator.openChatSession(context, sessionType, from_nickname, sessionId, "push",pri_msg);
                    break;
                case Team:
                    // Team messages open the circle detail for the topicID from the remote
                    // extension, or an empty topic when it is absent.
                    Map<String, Object> map = (Map<String, Object>) message.getRemoteExtension();
                    String topicId = "";
                    if (map != null && map.get("topicID") != null) {
                        topicId = map.get("topicID").toString();
                    }

                    StatDispatcher.dispatch("push_handle", new StatEntity(
                            "group",
                            "",
                            "",
                            ""));
                    Navigator.openCircleDetail(context, topicId, sessionId, "", true);
                    break;
                default:
                    break;
            }
        }
    }

    //处理 MixPush 的 FCM 载荷
    private static void handleMixPushPayload(String payload, final Context context) {
        // The payload is parsed into an untyped map, and its values are read as strings.
        Map<String, String> content = new Gson().fromJson(payload, Map.class);
        String sessionId = content.get("sessionID");
        String sessionType = content.get("sessionType");
        String pushNick = content.get("nickName");

        String my_nick_nickname = content.get("my_nick");
        String other_nick_nickname = content.get("other_nick");

        // An empty my_nick falls back to the push nickName.
        if (TextUtils.isEmpty(my_nick_nickname)) {
            my_nick_nickname = pushNick;
        }

        if (TextUtils.isEmpty(my_nick_nickname)) {
            my_nick_nickname = pushNick;
        }


        boolean TestError = false;
        // Without both sessionID and sessionType, the payload is treated as a plain push: a null
        // push_type matches no case, and an empty push_schema opens nothing.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionType)) {
            TestError = true;
        }
        //没有会话信息时按 push schema 处理
        if (TestError) {
            String push_type = content.get("push_type");
            String push_schema = content.get("push_schema");
            if (TextUtils.isEmpty(push_schema)) {
                return;
            }
            switch (push_type == null ? "" : push_type) {
                case "1"://scheme 直接执行
                    SchemeRouter.openScheme(context, push_schema);
                    break;
                case "2"://deeplink 打开WebView
                    Navigator.openLemonWebView(context, push_schema, true);
                    break;
            }
            return;
        }

        // sessionType is parsed as a decimal integer and mapped to SessionTypeEnum. Team and P2P
        // are handled as for NIM messages, and other types open nothing.
        switch (SessionTypeEnum.typeOfValue(Integer.valueOf(sessionType))) {
            case Team:
                String topicID = content.get("topicID");

                StatDispatcher.dispatch("push_handle", new StatEntity(
                        "group",
                        "",
                        "",
                        ""));
                Navigator.openCircleDetail(context, topicID, sessionId, "", true);
                break;
            case P2P:
                int session_type = 0;
                if (sessionId.equals(AppHelper.getSystemMsgAccount())) {
                    StatDispatcher.dispatch("push_handle", new StatEntity(
                            "assistant",
                            "",
                            "",
                            ""));
                    session_type = 2;
                } else {
                    StatDispatcher.dispatch("push_handle", new StatEntity(
                            "p2p",
                            "",
                            "",
                            ""));
                    session_type = 1;
                }


                // my_nick is passed as the display nickname and other_nick as the last argument.
                Navigator.openChatSession(context, session_type, my_nick_nickname, sessionId, "push",other_nick_nickname);
                break;
        }

    }


    private static boolean handleShortcutLaunch(String shortcutType) {
        if (TextUtils.isEmpty(shortcutType)) {
            return false;
        }

        // The three shortcut kinds are logged with source shortcut and become the launch source.
        // Any other value returns false, so the URI is reported instead.
        switch (shortcutType) {
            case "shortcut":
            case "stickers":
            case "memes":
                StatDispatcher.dispatch("launch", new StatEntity("", "shortcut", shortcutType));
                StatEntity.setLaunchSource(shortcutType);
                return true;
            default:
                return false;
        }
    }

    // 从真的需要汇报的URI中，获取一下远程跳转标记，汇总一下看看
    private static void reportLaunchFromUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri u = Uri.parse(uri);
        if (u == null) {
            return;
        }

        // Only a non-empty launchFrom query parameter is logged; the launch source itself is not
        // changed here.
        String source = u.getQueryParameter("launchFrom");
        if (!TextUtils.isEmpty(source)) {
            StatDispatcher.dispatch("launch", new StatEntity("", source, ""));
        }
    }


}
