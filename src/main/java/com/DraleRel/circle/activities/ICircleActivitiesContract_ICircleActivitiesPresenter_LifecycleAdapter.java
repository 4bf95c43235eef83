/*
 * Forwards lifecycle events to an ICircleActivitiesPresenter: ON_CREATE calls onCreate and
 * ON_DESTROY calls onDestory, each only when no MethodCallsLogger is given or the logger approves
 * the call by that method name. Any other event, and every onAny pass, calls nothing.
 */
package com.DraleRel.circle.activities;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ICircleActivitiesContract_ICircleActivitiesPresenter_LifecycleAdapter implements GeneratedAdapter {

    final ICircleActivitiesContract.ICircleActivitiesPresenter iCircleActivitiesPresenter;

    ICircleActivitiesContract_ICircleActivitiesPresenter_LifecycleAdapter(ICircleActivitiesContract.ICircleActivitiesPresenter iCircleActivitiesPresenter) {
        this.iCircleActivitiesPresenter = iCircleActivitiesPresenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Neither presenter method listens for every event, so the onAny pass has nothing to call.
        if (onAny) {}
        else if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 2)) {
                iCircleActivitiesPresenter.onCreate(owner);
            }
        }
        else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestory", 2)) {
                iCircleActivitiesPresenter.onDestory(owner);
            }
        }
    }
}
