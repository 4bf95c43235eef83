/*
 * Checks the keep-alive wiring. The first test takes the AliveService start the app issues on
 * launch and runs the service by hand. It then checks the persisted job the service schedules, and
 * that the job's ScheduleService starts AliveService again. The second test stages a ":core"
 * start: it renames the process, clears ProcessNameUtils' cached name, and creates and attaches a
 * second MainApplication. In finally it restores the main process's name and static state, then
 * expects exactly one sync account with automatic sync every 15 minutes.
 */
package com.DraleRel.fcm.local.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.DraleRel.MainApplication;
import com.DraleRel.fcm.local.keepalive.account.SyncService;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.peldavo.gids.baselibs.utils.ProcessNameUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The keep-alive service and the sync account run in the ":core" process the manifest gives them.
 * Robolectric runs one process, so the ":core" start is run here as Android would run it for them: the app's
 * Application created in a process of that name.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class KeepAliveTest {

    @Test
    public void startRunsTheKeepAliveServiceWhoseJobStartsItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the intent it finds, because locals a lambda
        // captures must be effectively final.
        Intent[] start = new Intent[1];
        assertTrue("the app's start starts the keep-alive service", Ui.waitUntil(() -> {
            // Drains every service start recorded so far; only an AliveService start is kept, and
            // the last one wins.
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if (AliveService.class.getName().equals(i.getComponent().getClassName())) {
                    start[0] = i;
                }
            }
            return start[0] != null;
        }, 10000));
        assertEquals(app.getPackageName() + ":core",
                app.getPackageManager().getServiceInfo(new ComponentName(app, AliveService.class), 0).processName);

        // Robolectric only records the start, so the test creates the service and delivers the
        // intent itself (flags 0, start id 1); the job is scheduled during this call.
        Robolectric.buildService(AliveService.class, start[0]).create().startCommand(0, 1);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(10010);
        // 10010 is the job id the test looks the job up by; isPersisted means the job survives a
        // reboot.
        assertTrue("a job that outlives a reboot", job != null && job.isPersisted());
        // A persisted job requires the RECEIVE_BOOT_COMPLETED permission, so the test confirms the
        // package holds it.
        assertEquals(PackageManager.PERMISSION_GRANTED,
                app.getPackageManager().checkPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, app.getPackageName()));
        assertEquals(ScheduleService.class.getName(), job.getService().getClassName());

        ScheduleService run = Robolectric.buildService(ScheduleService.class).create().get();
        // The job parameters are passed as null; the test only checks that running the job starts
        // AliveService.
        run.onStartJob(null);
        assertEquals(AliveService.class.getName(), shadowOf(run).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void coreProcessAddsTheSyncAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String core = app.getPackageName() + ":core";
        assertEquals("the sync service starts the :core process", core,
                app.getPackageManager().getServiceInfo(new ComponentName(app, SyncService.class), 0).processName);
        // ProcessNameUtils caches the process name in a static field; clearing it makes the next
        // lookup read the shadow's new name instead of the cached one.
        java.lang.reflect.Field processName = ProcessNameUtils.class.getDeclaredField("sProcessName");
        processName.setAccessible(true);
        try {
            ShadowApplication.setProcessName(core);
            processName.set(null, null);
            // attachBaseContext is protected on ContextWrapper, so reflection attaches the test
            // app's base context to the new instance before onCreate runs its ":core" branch.
            MainApplication coreApp = new MainApplication();
            java.lang.reflect.Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(coreApp, app.getBaseContext());
            coreApp.onCreate();
        } finally {
            ShadowApplication.setProcessName(app.getPackageName());
            processName.set(null, null);
            com.peldavo.gids.baselibs.process.ProcessState.init(app);
            com.peldavo.gids.baselibs.utils.AppContext.init(app);
        }
        Account[] accounts = AccountManager.get(app).getAccountsByType("com.dralerel.wegoo.funny.account");
        assertEquals(1, accounts.length);
        // 900 is the sync period in seconds, that is 15 minutes; get(0) reads the first periodic
        // sync registered for the authority.
        assertTrue("synced every 15 minutes", ContentResolver.getSyncAutomatically(accounts[0], "com.dralerel.wegoo.funny.account.syncprovider")
                && ContentResolver.getPeriodicSyncs(accounts[0], "com.dralerel.wegoo.funny.account.syncprovider").get(0).period == 900);
        assertNotNull("a provider holds the synced authority",
                app.getPackageManager().resolveContentProvider("com.dralerel.wegoo.funny.account.syncprovider", 0));
    }
}
