/*
 * Gives page JavaScript two native calls. shareInside turns a JSON activity description into a
 * CircleActivityItem with Gson. If the item lists share topics, it is sent straight to each of
 * them as a team chat message; if not, a share screen opens. chooseTopics opens the circle picker
 * under SELECT_CIRCLE_REQUEST_CODE, and ActivityWebViewActivity routes that picker's result back
 * to the page. While sharing, the topicId field is rewritten for each entry and read back through
 * the sender's TopicProvider.
 */
package com.DraleRel.webview.activitywebview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.chat.ChatMessageSender;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.webview.JavascriptInterface;
import com.DraleRel.webview.WebViewWrapper;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJavascripInterface extends JavascriptInterface{
    private String topicId;
    /**
     * ActivityWebViewActivity matches this code in onActivityResult to tell picker results apart
     * from other results.
     */
    public static final int SELECT_CIRCLE_REQUEST_CODE = 222;

    public ActivityJavascripInterface(Context context, WebViewWrapper webViewWrapper) {
        super(context, webViewWrapper);
    }

    @android.webkit.JavascriptInterface
    public void shareInside(String json){
        // A null or empty payload does nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        CircleActivityItem.ActivityInfo activityInfo = new Gson().fromJson(json, CircleActivityItem.ActivityInfo.class);
        // Gson yields null for a JSON null literal, so that payload is dropped here.
        if (activityInfo == null) {
            return;
        }
        CircleActivityItem activityItem = new CircleActivityItem();
        activityItem.info = activityInfo;
        activityItem.type = activityInfo.type;
        activityItem.topicId = activityInfo.topic_id;
        // With a non-empty shareTopics map, messages go out directly. With a null or empty map,
        // the generic share screen opens instead.
        if (activityInfo != null && activityInfo.shareTopics != null && activityInfo.shareTopics.size() > 0) {
            shareActivities(activityItem);
        } else {
            Navigator.openShareActivity(mContext, activityItem, -1);
        }
    }

    @android.webkit.JavascriptInterface
    public void chooseTopics(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON leaves jsonObject null, so the call returns below.
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // optInt falls back to 1 when "max" is absent or not numeric.
        int max = jsonObject.optInt("max", 1);
        Navigator.openSelectCircle(mContext, SELECT_CIRCLE_REQUEST_CODE, max, "", "webview");
    }

    /**
     * Each shareTopics key is used as the team account and each value as the topic id. For every
     * entry, one custom message is sent, and an "action_send_share_msg" local broadcast carries
     * the group id and the message.
     */
    private void shareActivities(CircleActivityItem item) {
        ChatMessageSender chatMessageSender = new ChatMessageSender(SessionTypeEnum.Team);
        chatMessageSender.setTopicProvider(new ChatMessageSender.TopicProvider() {
            @Override
            public String getTopicId() {
                return topicId;
            }
        });

        // A single attachment instance is built once and reused for every message.
        ShareActivityAttachment attachment = new ShareActivityAttachment(item);
        String account = null;
        for(Map.Entry<String, String> entry : item.info.shareTopics.entrySet()) {
            // This must be assigned before sendMessage, so that the TopicProvider above returns
            // the topic of the current entry.
            topicId = entry.getValue();
            account = entry.getKey();
            IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.Team, attachment);
            chatMessageSender.setAccount(account);
            chatMessageSender.sendMessage(message, false);
            Intent intent = new Intent("action_send_share_msg");
            intent.putExtra("group_id", account);
            intent.putExtra("message_info", message);
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        }
    }

}
