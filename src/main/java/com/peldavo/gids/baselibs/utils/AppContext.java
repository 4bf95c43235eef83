package com.peldavo.gids.baselibs.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context for code that has none at hand. Set once by
 * MainApplication.onCreate through {@link #init(Application)}.
 */
public class AppContext {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        if (sApplication == null) {
            // Not yet initialised (a process that starts a component first): ask the framework.
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    sApplication = (Application) app;
                }
            } catch (Exception ignored) {
            }
        }
        return sApplication;
    }

    public static Application getInstance() {
        return getApplication();
    }

    public static Context get() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static Context getGlobalContext() {
        return getApplication();
    }

    public static Context getCurrentContext() {
        return getApplication();
    }

    public static Resources getResources() {
        return getApplication().getResources();
    }
}
