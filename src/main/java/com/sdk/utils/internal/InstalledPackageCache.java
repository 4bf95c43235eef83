/*
 * Keeps one process-wide copy of the installed-package list from the package manager and hands out
 * only the package names. getPackageNames first has loadInstalledPackages refresh the list if it
 * is missing or stale, then copies the names into a new list, and both steps take the same lock.
 * Any failure while loading or copying gives null instead of an exception.
 */
package com.sdk.utils.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sdk.api.AdSdk;

import java.util.ArrayList;
import java.util.List;

public final class InstalledPackageCache {
    /**
     * Built eagerly when the class loads, so AdSdk's app context must already be set before this
     * class is first used.
     */
    private static InstalledPackageCache instance = new InstalledPackageCache();
    private List<PackageInfo> packages;
    private long cachedAt;
    private Context context = AdSdk.getAppContext();
    private PackageManager packageManager = this.context.getPackageManager();
    private Object lock = new Object();

    public static synchronized InstalledPackageCache getInstance() {
        return instance;
    }

    public final List<String> getPackageNames() {
        try {
            List<PackageInfo> packages = loadInstalledPackages();
            synchronized (this.lock) {
                List<String> packageNames = new ArrayList();
                if (packages == null) {
                    return null;
                }
                if (packages.size() <= 0) {
                    return packageNames;
                }
                for (PackageInfo packageInfo : packages) {
                    packageNames.add(packageInfo.packageName);
                }
                return packageNames;
            }
        } catch (Throwable th) {
            return null;
        }
    }

    // Reloads the package list at most every ten minutes.
    private List<PackageInfo> loadInstalledPackages() {
        try {
            synchronized (this.lock) {
                if (this.packages == null || System.currentTimeMillis() - this.cachedAt > 600000) {
                    this.packages = this.packageManager.getInstalledPackages(0);
                    this.cachedAt = System.currentTimeMillis();
                }
            }
        } catch (Throwable th) {
        }
        // A failed reload leaves the old list and its timestamp in place, so the next call tries
        // again.
        return this.packages;
    }
}
