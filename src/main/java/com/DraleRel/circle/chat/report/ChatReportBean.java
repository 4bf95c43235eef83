/*
 * Serializable report payload that holds the topic, chat, user and message ids together with the
 * report text, contact mail, image URL and display name.
 */
package com.DraleRel.circle.chat.report;

import android.text.TextUtils;

import com.DraleRel.navigation.AppHelper;

import java.io.Serializable;

public class ChatReportBean implements Serializable{
    public String topicId;
    public String imId;
    public String uid;
    public String msgId;
    public String content;
    public String mail;
    public String imgUrl;
    public String name;

    public ChatReportBean(String topicId, String imId, String uid, String msgId,String name) {
        this.topicId = topicId;
        this.imId = imId;
        this.uid = uid;
        this.msgId = msgId;
        this.name = name;
    }

    public ChatReportBean() {
    }

    /**
     * Strips the app's IM prefix from uid when uid starts with it; prefix p_ and uid p_42 give 42.
     * A null or empty uid, or an empty prefix, returns uid unchanged.
     */
    public String getUid(){
        if(!TextUtils.isEmpty(uid)){
            String pre = AppHelper.getImPrefix();
            if(!TextUtils.isEmpty(pre)&&uid.startsWith(pre)){
                return uid.substring(pre.length());
            }
        }
        return uid;
    }
}
