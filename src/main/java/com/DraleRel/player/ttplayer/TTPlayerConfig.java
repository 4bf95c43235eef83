/*
 * Player app settings are read from a JSON file. They fall back to fixed defaults when the file is
 * empty or fails to parse, or when it lacks a nonzero appId and a non-empty appName.
 */
package com.DraleRel.player.ttplayer;

import android.content.Context;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.FileUtils;
import com.google.gson.Gson;

public class TTPlayerConfig {

    public int appId;
    public String appName;
    public String appChannel;

    private TTPlayerConfig() {
    }

    public boolean isValid() {
        // appChannel is not checked here; getCacheDir in the engine substitutes its own folder
        // name when it is empty.
        if (appId != 0 && !TextUtils.isEmpty(appName)) {
            return true;
        }
        return false;
    }

    public static TTPlayerConfig load(Context context, String configFileName) {
        // The default is built first, so when fromJson throws, the catch still returns it.
        TTPlayerConfig config = createDefault();
        String data = FileUtils.readText(context, configFileName);
        if (TextUtils.isEmpty(data)) {
            return config;
        }

        Gson gson = new Gson();
        try {
            config = gson.fromJson(data, TTPlayerConfig.class);
            if (!config.isValid()) {
                config = createDefault();
            }
        } catch (Exception e) {
            return config;
        }
        return config;
    }

    public static TTPlayerConfig createDefault() {

        TTPlayerConfig config = new TTPlayerConfig();
        config.appId = 123456;
        config.appName = "demoapp";
        config.appChannel = "exampleapp";
        return config;
    }
}
