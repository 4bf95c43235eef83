/*
 * Singleton that links device events to local pushes. init registers it as a connectivity listener
 * and registers screen and USB/power broadcast receivers on the application context; release
 * undoes all three, so it needs init to have run first. A connectivity change while Wi-Fi is up
 * starts a wifi_connected trigger. The enabled flag is read once from PushHelper.isNoLimit and is
 * exposed to LocalPushTrigger, which skips its rate limits when it is true.
 */
package com.DraleRel.fcm.local;

import android.content.Context;

import com.DraleRel.fcm.push.PushHelper;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.network.NetworkMonitor;
import com.peldavo.gids.baselibs.utils.LogUtils;

public class LocalPushManager implements NetworkMonitor.ConnectivityListener {
    static final String TAG = "LocalPushManager";
    
    /**
     * Trigger names sent to the server with each request; the USB pair is also used for power
     * connect and disconnect.
     */
    static final String TRIGGER_WIFI_CONNECTED = "wifi_connected";
    static final String TRIGGER_USB_ATTACHED = "usb_attached";
    static final String TRIGGER_USB_DETACHED = "usb_detached";
    

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LocalPushManager instance;
    private Context appContext;
    private ScreenStatusReceiver screenStatusReceiver;
    private UsbStatusReceiver usbStatusReceiver;
    
    /**
     * Set when the singleton is built; nothing in this class changes it afterwards.
     */
    private boolean enabled = PushHelper.isNoLimit();

    private LocalPushManager() {
    }

    public static LocalPushManager getInstance() {
        if (instance == null) {
            synchronized (LocalPushManager.class) {
                if (instance == null) {
                    instance = new LocalPushManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // The application context lets the receivers outlive any Activity passed in, and release
        // unregisters them with this same context.
        appContext = context.getApplicationContext();
        NetworkMonitor.getInstance().addListener(this);
        // Receiver objects are reused across repeated init calls, but register runs on every call.
        if (screenStatusReceiver == null) {
            screenStatusReceiver = new ScreenStatusReceiver();
        }
        ScreenStatusReceiver.register(appContext, screenStatusReceiver);
        if (usbStatusReceiver == null) {
            usbStatusReceiver = new UsbStatusReceiver();
        }
        UsbStatusReceiver.register(appContext, usbStatusReceiver);
    }

    /**
     * 网络状态监听
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        LogUtils.log(TAG, "onNetworkStatusChanged isConnected: " + isConnected);
        // isConnected is only logged; the decision rests on whether Wi-Fi is connected, so any
        // connectivity change that happens while Wi-Fi is up fires the trigger.
        boolean isWifiConnected = NetworkManager.isWifiConnected(true);
        if (isWifiConnected) {
            LogUtils.log(TAG, "onNetworkStatusChanged isWifiConnected: " + isWifiConnected);
            LocalPushTrigger.trigger(TRIGGER_WIFI_CONNECTED);
        }
    }

    public void release() {
        NetworkMonitor.getInstance().removeListener(this);
        // The fields are nulled after unregistering so that a second release reaches the
        // receivers' null checks and returns early.
        ScreenStatusReceiver.unregister(appContext, screenStatusReceiver);
        screenStatusReceiver = null;
        UsbStatusReceiver.unregister(appContext, usbStatusReceiver);
        usbStatusReceiver = null;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
