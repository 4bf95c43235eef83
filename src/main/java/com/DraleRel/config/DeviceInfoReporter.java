/*
 * Uploads a JSON description of the device to the server, no more than once per 24 hours.
 * scheduleReport queues report on the background executor with a 10-second delay. report compares
 * the stored timestamp with the current time and returns early if too little time has passed or no
 * API service exists. Otherwise it builds the JSON with buildDeviceInfo and sends it through
 * request, inherited from NetworkRequester. The timestamp is written only after a successful
 * upload, so a failed upload is tried again the next time a report is scheduled.
 */
package com.DraleRel.config;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.DraleRel.api.ApiManager;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.dralerel.network.NetworkRequester;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Sends the device's description (maker, model, system, screen, language, app version) to the
 * server (POST v1/api/devinfo) shortly after the start, at most once a day.
 */
public class DeviceInfoReporter extends NetworkRequester {

    private static final String SP_NAME = "device_info_report";
    private static final String KEY_LAST_REPORT = "last_report_ts";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long REPORT_INTERVAL_MS = 24L * 60 * 60 * 1000;
    /**
     * 10 * 1000 = 10,000 ms between scheduling and the check in report.
     */
    private static final long REPORT_DELAY_MS = 10 * 1000;

    public void scheduleReport() {
        BackgroundExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                report();
            }
        }, REPORT_DELAY_MS);
    }

    private void report() {
        // The default of 0 covers the first run: the current time minus 0 is far above the
        // interval, so the first report is sent.
        long last = SpUtils.getLong(SP_NAME, KEY_LAST_REPORT, 0L);
        // Example: last = 1,000,000 and now = 50,000,000 gives 49,000,000, which is below
        // 86,400,000, so nothing is sent. A stored time later than now gives a negative
        // difference, which also skips.
        if (System.currentTimeMillis() - last < REPORT_INTERVAL_MS) {
            return;
        }
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        String data = buildDeviceInfo(AppContext.get());
        request(service.uploadDeviceInfo(data), new NoOpResultListener<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData result, RequestTracker tracker) {
                super.onSuccess(result, tracker);
                // Only success stores the time; an error leaves the old value, so the next
                // schedule retries.
                SpUtils.put(SP_NAME, KEY_LAST_REPORT, System.currentTimeMillis());
            }
        });
    }

    /**
     * Reads only Build, the default Locale and the given context. A null context drops the screen
     * size, density and package keys but still returns the remaining fields.
     */
    static String buildDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            json.put("language", Locale.getDefault().toString());
            json.put("app_version", "1.6.40");
            json.put("version_code", 10640);
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                json.put("screen_width", dm.widthPixels);
                json.put("screen_height", dm.heightPixels);
                json.put("density", dm.density);
                json.put("package", context.getPackageName());
            }
        } catch (JSONException e) {
            // the values above are plain; nothing can fail here
        }
        return json.toString();
    }
}
