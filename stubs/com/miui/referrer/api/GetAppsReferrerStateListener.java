// Stand-in for the listener interface of Xiaomi's GetApps install-referrer library (not served by any
// registry). The AppsFlyer SDK ships a class that implements it and uses it only when the library's
// client class is present, which it is not here; a JVM still needs the interface to load that class.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
