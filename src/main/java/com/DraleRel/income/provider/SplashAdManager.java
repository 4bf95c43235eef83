/*
 * Supplies a placeholder splash view tagged "default" while starting SplashADCacheService. load
 * makes the view and starts the service once until destroy resets the started flag. obtainView
 * arms a one-second task that reports onTimeout to the latest callback.
 */
package com.DraleRel.income.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.DraleRel.income.listener.AdCallback;
import com.DraleRel.income.storge.SplashADCacheService;
import com.DraleRel.utils.AppActivityTracker;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashAdManager implements AdManager {
    private AdCallback listener;
    private TimeoutTask timeoutTask = new TimeoutTask();
    private volatile View splashView;
    private AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public void load(Context context, AdCallback callback) {
        if (splashView == null) {
            splashView = new View(context);
            splashView.setTag("default");
        }
        // The callback is replaced on every call, even repeated ones, so onTimeout goes to the
        // last callback passed.
        this.listener = callback;
        // compareAndSet lets only the first caller after creation or destroy go on to onStart and
        // the service start.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        try {
            // On API 26 and up, starting a service from the background throws, so the start is
            // skipped while the app is in the background, although onStart has already fired.
            if (Build.VERSION.SDK_INT >= 26 && AppActivityTracker.getInstance().isInBackground(false)) {
                return;
            }

            context.startService(new Intent(AppContext.getContext(), SplashADCacheService.class));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View obtainView(Context context, AdCallback callback) {
        if (splashView == null) {
            load(context, callback);
        }
        else {
            // Removing before posting keeps a single pending timeout: two calls 0.5 s apart push
            // it to 1 s after the later call.
            DelayedExecutor.getInstance().remove(timeoutTask);
            DelayedExecutor.getInstance().postDelayed(timeoutTask, 1000L);
        }
        return splashView;
    }

    @Override
    public void destroy() {
        listener = null;
        splashView = null;
        DelayedExecutor.getInstance().remove(timeoutTask);
        timeoutTask = null;
        started.set(false);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout();
            }
        }
    }
}
