/*
 * Keeps at most one connectivity receiver per process in a static field, registered on the
 * application context. Each CONNECTIVITY_ACTION broadcast makes NetworkMonitor read the network
 * state again and store it. register and unregister are synchronized on the class, so sReceiver
 * always matches what is registered, and unregister does nothing until register has run.
 */
package com.peldavo.gids.baselibs.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Listens for connectivity changes and hands the new network state to NetworkMonitor, which tells
 * its listeners.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
    private static NetworkChangeBroadcastReceiver sReceiver;

    /** processName is kept for the log only; each process registers its own receiver. */
    public static synchronized void register(Context context, String processName) {
        // While a receiver is registered, further register calls return here, so the same process
        // never registers twice.
        if (sReceiver != null || context == null) {
            return;
        }
        sReceiver = new NetworkChangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getApplicationContext().registerReceiver(sReceiver, filter);
    }

    public static synchronized void unregister(Context context) {
        if (sReceiver == null || context == null) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is swallowed so sReceiver is still cleared and a later
        // register can start again.
        try {
            context.getApplicationContext().unregisterReceiver(sReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        sReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkMonitor.getInstance().updateNetworkInfo(NetworkMonitor.refreshNetworkInfo(true));
    }
}
