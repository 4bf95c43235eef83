package com.DraleRel.testing;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.DraleRel.stat.LogManager;
import com.DraleRel.stat.StatReportReceiver;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Before each test's app is created (AppTestRunner): process-wide statics that hold an earlier app start empty, as in
 * a new process. Otherwise the app gets the stat receiver whose uploader the previous app's onTerminate shut down,
 * every earlier app's stat handlers (each event sent once per earlier app), the stat log cache opened on the first
 * app's files (whose saved stats every later uploader reloads ahead of its own), and the local broadcasts still
 * reaching the screens of earlier tests (each earlier home screen uploads a new post again, and their answers reach
 * a later test), and the preference files SpUtils opened for the first app (a later app read that app's settings,
 * such as the sticker version whose files only that app had), and the GIPHY client's request pool and main-thread
 * executor made for an earlier app (a GIF search found nothing in one full run), and the preferences SharedPrefUtils
 * bound for the first app (a later app found the first publish's guide already shown), and the local push manager
 * whose screen receiver an earlier app registered (its onTerminate could not unregister it and kept it, so every
 * later app's onTerminate failed with "Receiver not registered" until one registered it again).
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    public static void reset() throws Exception {
        set(StatReportReceiver.class, "instance", null, null);
        ((List<?>) get(StatDispatcher.class, "handlers", null)).clear();
        set(LogManager.class, "instance", null, null);
        set(SLSDatabaseManager.class, "helper", SLSDatabaseManager.getInstance(), null);
        set(LocalBroadcastManager.class, "mInstance", null, null);
        ((Map<?, ?>) get(SpUtils.class, "INSTANCES", null)).clear();
        set(com.DraleRel.utils.SharedPrefUtils.class, "prefs", null, null);
        set(com.DraleRel.utils.SharedPrefUtils.class, "editor", null, null);
        set(com.giphy.sdk.core.threading.ApiTask.class, "NETWORK_REQUEST_EXECUTOR", null, null);
        set(com.giphy.sdk.core.threading.ApiTask.class, "COMPLETION_EXECUTOR", null, null);
        set(com.DraleRel.fcm.local.LocalPushManager.class, "instance", null, null);
    }

    /**
     * After each test's body (AppTestRunner): the delayed tasks its app left on the background looper end with its
     * process. They wait on Robolectric's clock, which a short test does not advance past the app's delayed start
     * (MainApplication.initModules, 500 ms), so they ran between tests, where registering a receiver throws and the
     * exception ended the looper's thread: no later app finished its start.
     */
    public static void endDelayedTasks() throws Exception {
        ((android.os.Handler) get(com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor.class, "handler",
                com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor.getInstance())).removeCallbacksAndMessages(null);
    }

    private static Object get(Class<?> type, String name, Object target) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, String name, Object target, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
