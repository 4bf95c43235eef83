/*
 * Finds the current process name once and caches it in a static field. It tries the platform call
 * first, then matches this pid among the running app processes, and finally uses the package name.
 */
package com.peldavo.gids.baselibs.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * The name of the process this code runs in.
 */
public class ProcessNameUtils {
    private static String sProcessName;

    public static String getCurrentProcessName() {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        // Application.getProcessName only exists from API 28, so on older platforms the throw is
        // swallowed and the fallbacks run.
        try {
            name = Application.getProcessName();
        } catch (Throwable ignored) {
        }
        if (name == null) {
            Context context = AppContext.getContext();
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
                if (name == null) {
                    name = context.getPackageName();
                }
            }
        }
        // If no context was available, the name is null and nothing is cached, so the next call
        // tries again.
        sProcessName = name;
        return name;
    }

    public static String getProcessName() {
        return getCurrentProcessName();
    }
}
