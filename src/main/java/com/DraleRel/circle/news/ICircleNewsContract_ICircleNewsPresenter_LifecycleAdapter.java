/*
 * Routes lifecycle events to an ICircleNewsContract presenter: ON_RESUME calls its onResume, while
 * other events and any-event dispatch do nothing. When a MethodCallsLogger is given, the call goes
 * through only if the logger approves onResume for this event.
 */
package com.DraleRel.circle.news;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ICircleNewsContract_ICircleNewsPresenter_LifecycleAdapter implements GeneratedAdapter {
    final ICircleNewsContract.ICircleNewsPresenter presenter;

    ICircleNewsContract_ICircleNewsPresenter_LifecycleAdapter(ICircleNewsContract.ICircleNewsPresenter newsPresenter) {
        this.presenter = newsPresenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 2)) {
                presenter.onResume(owner);
                return;
            }
            return;
        }
    }
}
