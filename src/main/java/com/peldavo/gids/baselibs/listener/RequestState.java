/*
 * Carries how a request ended as public fields. success() gives code 0 and no message, and error()
 * gives a caller-chosen code and message.
 */
package com.peldavo.gids.baselibs.listener;

/**
 * How a request ended: success, or an error code with its message.
 */
public class RequestState {

    public boolean success;
    public int code;
    public String message;

    public RequestState(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public static RequestState success() {
        return new RequestState(true, 0, null);
    }

    public static RequestState error(int code, String message) {
        return new RequestState(false, code, message);
    }

    public boolean isSuccess() {
        return success;
    }
}
