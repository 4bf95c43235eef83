/*
 * Broadcasts a green-mode on/off setting inside the process and hands it to a GreenModeListener.
 * sendGreenModeChange encodes the flag as 1 or 0 under a setting-name extra. A registered instance
 * checks the action and the setting name, then turns the value back into a boolean. Unlike the
 * other receivers, register takes no listener, and setListener supplies it separately.
 */
package com.DraleRel.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

//设置变动通知广播
public class SettingChangeReceier extends BroadcastReceiver {

    private static final String RECIVER_ACTION = "RECIVER.ACTION.SETTING.CHANGE";

    /**
     * This extra names which setting changed. onReceive acts on it only when it equals
     * KEY_SETTING_GREEN_MODEL, ignoring case.
     */
    private static final String KEY_SETTING_NAME = "SETTING_KEY_NAME";
    private static final String KEY_SETTING_VALUE = "SETTTING_KEY_VALUE";

    /**
     * The only setting name onReceive acts on. Other names are ignored.
     */
    private static final String KEY_SETTING_GREEN_MODEL = "KEY_GREEN_MODEL";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (!action.equalsIgnoreCase(RECIVER_ACTION)) {
            return;
        }
        String settingKey = intent.getStringExtra(KEY_SETTING_NAME);
        if (TextUtils.isEmpty(settingKey)) {
            return;
        }
        if (settingKey.equalsIgnoreCase(KEY_SETTING_GREEN_MODEL)) {
            // A missing value reads as 0, and any value other than 1 counts as off.
            int value = intent.getIntExtra(KEY_SETTING_VALUE, 0);
            if (listener != null) {
                listener.onGreenModeChanged(value == 1);
            }
        }
    }

    //1.注册消息
    public SettingChangeReceier register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECIVER_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        return this;
    }

    /**
     * May be set before or after register. A broadcast that arrives while it is null is lost.
     */
    public GreenModeListener listener;

    public SettingChangeReceier setListener(GreenModeListener listener) {
        this.listener = listener;
        return this;
    }

    //2.unregister
    public void unregister(Context context) {
        // The listener field stays set after unregistering.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    //4.发送绿色模式变动通知
    public static void sendGreenModeChange(Context context, boolean isGreenMode) {
        Intent intent = new Intent();
        intent.setAction(RECIVER_ACTION);
        intent.putExtra(KEY_SETTING_NAME, KEY_SETTING_GREEN_MODEL);
        // Encodes true as 1 and false as 0, matching the value == 1 test in onReceive.
        intent.putExtra(KEY_SETTING_VALUE, isGreenMode ? 1 : 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public interface GreenModeListener {
        void onGreenModeChanged(boolean isGreenMode);
    }
}
