/*
 * Routes lifecycle events to a chat presenter's handlers for create, resume, pause and destroy.
 * Every other event, and any ON_ANY pass, is ignored.
 */
package com.DraleRel.chat;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ILemonChatContract_ILemonChatPresenter_LifecycleAdapter implements GeneratedAdapter {

    final ChatContract.ChatPresenter presenter;

    ILemonChatContract_ILemonChatPresenter_LifecycleAdapter(ChatContract.ChatPresenter receiver) {
        this.presenter = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The presenter declares no ON_ANY handler, so the catch-all pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // Without a logger the handler always runs. With one, it runs only if the logger
            // approves this method name, so the same method is not called twice for one event.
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
            return;
        }
    }
}
