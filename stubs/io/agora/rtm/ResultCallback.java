// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
