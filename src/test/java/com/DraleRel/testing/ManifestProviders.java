package com.DraleRel.testing;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import org.robolectric.RuntimeEnvironment;

/**
 * After each test's app is created (AppTestRunner): the content providers that the manifest declares for the app's
 * main process are created, as Android creates them when it starts the process. Robolectric creates a provider only
 * when a resolver first asks for its authority, and StickerContentProvider's onCreate builds the Hawk store that the
 * sticker, gift, notice and chat bonus code reads and writes (without it Hawk throws "Hawk is not built").
 */
public final class ManifestProviders {
    private ManifestProviders() {
    }

    public static void create() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        String mainProcess = app.getApplicationInfo().processName != null ? app.getApplicationInfo().processName
                : app.getPackageName();
        for (ProviderInfo provider : info.providers) {
            if (provider.processName != null && !provider.processName.equals(mainProcess)) {
                continue;
            }
            for (String authority : provider.authority.split(";")) {
                ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(authority);
                if (client != null) {
                    client.close();
                }
            }
        }
    }
}
