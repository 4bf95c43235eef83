/*
 * Classifies the current process once, from init, as the app's main, :core or :stat process by
 * comparing its name with names built from the package name. The result lives in a static field.
 * Until init has run, the is… queries return false and getProcessName returns unknown; any other
 * process name has the same effect.
 */
package com.peldavo.gids.baselibs.process;

import android.content.Context;

import com.peldavo.gids.baselibs.utils.ProcessNameUtils;

public class ProcessState {

    private static final int MAIN_PROCESS = 1;
    private static final int CORE_PROCESS = 2;
    private static final int STAT_PROCESS = 3;

    private static String mainProcessName;
    private static String coreProcessName;
    private static String statProcessName;
    /**
     * Zero means not initialised or an unlisted process; it matches no constant.
     */
    private static int processType = 0;

    public static void init(Context context) {
        mainProcessName = context.getPackageName();
        coreProcessName = mainProcessName + ":core";
        statProcessName = mainProcessName + ":stat";
        String pname = ProcessNameUtils.getCurrentProcessName();
        if (mainProcessName.equals(pname)) {
            processType = MAIN_PROCESS;
        } else if (coreProcessName.equals(pname)) {
            processType = CORE_PROCESS;
        } else if (statProcessName.equals(pname)) {
            processType = STAT_PROCESS;
        }
    }

    public static boolean isMainProcess() {
        return processType == MAIN_PROCESS;
    }

    public static boolean isCoreProcess() {
        return processType == CORE_PROCESS;
    }

    public static boolean isStatProcess() {
        return processType == STAT_PROCESS;
    }

    public static String getProcessName() {
        if (isMainProcess()) {
            return "main";
        } else if (isCoreProcess()) {
            return "core";
        } else if (isStatProcess()) {
            return "stat";
        } else {
            return "unknown";
        }
    }

    /** The ":core" process is the one kept alive in the background. */
    public static boolean isKeepAliveProcess() {
        return isCoreProcess();
    }

    /** The part of the process name after ':' ("core", "stat"), else the kind from getProcessName. */
    public static String getProcessSuffix() {
        // Reads the name afresh instead of using init's result, so the suffix does not depend on
        // init, though the fallback does; a name with several colons keeps everything after the
        // first.
        String pname = ProcessNameUtils.getCurrentProcessName();
        if (pname != null && pname.indexOf(':') >= 0) {
            return pname.substring(pname.indexOf(':') + 1);
        }
        return getProcessName();
    }
}
