/*
 * Process-wide local store for batches of stat entities, backed by the Aliyun SLS SDK's database.
 * uploadStats writes a whole list as one JSON record. loadStats reads every record, deserializes
 * it, deletes it, and hands the merged list to a callback. Both run as tasks on
 * BackgroundExecutor, so callers return before the work is done, and the callback is invoked from
 * that task.
 */
package com.DraleRel.stat;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogManager {

    public interface LoadCallback {
        void onLoaded(List<StatEntity> statEntityList);
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    private static LogManager instance;

    /**
     * The SLS database is set up before any insert or query. A failure is only printed, and later
     * database calls catch their own exceptions.
     */
    private LogManager() {
        try {
            com.aliyun.sls.android.sdk.SLSDatabaseManager.getInstance().setupDB(AppContext.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole list is written to the local database as one record, holding its JSON and the
     * current time in milliseconds.
     */
    public void uploadStats(final List<StatEntity> statEntities) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                com.aliyun.sls.android.sdk.LogEntity logItem = new com.aliyun.sls.android.sdk.LogEntity();
                String content = new Gson().toJson(statEntities);
                logItem.setJsonString(content);
                Date date = new Date();
                logItem.setTimestamp(new Long(date.getTime()));
                try {
                    com.aliyun.sls.android.sdk.SLSDatabaseManager.getInstance().insertRecordIntoDB(logItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadStats(final LoadCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<com.aliyun.sls.android.sdk.LogEntity> logItems = null;
                        try {
                            logItems = com.aliyun.sls.android.sdk.SLSDatabaseManager.getInstance().queryRecordFromDB();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed or null query reports null to the callback, unlike the empty
                        // list reported when the records held no usable stats.
                        if (logItems == null) {
                            if (callback != null) {
                                callback.onLoaded(null);
                            }
                            return;
                        }
                        ArrayList<StatEntity> statEntities = new ArrayList<>();
                        for (com.aliyun.sls.android.sdk.LogEntity logItem : logItems) {
                            String content = logItem.getJsonString();
                            // Each record holds one serialized batch. A null or empty batch adds
                            // nothing, but its record is still deleted.
                            ArrayList<StatEntity> statEntityList = new Gson().fromJson(content,
                                    new TypeToken<List<StatEntity>>() {
                                    }.getType());
                            if (statEntityList != null && !statEntityList.isEmpty()) {
                                statEntities.addAll(statEntityList);
                            }
                            // Records are deleted as they are read, so after loading, the stats
                            // exist only in the list passed to the callback.
                            try {
                                com.aliyun.sls.android.sdk.SLSDatabaseManager.getInstance().deleteRecordFromDB(logItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onLoaded(statEntities);
                        }
                    }
                }
        );
    }
}
