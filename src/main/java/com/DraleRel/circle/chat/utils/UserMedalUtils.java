/*
 * Reads user display data from remote extension fields: Gson parses a JSON string into
 * UserMedalInfo, and a nickname is picked from an extension map.
 */
package com.DraleRel.circle.chat.utils;

import android.text.TextUtils;

import com.DraleRel.circle.chat.setting.member.data.UserMedalInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * 用户勋章信息对象转换工具
 */
public class UserMedalUtils {

    public static UserMedalInfo parseMedalInfo(String remoteExt) {
        // An empty or malformed string gives null, so callers must handle a missing medal.
        if (!TextUtils.isEmpty(remoteExt)) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(remoteExt, UserMedalInfo.class);
            } catch (JsonSyntaxException ignore) {}
        }
        return null;
    }

    /**
     * 读取昵称
     *
     * @param remoteExt 远端对象
     * @param self      是否自己
     * @return 昵称
     */
    public static String getNickname(Map<String, Object> remoteExt, boolean self) {
        if (remoteExt != null) {
            Object obj;
            if (self) {
                obj = remoteExt.get("my_nick");
            } else {
                obj = remoteExt.get("other_nick");
            }
            // Missing keys and non-string values both fall back to an empty string.
            if (obj instanceof String) {
                return obj.toString();
            }
        }
        return "";
    }
}
