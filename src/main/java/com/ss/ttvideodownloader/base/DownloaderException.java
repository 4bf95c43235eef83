/*
 * A checked exception that carries a numeric error code along with its message, which getErrorMsg
 * returns unchanged.
 */
package com.ss.ttvideodownloader.base;

public class DownloaderException extends Exception {
    private int mCode;

    public DownloaderException(int code, String message) {
        super(message);
        this.mCode = code;
    }

    public int getErrorCode() {
        return this.mCode;
    }

    public String getErrorMsg() {
        return getMessage();
    }
}
