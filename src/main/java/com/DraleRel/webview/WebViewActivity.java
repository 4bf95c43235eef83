package com.DraleRel.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base screen of the app's web pages: a title bar (hidden with the extra "hide_title"), a progress
 * bar and a WebViewWrapper that runs the page with the JavascriptInterface registered as
 * "dralerelWebview". Subclasses give the page through getPageUrl (or getAssetUrl); pages opened
 * "from native" get the QnmAuth header of the signed-in user. Links to a web host other than the
 * app's or the opened page's go to the browser; links with a non-web scheme go to SchemeRouter.
 */
public abstract class WebViewActivity extends BunBaseActivity implements WebViewMarker {

    /**
     * Web host of the app's H5 pages, read once from the capability config (asset appconfig.json).
     */
    public static final String BASE_URL = "https://" + AppHelper.getInstance().getCapablity().LemonWebHostRelease();
    public static final String baseUrl = BASE_URL;

    protected WebViewWrapper webView;
    protected JavascriptInterface jsInterface;
    private ProgressBar progressBar;
    private TextView titleView;

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.web_progress);
        ViewGroup container = findViewById(R.id.container);
        webView = new WebViewWrapper(this);
        if (container != null) {
            container.addView(webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setupWebView(webView);
        loadPage();
        // After loadPage: getPageUrl decides whether the page hides the title bar (hide_title).
        initTitle();
    }

    private void initTitle() {
        View titleLayout = findViewById(R.id.title_layout);
        titleView = findViewById(R.id.page_title);
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        String title = getIntent().getStringExtra("title");
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (titleLayout != null && getIntent().getBooleanExtra("hide_title", false)) {
            titleLayout.setVisibility(View.GONE);
            View divider = findViewById(R.id.divider);
            if (divider != null) divider.setVisibility(View.GONE);
        }
    }

    private void setupWebView(WebViewWrapper web) {
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(isJavaScriptEnabled());
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(UserAgentProvider.buildUserAgent());
        JavascriptInterface bridge = getJsInterface();
        if (bridge != null) {
            bridge.setWebView(web);
            bridge.setWebViewCallback(this);
            web.addJavascriptInterface(bridge, "dralerelWebview");
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (titleView != null && TextUtils.isEmpty(getIntent().getStringExtra("title"))
                        && !TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) progressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * Web links to the app's own web host (BASE_URL's) or to the host of the page the screen
     * opened stay in the page; web links to any other host open in the browser, away from the
     * page's JavaScript bridge; any other scheme (the app's own wgris:// links, intents, files)
     * is handed to the scheme router.
     */
    protected boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String host = uri.getHost();
            String pageUrl = getPageUrl();
            if (host != null && (host.equalsIgnoreCase(Uri.parse(BASE_URL).getHost())
                    || !TextUtils.isEmpty(pageUrl) && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost()))) {
                return false;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        SchemeRouter.openScheme(this, url);
        return true;
    }

    protected void loadPage() {
        String url = getPageUrl();
        if (TextUtils.isEmpty(url)) {
            url = getAssetUrl();
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (isFromNative()) {
            Map<String, String> headers = new HashMap<>();
            headers.put("QnmAuth", User.getInstance().getAuthToken() == null ? "" : User.getInstance().getAuthToken());
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * The page to show; empty falls back to getAssetUrl.
     */
    public abstract String getPageUrl();

    public String getAssetUrl() {
        return null;
    }

    public boolean isJavaScriptEnabled() {
        return true;
    }

    public boolean isFromNative() {
        return false;
    }

    public boolean isTransparentTheme() {
        return false;
    }

    protected JavascriptInterface createJavascriptInterface() {
        if (jsInterface == null) {
            jsInterface = new JavascriptInterface(this, null);
        }
        return jsInterface;
    }

    protected JavascriptInterface getJsInterface() {
        return createJavascriptInterface();
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public void callJs(String js) {
        if (webView != null) {
            webView.callJs(js);
        }
    }

    public void loadJavascript(String js) {
        callJs(js);
    }

    public void evaluateJs(String js) {
        callJs(js);
    }

    public void showToast(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    public void toast(int resId) {
        showToast(resId);
    }

    @Override
    public void onBackPressed() {
        if (jsInterface != null && jsInterface.hasBackKeyDownListenner) {
            callJs("onBackKeyDown()");
            if (jsInterface.interceptKeyDown) {
                return;
            }
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (jsInterface != null) {
            jsInterface.destroy();
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) parent.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
