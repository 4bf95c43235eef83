/*
 * Builds the main settings screen from several parts: four switches backed by SettingPrefs, rows
 * that open other pages through Navigator, a cache-size row with a clear action, a logout entry,
 * and an optional child-setting row for green mode. onCreate sets the layout, wires the views and
 * copies the stored values into the switches. It then registers a SettingChangeReceier whose
 * green-mode callback keeps that row's status text current, and onDestroy unregisters it. Switch
 * changes are written straight back to SettingPrefs, with side effects for notifications and a
 * statistic for status sync.
 */
package com.DraleRel.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.author.mine.cache.CacheManager;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.reciver.SettingChangeReceier;
import com.DraleRel.setting.view.SetLevel1Layout;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;

public class SetupActivity extends BunBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,SettingChangeReceier.GreenModeListener {

    private View backButton;

    private Switch wifiAutoSwitch;
    private Switch mobileAutoSwitch;
    private Switch notificationSwitch;
    private Switch statusSwitch;
    private View languageSelect;
    private TextView cacheSizeText;
    private View clearCacheArea;
    private View aboutUsLabel;
    private View logoutView;
    private View feedbackLabel;
    private View feedbackDivider;

    private View pushLabel;
    private SetLevel1Layout childSettingLayout;
    private SettingChangeReceier changeReceiver;
    private final String TAG = "SetupActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup);

        startStateHelper();

        initViews();

        // This must follow initViews, because the switches and cache text are only looked up
        // there. Since the listeners are already attached, each setChecked that changes a switch
        // runs onCheckedChanged, which writes the same value back to SettingPrefs.
        refreshSwitches();

        // The receiver is kept in a field so onDestroy can unregister it.
        changeReceiver = new SettingChangeReceier();
        changeReceiver.register(this).setListener(this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * Copies the four stored flags into their switches and refreshes the cache size. A switch
     * shows on only when its key is 1, so an unset key (0) shows off.
     */
    private void refreshSwitches() {
        wifiAutoSwitch.setChecked(SettingPrefs.isWifiAutoPlay());
        mobileAutoSwitch.setChecked(SettingPrefs.isMobileAutoPlay());

        notificationSwitch.setChecked(SettingPrefs.isNotificationEnabled());
        statusSwitch.setChecked(SettingPrefs.isStatusSync());
        refreshCacheSize();
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        wifiAutoSwitch = findViewById(R.id.wifi_auto_switch);
        wifiAutoSwitch.setOnCheckedChangeListener(this);

        mobileAutoSwitch = findViewById(R.id.mobile_auto_switch);
        mobileAutoSwitch.setOnCheckedChangeListener(this);

        notificationSwitch = findViewById(R.id.notification_switch);
        notificationSwitch.setOnCheckedChangeListener(this);

        statusSwitch = findViewById(R.id.status_switch);
        statusSwitch.setOnCheckedChangeListener(this);

        languageSelect = findViewById(R.id.language_select);
        languageSelect.setOnClickListener(this);

        cacheSizeText = findViewById(R.id.cache_size_text);
        clearCacheArea = findViewById(R.id.clear_cache_area);
        clearCacheArea.setOnClickListener(this);

        aboutUsLabel = findViewById(R.id.about_us_label);
        aboutUsLabel.setOnClickListener(this);

        pushLabel = findViewById(R.id.push_label);
        pushLabel.setOnClickListener(this);

        logoutView = findViewById(R.id.logout_tv);
        logoutView.setOnClickListener(this);
        // Logout is shown only if a user is logged in when the screen is created; this class does
        // not update the visibility later.
        if (User.getInstance().isLogin()) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        findViewById(R.id.protocol).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.social).setOnClickListener(this);

        childSettingLayout = findViewById(R.id.child_setting);
        // The child-setting row may be absent from the layout, so every use of it is null-checked.
        // It gets the green-mode title, the status text for the cached green-mode state and the
        // green-mode Uri built by SchemeRouter.
        if (childSettingLayout != null) {
            String greenModeUri = SchemeRouter.buildGreenModeUri(this);
            int statusId = getOpenStatusRes(AppPrefsCache.isGreenModelStatus());
            childSettingLayout.bindResources(R.string.green_mode_title, statusId, -1, greenModeUri);
        }

        initFeedbackViews();
    }

    private void initFeedbackViews() {
        feedbackLabel = findViewById(R.id.feedback_label);
        feedbackLabel.setOnClickListener(this);
        feedbackDivider = findViewById(R.id.feedback_divider);

        // The feedback label and its divider are visible only when AppHelper.getMinePage returns
        // defaultFlag; any other value hides both.
        int pageControl = AppHelper.getMinePage();
        if (pageControl == AppHelper.defaultFlag) {
            feedbackLabel.setVisibility(View.VISIBLE);
            feedbackDivider.setVisibility(View.VISIBLE);
        } else {
            feedbackLabel.setVisibility(View.GONE);
            feedbackDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.language_select:
                Navigator.openLanguageSelect(this);
                break;
            case R.id.clear_cache_area:
                clearCache();
                break;
            case R.id.about_us_label:
                Navigator.openAbout(this);
                break;
            case R.id.push_label:
                Navigator.openPushSettings(this);
                break;
            case R.id.protocol:
                Navigator.openLicense(this, "user");
                break;
            case R.id.privacy:
                Navigator.openLicense(this, "privacy");
                break;
            case R.id.social:
                Navigator.openLicense(this, "social");
                break;
            case R.id.logout_tv:
                // Logout is started and the screen is closed at once, without waiting for any
                // result.
                LoginHelper.getInstance().logout(SetupActivity.this);
                finish();
                break;
            case R.id.feedback_label:
                Navigator.openFeedback(this);
                StatDispatcher.dispatch("help", new StatEntity("", "", "setup"));
                break;
        }
    }

    private void clearCache() {

        // The loading indicator stays until CacheManager calls onCleared, which also refreshes the
        // size text and shows the cleared toast. ImageLoader's cache is cleared right after
        // clearAllCache returns, without waiting for that callback.
        showLoading();
        CacheManager.clearAllCache(SetupActivity.this, new CacheManager.CacheClearedCallback() {
            @Override
            public void onCleared() {
                // 刷新缓存大小
                refreshCacheSize();
                hideLoading();
                ToastUtils.showToast(SetupActivity.this, getResources().getString(R.string.clear_cache_tip));
            }
        });
        ImageLoader.clearCache();
    }

    private void refreshCacheSize() {
        // Any failure while measuring the cache is ignored, and the text keeps its previous value.
        try {
            cacheSizeText.setText(CacheManager.getTotalCacheSize(this));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.wifi_auto_switch:
                SettingPrefs.setWifiAutoPlay(isChecked);
                break;
            case R.id.mobile_auto_switch:
                SettingPrefs.setMobileAutoPlay(isChecked);
                break;
            case R.id.notification_switch:
                SettingPrefs.setNotificationEnabled(isChecked);
                // The notification flag is saved before the NIM client is toggled, so if the
                // toggle throws, the exception is logged and the saved preference stays changed.
                try {
                    NIMClient.toggleNotification(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.status_switch:
                // The statistic is sent only when the switch disagrees with the stored flag.
                // refreshSwitches applies the stored value and so emits nothing, while a user
                // toggle away from the shown state is reported.
                if (SettingPrefs.isStatusSync() != isChecked) {
                    StatDispatcher.dispatch("setup_status_changer", new StatEntity(
                            isChecked ? "on" : "off"));
                }

                SettingPrefs.setStatusSync(isChecked);
                break;
        }
    }

    @Override
    public void onGreenModeChanged(boolean isOpen) {
        if (childSettingLayout != null) {
            childSettingLayout.setStatus(getOpenStatusRes(isOpen));
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy and the field is cleared, so a
        // second call does nothing.
        if (changeReceiver != null) {
            changeReceiver.unregister(this);
            changeReceiver = null;
        }
        super.onDestroy();
    }

    private int getOpenStatusRes(boolean isOpen) {
        return isOpen ? R.string.open_status_open : R.string.open_status_close;
    }
}
