// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/** One account known to the local IM. */
public class LocalUser implements NimUserInfo {
    final String account;
    String name;
    String avatar;
    String signature;
    String extension;

    LocalUser(String account) {
        this.account = account;
        this.name = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public String getEmail() {
        // This stub keeps no email, birthday or mobile number, so these three getters always give
        // null, where the SDK returns the values stored in the user's profile.
        return null;
    }

    @Override
    public String getBirthday() {
        return null;
    }

    @Override
    public String getMobile() {
        return null;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        Map<String, Object> map = new HashMap<>();
        if (extension != null) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(extension);
                java.util.Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.get(key));
                }
            } catch (org.json.JSONException ignored) {
            }
        }
        return map;
    }
}
