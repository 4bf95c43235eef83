/*
 * Keeps WebView pages on the app's domain aware of the session by writing three cookies for each
 * known domain: the auth token, the top inset from SplashRootView and the screen height in pixels.
 * The cookies are written once when the singleton is created and again on each login, guest login
 * or logout event it receives, so the token cookie follows User.
 */
package com.DraleRel.login;

import android.net.Uri;
import android.webkit.CookieManager;

import com.DraleRel.login.user.User;
import com.DraleRel.splash.view.SplashRootView;
import com.DraleRel.webview.WebViewActivity;
import com.DraleRel.webview.safeWebView.SafeWebView;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 用于 WebView 保持登录状态
 */
public class LoginSessionHolder implements LoginListener {
    private static volatile LoginSessionHolder instance;

    /**
     * Holds only the host of WebViewActivity.BASE_URL, added in the constructor before the first
     * sync.
     */
    private final ArrayList<String> domains = new ArrayList<>();

    private LoginSessionHolder() {
        domains.add(Uri.parse(WebViewActivity.BASE_URL).getHost());
        syncCookies();
    }

    public static LoginSessionHolder getInstance() {
        if (instance == null) {
            synchronized (LoginSessionHolder.class) {
                if (instance == null) {
                    instance = new LoginSessionHolder();
                }
            }
        }
        return instance;
    }

    private void syncCookies() {
        SafeWebView.setCookies(AppContext.getApplication(), new SafeWebView.CookieCallback() {
            @Override
            public void apply(CookieManager cookieManager) {
                for (String domain : domains) {
                    // The token is read when the cookie is written, so each sync reflects the User
                    // state at that moment.
                    cookieManager.setCookie(domain, "QnmAuth=" + User.getInstance().getAuthToken()
                            + ";path=/;domain=" + domain);
                    cookieManager.setCookie(domain, "cutOutH=" + SplashRootView.insetTop
                            + ";path=/;domain=" + domain);
                    cookieManager.setCookie(domain, "screenH="
                            + ScreenUtils.getDisplayMetrics(AppContext.getApplication()).heightPixels
                            + ";path=/;domain=" + domain);
                }
            }
        });
    }

    @Override
    public void onClickLogin(int loginType) {
    }

    @Override
    public void loginSuccess() {
        syncCookies();
    }

    @Override
    public void guestLoginSuccess() {
        syncCookies();
    }

    @Override
    public void logOut() {
        syncCookies();
    }
}
