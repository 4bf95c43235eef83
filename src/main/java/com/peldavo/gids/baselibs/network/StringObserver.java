/*
 * Turns a Retrofit/RxJava response body into text for a ResultListener. The listener gets onStart
 * when the stream is subscribed, then onSuccess or onError, and then onComplete followed by
 * detach. After the stream ends with success or error, the listener field is nulled, so later
 * stream events reach no one.
 */
package com.peldavo.gids.baselibs.network;

import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Reads a raw response body as text and hands it to the listener. With a key, the value of that
 * field of the JSON body is handed on instead (the whole body when the field is absent).
 */
public class StringObserver implements Observer<ResponseBody> {
    /**
     * Not final, because it is set to null once the stream has finished.
     */
    private ResultListener<String> listener;
    private final String key;
    private final RequestTracker tracker;

    public StringObserver(ResultListener<String> listener, String key, RequestTracker tracker) {
        this.listener = listener;
        this.key = key;
        this.tracker = tracker;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (listener != null) {
            listener.onStart(tracker);
        }
    }

    @Override
    public void onNext(ResponseBody body) {
        if (listener == null) {
            return;
        }
        try {
            // string() reads the whole body into memory. An IOException here is reported through
            // onError with code 20.
            String text = body == null ? "" : body.string();
            String result = text;
            // With a key, a JSON object body is narrowed to that field. For key "data", the body
            // {"data":{"a":1}} gives "{\"a\":1}". A body that is not JSON, or that lacks the
            // field, is passed on whole.
            if (key != null && !key.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(text);
                    if (json.has(key)) {
                        result = json.optString(key);
                    }
                } catch (Exception ignored) {
                }
            }
            listener.onSuccess(result, tracker);
        } catch (Exception e) {
            listener.onError(tracker, 20, e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (listener == null) {
            return;
        }
        // HTTP failures report the status code and reason. Any other throwable uses the fixed code
        // 20 and its own message.
        if (e instanceof HttpException) {
            listener.onError(tracker, ((HttpException) e).code(), ((HttpException) e).message());
        } else {
            listener.onError(tracker, 20, e.getMessage());
        }
        // An error ends the stream without onComplete, so the listener is completed and detached
        // here.
        listener.onComplete(tracker);
        listener.detach();
        listener = null;
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onComplete(tracker);
            listener.detach();
            listener = null;
        }
    }
}
