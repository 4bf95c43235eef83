// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.database.DBHelper): the engine's local
// store. It keeps the application context the data loader works with.
package com.ss.ttvideoengine.database;

import android.content.Context;

public class DBHelper {
    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
