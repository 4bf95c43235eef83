/*
 * Shows one switch for pinned push notifications, backed by SettingPrefs.isPinPush and setPinPush.
 * Each switch change stores the new value. It then either asks PinPushManager for a pinned push
 * with the source "setting" or cancels the pinned notification. A click statistic is sent only for
 * changes made after initViews has finished. A statistic for the page being shown is sent once per
 * onCreate.
 */
package com.DraleRel.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.fcm.push.PinPushManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class PushSettingActivity extends BunBaseActivity
        implements CompoundButton.OnCheckedChangeListener {

    private Switch pushSwitch;
    /**
     * Set to true as the last switch step of initViews, so onCheckedChanged can tell the stored
     * value being restored apart from a user toggle.
     */
    private boolean initialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startStateHelper();

        initViews();

        StatDispatcher.dispatch("setting_pin_push_show", new StatEntity());

    }

    private void initViews() {
        pushSwitch = (Switch) findViewById(R.id.status_switch);
        // The listener is attached before setChecked, so if the stored value differs from the
        // switch's initial state the callback runs once during setup. That call rewrites the same
        // preference and calls requestPinPush or cancel, but sends no click statistic.
        pushSwitch.setOnCheckedChangeListener(this);
        pushSwitch.setChecked(SettingPrefs.isPinPush());
        initialized = true;

        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.status_switch:
                SettingPrefs.setPinPush(isChecked);
                if (isChecked) {
                    PinPushManager.requestPinPush("setting");
                } else {
                    PinPushManager.cancelPinPushNotification();
                }

                // callbacks before initViews finishes come from setting the stored value, not from the user
                if (initialized) {
                    StatDispatcher.dispatch("setting_pin_push_click", new StatEntity(
                            isChecked ? "on" : "off"));
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_setting;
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
}
