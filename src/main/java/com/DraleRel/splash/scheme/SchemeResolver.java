/*
 * Picks the splash scheme string for the current hour from a remote-config JSON list of entries,
 * returning an empty string whenever the config is absent, unparseable or has no entry for this
 * hour.
 */
package com.DraleRel.splash.scheme;

import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

public class SchemeResolver {
    public static String resolveScheme() {
        String resolveStr = RemoteConfigHelper.getString3(R.string.fbr_splash_scheme_config);

        // An empty value and the literal "empty" both mean no config, so both return "" before any
        // parsing.
        if (TextUtils.isEmpty(resolveStr) || TextUtils.equals(resolveStr,"empty")){
            return "";
        }

        List<SplashSchemeConfig> schemeList = null;
        // Malformed JSON is swallowed and leaves the list null, so the check below returns "".
        try {
            schemeList = new Gson()
                    .fromJson(resolveStr, new TypeToken<List<SplashSchemeConfig>>(){}.getType());
        } catch (JsonSyntaxException ignored) {}

        if (schemeList == null || schemeList.isEmpty()) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The first matching entry wins: with one entry valid at hours [8, 9] and a second at [9],
        // at 9 o'clock the first entry's scheme is returned.
        for (SplashSchemeConfig configBean : schemeList) {
            if (configBean.checkSchemeValid(hour)) {
                return configBean.scheme;
            }
        }

        return "";
    }
}
