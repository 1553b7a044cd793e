/*
 * Stand-in for the AppLovin MAX error (ad service): a code and a message.
 */
package com.applovin.mediation;

public class MaxError {
    /** The code MAX gives when no network filled a load. */
    public static final int NO_FILL = 204;
    /** The code MAX gives when a full-screen ad is shown before it is ready. */
    public static final int FULLSCREEN_AD_NOT_READY = -24;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message='" + message + "'}";
    }
}
