package com.peldavo.gids.baselibs.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class to listen for changes in network connectivity.
 */
public class NetworkMonitor {
    /**
     * Filled when the class loads. If the system lookup throws, it stays null and the next
     * refreshNetworkInfo call queries again.
     */
    private static NetworkInfo currentNetworkInfo =NetworkMonitor.getNetworkInfo(true);
    private boolean connected;
    private int networkType;
    private final Map<ConnectivityListener, String> listeners;

    public static NetworkMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NetworkMonitor() {
        listeners = new ConcurrentHashMap<>();
        connected = false;
        // -2 never matches the -1 used for "no network", so the first updateNetworkInfo call
        // always notifies listeners, even with null info.
        networkType = -2;
    }

    /**
     * 增加一个事件监听器，这里使用 synchronized 同步方法
     *
     * @param listener the {@link ConnectivityListener} instance to add.
     */
    public synchronized void addListener(final ConnectivityListener listener) {
        // Used as a set, so the value is never read and duplicate adds are ignored.
        // ConcurrentHashMap rejects a null listener with NullPointerException.
        if (!listeners.containsKey(listener)) {
            listeners.put(listener, "NetworkMonitor");
        }
    }

    /**
     * 移除一个事件监听器，这里使用 synchronized 同步方法
     *
     * @param listener the {@link ConnectivityListener} instance to remove.
     */
    public synchronized void removeListener(final ConnectivityListener listener) {
        listeners.remove(listener);
    }

    /**
     * 清空事件监听器，这里使用 synchronized 同步方法
     */
    public synchronized void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * 根据当前的网络状态，更新网络属性，以及通知监听器，这里使用 synchronized 同步方法
     *
     * @param info the networkInfo 当前的网络状态
     */
    public synchronized void updateNetworkInfo(NetworkInfo info) {
        // Stored even when null, so the next refreshNetworkInfo(false) queries the system again.
        currentNetworkInfo = info;
        boolean connected = false;
        int networkType = -1;
        if (info != null) {
            connected = info.isConnected();
            networkType = info.getType();
        }
        // Listeners fire only on a change. A switch of network type while still connected notifies
        // them with an unchanged flag.
        if (this.connected != connected || this.networkType != networkType) {
            // handle event
            for (final ConnectivityListener listener : listeners.keySet()) {
                listener.onConnectivityChanged(connected);
            }
        }
        this.connected = connected;
        this.networkType = networkType;
    }

    public static NetworkInfo refreshNetworkInfo(boolean force) {
        // Without force, the cached info is reused until it becomes null.
        if (currentNetworkInfo == null || force) {
            try {
                Context context = AppContext.getInstance().getApplicationContext();
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                currentNetworkInfo = cm.getActiveNetworkInfo();
            } catch (Throwable e) {
                // keep the last known network info
            }
        }
        return currentNetworkInfo;
    }

    public static NetworkInfo getNetworkInfo(boolean forceRefresh) {
        return NetworkMonitor.refreshNetworkInfo(forceRefresh);
    }


    /**
     * Class InstanceHolder is loaded on the first execution of NetworkMonitor.getInstance()
     * or the first access to InstanceHolder.INSTANCE, not before.
     */
    private static class InstanceHolder {
        public static final NetworkMonitor INSTANCE =
                new NetworkMonitor();
    }


    public interface ConnectivityListener {
        /**
         * Called when network connectivity changes.
         *
         * @param isConnected 是否可以联网的标识
         */
        void onConnectivityChanged(boolean isConnected);
    }

}
