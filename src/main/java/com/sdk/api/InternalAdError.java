/*
 * An immutable pair of a numeric code and a message, with shared constants for the known failures.
 * withMessage and withException never change the object they are called on; each builds a new one
 * with the same code. A derived error therefore fails an == check against its constant, while
 * getErrorCode still matches.
 */
package com.sdk.api;

/**
 * Why loading an ad's material failed. withMessage gives a copy with the same code and a detail.
 */
public class InternalAdError {
    /**
     * Shared instances. Each one keeps its fixed message unless a derived copy replaces it.
     */
    public static final InternalAdError NOT_WIFI_ERROR = new InternalAdError(100, "video ads load on wifi only");
    public static final InternalAdError XML_NO_AD_DATA_ERROR = new InternalAdError(106, "vast xml has no ad");
    public static final InternalAdError UNKNOWN_ERROR = new InternalAdError(130, "unknown error");
    public static final InternalAdError EXCEPTION_ERROR = new InternalAdError(131, "exception");
    public static final InternalAdError MEDIA_TYPE_ERROR = new InternalAdError(132, "no usable media type");
    public static final InternalAdError APP_EXISTED_ERROR = new InternalAdError(133, "app already installed");
    public static final InternalAdError NO_MEDIA_URL_ERROR = new InternalAdError(134, "no media url");
    public static final InternalAdError MEDIA_DURATION_ERROR = new InternalAdError(135, "bad media duration");
    public static final InternalAdError WRAPPER_LIMIT_ERROR = new InternalAdError(136, "too many vast wrappers");

    private final int errorCode;
    private final String errorMessage;

    public InternalAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * No null check: a null message is kept and prints as "null" in toString.
     */
    public InternalAdError withMessage(String message) {
        return new InternalAdError(errorCode, message);
    }

    /**
     * A null throwable keeps the current message. Otherwise the throwable's toString replaces it:
     * EXCEPTION_ERROR with an exception gives code 131 and that exception's text.
     */
    public InternalAdError withException(Throwable e) {
        return new InternalAdError(errorCode, e == null ? errorMessage : e.toString());
    }

    @Override
    public String toString() {
        // EXCEPTION_ERROR prints as "131: exception".
        return errorCode + ": " + errorMessage;
    }
}
