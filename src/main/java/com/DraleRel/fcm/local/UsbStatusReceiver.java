package com.DraleRel.fcm.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Turns USB and power broadcasts into local push triggers. register subscribes an instance to the
 * USB state, USB device attach/detach and power connect/disconnect actions. onReceive maps each of
 * them to usb_attached or usb_detached for LocalPushTrigger, which applies its own debounce and
 * limits. unregister must get the same context and instance that were used to register.
 */
public class UsbStatusReceiver extends BroadcastReceiver {
    
    public static void register(Context context, UsbStatusReceiver usbStatusReceiver) {
        // Null arguments make both helpers return without doing anything.
        if (context == null || usbStatusReceiver == null) {
            return;
        }
        IntentFilter usbIntentFilter = new IntentFilter();
        // The USB_STATE action string is given literally; onReceive reads its connected extra.
        usbIntentFilter.addAction("android.hardware.usb.action.USB_STATE");
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        usbIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(usbStatusReceiver, usbIntentFilter);
    }
    
    public static void unregister(Context context, UsbStatusReceiver usbStatusReceiver) {
        if (context == null || usbStatusReceiver == null) {
            return;
        }
        context.unregisterReceiver(usbStatusReceiver);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Power connect and disconnect reuse the USB trigger names, so the request carries the
        // same trigger either way.
        String action = intent.getAction();
        LogUtils.log(LocalPushManager.TAG, "UsbStatusReceiver action: " + action);
        if ("android.hardware.usb.action.USB_STATE".equals(action)) {
            Bundle extras = intent.getExtras();
            // A USB_STATE broadcast without extras triggers nothing.
            if (null != extras) {
                // getBoolean returns false when the extra is absent, which leads to a detached
                // trigger.
                boolean connected = extras.getBoolean("connected");
                LogUtils.log(LocalPushManager.TAG, "UsbStatusReceiver connected: " + connected);
                if (connected) {
                    //usb is connected
                    LocalPushTrigger.trigger(LocalPushManager.TRIGGER_USB_ATTACHED);
                } else {
                    //usb is disconnected
                    LocalPushTrigger.trigger(LocalPushManager.TRIGGER_USB_DETACHED);
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            //usb is connected
            LocalPushTrigger.trigger(LocalPushManager.TRIGGER_USB_ATTACHED);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            //usb is disconnected
            LocalPushTrigger.trigger(LocalPushManager.TRIGGER_USB_DETACHED);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            //power is connected
            LocalPushTrigger.trigger(LocalPushManager.TRIGGER_USB_ATTACHED);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            //power is disconnected
            LocalPushTrigger.trigger(LocalPushManager.TRIGGER_USB_DETACHED);
        }
    }
    
}
