/*
 * Adapts an RxJava stream of server responses to a ResultListener and ties its lifetime to the
 * LifecycleOwner taken from the RequestTracker. onSubscribe reports the request and fires onStart.
 * Each onNext is checked for null and validity and routed to onSuccess or onError, after which
 * last-page and award handling run. onError maps the throwable to a code and message and then
 * completes. onComplete detaches the listener and unregisters from the lifecycle. ON_DESTROY
 * disposes the subscription and sets destroyed; after that, statistics are still reported, but
 * listener callbacks and awards stop.
 */
package com.peldavo.gids.baselibs.network;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class NetWorkObserver<T extends IRemoteData> implements Observer, LifecycleEventObserver {


    private ResultListener<T> listener;
    private RequestTracker tracker;

    private Disposable disposable;

    /**
     * Kept so that a Throwable that is not an Exception can still report the last response's code
     * and message in onError.
     */
    private T lastData;
    /**
     * Set only by ON_DESTROY and never cleared; it guards listener callbacks and awards but not
     * tracker reporting.
     */
    private boolean destroyed;

    public NetWorkObserver(ResultListener<T> listener, RequestTracker tracker) {
        this.listener = listener;
        this.tracker = tracker;
        registerLifecycle(tracker);
    }

    private void registerLifecycle(RequestTracker tracker) {
        if (tracker == null) {
            return;
        }
        LifecycleOwner lifecycleOwner = tracker.getLifecycleOwner();
        if (lifecycleOwner == null) {
            return;
        }
        try {

            lifecycleOwner.getLifecycle().addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterLifecycle(RequestTracker tracker) {
        if (tracker == null) {
            return;
        }
        LifecycleOwner lifecycleOwner = tracker.getLifecycleOwner();
        if (lifecycleOwner == null) {
            return;
        }
        try {
            lifecycleOwner.getLifecycle().removeObserver(this);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Clearing the owner makes later unregister calls, e.g. onComplete after ON_DESTROY,
        // return early.
        tracker.setLifecycleOwner(null);
    }

    @Override
    public void onSubscribe(Disposable d) {
        notifyStart();
        this.disposable = d;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object value) {
        handleData((T) value);
    }

    public void handleData(T data) {
        lastData = data;
        if (data == null) {
            // Used when the server sent no response. handleLastPage and dispatchTaskAward then
            // return at once because data is null.
            notifyError(124, "server not return data");
        } else if (data.dataIsValid()) {
            notifySuccess(data);
        } else {
            notifyError(data.getErrCode(), data.getErrMsg());
        }
        // Runs after both success and error, so a last page brings the listener's onComplete even
        // when the response was invalid.
        handleLastPage(data);
        dispatchTaskAward(data);
    }


    @Override
    public void onError(Throwable e) {
        int errCode = 0;
        String errMsg = "";
        if (e instanceof HttpException) {
            // The HTTP status and reason phrase, e.g. 404 and "Not Found".
            errCode = ((HttpException) e).response().code();
            errMsg = ((HttpException) e).response().message();
        } else if (e instanceof Exception) {
            // Any other Exception gets code 20 and its message. Only non-Exception throwables fall
            // back to lastData, or to 0 and "" if nothing arrived.
            errCode = 20;
            errMsg = e.getMessage();
        } else {
            if (lastData != null) {
                errCode = lastData.getErrCode();
                errMsg = lastData.getErrMsg();
            }
        }
        notifyError(errCode, errMsg);
        // An error ends the stream too: the listener is dropped and the lifecycle released as on completion.
        onComplete();
    }

    @Override
    public void onComplete() {
        // Once the listener is detached and nulled, later notifications reach nothing.
        if(listener != null){
            listener.detach();
            listener = null;
        }
        if (disposable != null) {
            // The reference is dropped without disposing, because the stream has already
            // terminated.
            disposable = null;


        }
        unregisterLifecycle(tracker);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event != null && event == Lifecycle.Event.ON_DESTROY) {
            if (disposable != null && !disposable.isDisposed()) {
                // Double-checked under a class-wide lock, shared by all instances, so only one
                // thread disposes.
                synchronized (NetWorkObserver.class) {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                        disposable = null;
                    }
                }
            }
            unregisterLifecycle(tracker);
            destroyed = true;
        }
    }

    private void dispatchTaskAward(T data) {
        // Skipped after ON_DESTROY. Context and award are null when there is no tracker, and
        // doTaskAward receives them as they are.
        if (data == null || destroyed) {
            return;
        }
        Context context = tracker != null ? tracker.getContext() : null;
        Runnable award = tracker != null ? tracker.getAwardTask() : null;
        data.doTaskAward(context, award);
    }

    private void handleLastPage(T data) {

        if (data == null) {
            return;
        }
        // The no-more-data statistic is sent even after destroy, but the listener's onComplete is
        // not.
        if (data.isLastPage()) {
            if (tracker != null) {
                tracker.reportNoMoreData();
            }
        }
        if (destroyed) {
            return;
        }
        if (data.isLastPage()) {
            if (listener != null) {
                listener.onComplete(tracker);
            }
        }
    }

    private void notifySuccess(T data) {
        if (tracker != null) {
            // Reported before the destroyed check, so the statistics cover every response.
            tracker.reportResult(true, 0, "");
        }
        if (data == null || destroyed) {
            return;
        }
        if (listener != null) {
            listener.onSuccess(data, tracker);
        }
    }

    private void notifyError(int errCode, String errorMsg) {
        if (tracker != null) {
            tracker.reportResult(false, errCode, errorMsg);
        }
        if (destroyed) {
            return;
        }
        if (listener != null) {
            listener.onError(tracker, errCode, errorMsg);
        }
    }

    private void notifyStart() {
        if (tracker != null) {
            tracker.reportRequest();
        }
        if (destroyed) {
            return;
        }
        if (listener != null) {
            listener.onStart(tracker);
        }
    }
}
