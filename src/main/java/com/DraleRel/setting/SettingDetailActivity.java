/*
 * Hosts a second-level settings page whose title and fragment both come from the launching
 * intent's data Uri, and only when the intent action equals the detail-page action string,
 * ignoring case.
 */
package com.DraleRel.setting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.WhiteImmerseActivity;
import com.DraleRel.R;

/**
 * 配置settings页面中的二级页面
 */
public class SettingDetailActivity extends WhiteImmerseActivity {

    @Override
    protected String getPageTitle() {
        return pageTitle;
    }

    @Override
    protected int getPageTitleResId() {
        return 0;
    }

    private Fragment pageFragment;
    private String pageTitle;

    @Override
    public Fragment getInitialFragment() {
        return pageFragment;
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        String action = getIntent().getAction();
        String pageDetailAction = getString(R.string.action_setting_detail_page);
        // A missing or different action returns early and leaves pageTitle and pageFragment null,
        // so getInitialFragment then yields null.
        if (TextUtils.isEmpty(action) || !action.equalsIgnoreCase(pageDetailAction)) {
            return;
        }

        Uri uri = getIntent().getData();
        if (uri != null) {
            // The title is the "title" query parameter, which is null when the Uri lacks it.
            pageTitle = UriHelper.getQueryValue(uri, "title");
            pageFragment = UriHelper.createPageFragment(uri);
        }
    }
}
