package com.DraleRel.message.im;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class IMessageCenterContract_IMessageCenterPresenter_LifecycleAdapter implements GeneratedAdapter {
    final IMessageCenterContract.IMessageCenterPresenter presenter;

    IMessageCenterContract_IMessageCenterPresenter_LifecycleAdapter(IMessageCenterContract.IMessageCenterPresenter
            receiver) {
        this.presenter = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_CREATE) {
                if (!hasLogger || logger.approveCall("onCreate", 2)) {
                    this.presenter.onCreate(owner);
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                    this.presenter.onDestroy(owner);
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onResume", 2)) {
                    this.presenter.onResume(owner);
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onPause", 2)) {
                    this.presenter.onPause(owner);
                }
            }
        }

    }
}
