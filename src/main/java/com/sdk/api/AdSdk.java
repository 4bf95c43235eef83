/*
 * Keeps process-wide SDK state in static fields: the application context, the placement id, and
 * the initialization and enabled flags. init and initAsync store the context at once. A background
 * task then passes the preload and cache switches to AdLoaderConfig and registers receivers, and
 * sets initialized only when all three steps finish without throwing. The setters and getUserId
 * take a context only when none is stored yet, and do nothing useful without one. Error reports go
 * to an optional reporter and are dropped when the placement id is empty.
 */
package com.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.imp.internal.loader.AdLoaderConfig;
import com.sdk.utils.BackgroundExecutor;
import com.sdk.utils.LogUtils;
import com.sdk.utils.internal.ReceiverUtils;

import java.util.Hashtable;
import java.util.Map;

public abstract class AdSdk {
    private static Map<String, String> extras = new Hashtable<String, String>();
    /**
     * Public and volatile, so any thread may write it directly and isEnabled reads the latest
     * value.
     */
    public static volatile boolean enabled = true;
    /**
     * Volatile because the executor thread writes it while isInitialized may read it from any
     * other thread.
     */
    private static volatile boolean initialized = false;
    private static Context appContext = null;
    private static String sdkPosid;
    private static EventReporter errorReporter = null;
    /**
     * Always returns true before the background task has run, so the result says nothing about
     * success; check isInitialized instead. The context is stored as given rather than as its
     * application context, and the placement id is set to an empty string.
     */
    public static boolean init(Context context,boolean preloadEnabled,boolean cacheEnabled) {
        appContext = context;
        initAsync(context, "",preloadEnabled,cacheEnabled);
        return true;
    }
    public static void initAsync(Context context, String posid,
                                 final boolean preloadEnabled,final boolean cacheEnabled) {
        // The context is stored before the task is submitted, so setPreloadEnabled and
        // setCacheEnabled inside the task find a non-null appContext and keep it.
        appContext = context;
        sdkPosid = posid;

        // Runs on a background thread. Any Throwable is logged and leaves the SDK uninitialized; it is
        // not thrown to the caller.
        BackgroundExecutor.submit(new Runnable() {
            @Override
            public final void run() {
                try{
                    setPreloadEnabled(appContext,preloadEnabled);
                    setCacheEnabled(appContext,cacheEnabled);
                    ReceiverUtils.register(appContext);
                    initialized = true;
                }catch (Throwable e){
                    Log.e("AdSdk", "SDK initialization failed", e);
                }
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }



    /**
     * Stores context.getApplicationContext() only when no context is stored yet. With neither a
     * stored nor a given context, the call returns without touching AdLoaderConfig; for example,
     * setCacheEnabled(null, true) before any init changes nothing.
     */
    public static void setCacheEnabled(Context context, boolean enabled) {
        if(context != null){
            if(appContext==null)
                appContext = context.getApplicationContext();
        }
        if(appContext == null)
            return ;
        AdLoaderConfig.setCacheEnabled(enabled);
    }

    /**
     * Follows the same context rules as setCacheEnabled, but sets the preload switch instead.
     */
    public static void setPreloadEnabled(Context context, boolean enabled) {
        if(context != null){
            if(appContext==null)
                appContext = context.getApplicationContext();
        }
        if(appContext == null)
            return ;
        AdLoaderConfig.setPreloadEnabled(enabled);
    }


    /**
     * Uses the same lazy context rule. When no context can be found, it returns a fixed fallback
     * string instead of asking AdLoaderConfig.
     */
    public static String getUserId(Context context) {
        if(context != null){
            if(appContext==null)
                appContext = context.getApplicationContext();
        }
        if(appContext == null)
            return "1---";
        return AdLoaderConfig.getUserId();
    }


    public static String getSdkPosid() {
        return sdkPosid;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * An empty posid logs the current stack and drops the report. Otherwise the report is
     * forwarded only when errorReporter is set, with isNet passed through unchanged.
     */
    public static void reportError(String posid,int errorCode,long time,int isNet) {

        if(TextUtils.isEmpty(posid)) {
            LogUtils.logStack();
            return;
        }
        if(errorReporter != null) {
            LogUtils.logStack();
            errorReporter.reportEvent(posid, errorCode, time,isNet);
        }
    }

    /**
     * Like reportError, except that an empty posid is dropped without logging a stack, and
     * respCode, errorInfo and errorCode are forwarded.
     */
    public static void reportErrorDetail(String posid,int respCode,long time,String errorInfo,int errorCode) {

        if(TextUtils.isEmpty(posid)) {
            return;
        }
        if(errorReporter != null) {
            LogUtils.logStack();
            errorReporter.reportEvent(posid, respCode, time, errorInfo,errorCode);
        }
    }

}
