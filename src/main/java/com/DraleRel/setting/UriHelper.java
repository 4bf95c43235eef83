/*
 * Turns a settings Uri into pieces for SettingDetailActivity: single query values, a Bundle of all
 * query parameters, and a fragment chosen by the "page" parameter that gets that Bundle as its
 * arguments.
 */
package com.DraleRel.setting;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.setting.fragment.GreenModeFragment;

import java.util.Set;

/**
 * Uri 解析的辅助类
 */
public class UriHelper {

    /**
     * 根据Uri获取对应参数的值，uri为空时返回空字符串
     */
    public static String getQueryValue(Uri uri, String paramKey) {
        if (uri == null) {
            return "";
        }
        // A missing parameter yields null from Uri.getQueryParameter.
        return uri.getQueryParameter(paramKey);
    }

    public static Bundle toBundle(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null) {
            return bundle;
        }

        Set<String> set = uri.getQueryParameterNames();
        if (set == null || set.isEmpty()) {
            return bundle;
        }

        for (String key : set) {
            // Each value is stored as a string; for a key repeated in the query, only its first
            // value is kept.
            bundle.putString(key, uri.getQueryParameter(key));
        }

        return bundle;
    }

    public static Fragment createPageFragment(Uri uri) {
        String pageFlag = getQueryValue(uri, "page");
        if (TextUtils.isEmpty(pageFlag)) {
            return null;
        }

        Fragment fragment = null;

        // Only "green_model", in any letter case, maps to a fragment; any other page value returns
        // null.
        if (pageFlag.equalsIgnoreCase("green_model")) {
            fragment = new GreenModeFragment();
        }

        if (fragment != null) {
            fragment.setArguments(toBundle(uri));
        }

        return fragment;
    }
}
