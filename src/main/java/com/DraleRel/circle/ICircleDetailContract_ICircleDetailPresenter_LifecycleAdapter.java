/*
 * Dispatches lifecycle events to a circle detail presenter. ON_CREATE calls onCreate, ON_DESTROY
 * calls onDestroy, and every other event is ignored.
 */
package com.DraleRel.circle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ICircleDetailContract_ICircleDetailPresenter_LifecycleAdapter implements GeneratedAdapter {
    final ICircleDetailContract.ICircleDetailPresenter presenter;

    ICircleDetailContract_ICircleDetailPresenter_LifecycleAdapter(ICircleDetailContract.ICircleDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // With onAny set, nothing is invoked.
        if (onAny) return;

        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is given, the call runs only if the logger approves the method name
            // with type 2, which keeps a method from running twice for one event.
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
    }
}
