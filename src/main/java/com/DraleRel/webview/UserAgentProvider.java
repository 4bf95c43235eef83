/*
 * Builds a user agent from the platform default, escapes characters outside printable ASCII, then
 * appends a fixed tag and the app's version name. The first result is cached statically and
 * returned by every later call, including getSubtitle.
 */
package com.DraleRel.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import com.peldavo.gids.baselibs.apk.PackageUtils;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.dralerel.callback.SubtitleProvider;

public class UserAgentProvider implements SubtitleProvider {
    /**
     * Written once by buildUserAgent and never reset, so the version name is read only once while
     * the class stays loaded.
     */
    private static String cachedUserAgent;

    @Override
    public String getSubtitle() {
        return buildUserAgent();
    }

    public static String buildUserAgent() {
        if (!TextUtils.isEmpty(cachedUserAgent)) {
            return cachedUserAgent;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String userAgent = getDefaultUserAgent();

        // Result looks like "<default agent>; DraleRel_<versionName>".
        stringBuilder.append(userAgent).append("; DraleRel_").append(PackageUtils.getVersionName(AppContext.getContext()));

        cachedUserAgent = stringBuilder.toString();
        return cachedUserAgent;
    }

    private static String getDefaultUserAgent() {

        String defaultUserAgent = null;
        // getDefaultUserAgent(Context) exists only from API 17, so older devices skip straight to
        // the system property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                defaultUserAgent = WebSettings.getDefaultUserAgent(AppContext.getContext());
            } catch (Throwable e) {
                //no op
            }
        }

        // Reached when the WebView call was skipped, threw, or gave an empty string.
        if (TextUtils.isEmpty(defaultUserAgent)) {
            try {
                defaultUserAgent = System.getProperty("http.agent");
            } catch (Exception e) {
                // no op
            }
        }

        return encodeUserAgent(defaultUserAgent);
    }

    /**
     * Escapes every character outside the printable ASCII range as a \\uXXXX sequence.
     */
    public static String encodeUserAgent(String originalUserAgent) {
        StringBuffer encodedAgent = new StringBuffer();

        int length = originalUserAgent.length();
        for (int i = 0; i < length; i++) {
            char c = originalUserAgent.charAt(i);
            if (c > 31 && c < 127) {
                encodedAgent.append(c);
            } else {
                encodedAgent.append(String.format("\\u%04x", (int) c));
            }
        }
        return encodedAgent.toString();
    }
}
