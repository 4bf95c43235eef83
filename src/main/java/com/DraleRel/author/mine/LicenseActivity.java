/*
 * Opens a web page for the agreement named by the "page" extra, with JavaScript enabled; a bundled
 * protocol.html asset URL is also supplied. The mapping is user to services, privacy to policy,
 * social to rules, and anything else to services.
 */
package com.DraleRel.author.mine;

import android.content.Intent;
import android.text.TextUtils;

import com.DraleRel.navigation.AppHelper;
import com.DraleRel.webview.WebViewActivity;

public class LicenseActivity extends WebViewActivity {
    private String pageName;

    @Override
    public String getAssetUrl() {
        return "file:///android_asset/protocol.html";
    }

    @Override
    public boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    public String getPageUrl() {
        // A missing or empty "page" becomes "privacy", so by default the path is /policy.
        readPageExtra();
        String urlName;
        switch (pageName){
            case "user":
                urlName = "services";
                break;
            case "privacy":
                urlName = "policy";
                break;
            case "social":
                urlName = "rules";
                break;
            default:
                urlName = "services";
                break;
        }
        return "https://" + AppHelper.getInstance().getCapablity().LemonWebHostRelease() + "/" + urlName + "?hide_title=1";
    }

    private void readPageExtra(){
        Intent intent = getIntent();
        if (null != intent){
            pageName = intent.getStringExtra("page");
            if (TextUtils.isEmpty(pageName)){
                pageName = "privacy";
            }
        }
    }
}
