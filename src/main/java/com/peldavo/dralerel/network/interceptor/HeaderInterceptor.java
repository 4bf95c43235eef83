/*
 * Rewrites each outgoing OkHttp request so it carries three headers filled from the providers
 * given to the constructor, then passes the copy down the chain. The providers are asked again on
 * every call, so a changed token or title takes effect on the next request without rebuilding the
 * client.
 */
package com.peldavo.dralerel.network.interceptor;

import com.peldavo.dralerel.callback.SubtitleProvider;
import com.peldavo.dralerel.callback.TitleProvider;
import com.peldavo.dralerel.callback.UserInfo;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements AuthenticatedInterceptor {

    private String TAG = "HeaderInterceptor";

    private UserInfo authTokenProvider;
    private TitleProvider languageProvider;
    private SubtitleProvider userAgentProvider;

    public HeaderInterceptor(
            UserInfo authTokenProvider,
            TitleProvider languageProvider,
            SubtitleProvider userAgentProvider
    ) {
        this.authTokenProvider = authTokenProvider;
        this.languageProvider = languageProvider;
        this.userAgentProvider = userAgentProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();
        // header() replaces any value the request already had under that name. A null provider and
        // a null return value both become an empty header value.
        requestBuilder.header("QnmAuth", toSafeString(authTokenProvider != null ? authTokenProvider.getAuthToken() : ""));

        requestBuilder.header("lang", toSafeString(languageProvider != null ? languageProvider.getTitle() : ""));
        requestBuilder.header("User-Agent", toSafeString(userAgentProvider != null ? userAgentProvider.getSubtitle() : ""));

        // Rebuilding with the original method and body keeps the payload of a POST or PUT; only
        // the headers differ.
        Request request = requestBuilder.method(original.method(), original.body()).build();
        return chain.proceed(request);
    }

    /**
     * Null becomes an empty string; any other value uses its toString.
     */
    private String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }
}
