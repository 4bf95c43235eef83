/*
 * Routes lifecycle events to the presenter's onCreate, onDestroy, onResume and onPause. Calls
 * flagged onAny return at once, and ON_START, ON_STOP and any other event are ignored. When a
 * logger is supplied, each handler runs only if logger.approveCall accepts that method name for
 * call type 2. Without a logger, every matching event is forwarded.
 */
package com.DraleRel.videoeditor.shoot;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class IVideoShootContract_IVideoShootPresenter_LifecycleAdapter implements GeneratedAdapter {

    final ShootContract.ShootScreen presenter;

    IVideoShootContract_IVideoShootPresenter_LifecycleAdapter(ShootContract.ShootScreen receiver) {
        this.presenter = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 2)) {
                presenter.onCreate(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                presenter.onDestroy(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 2)) {
                presenter.onResume(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 2)) {
                presenter.onPause(owner);
            }
        }
    }
}
