package com.iflytek.cloud;

/** Stand-in for iFlytek's session error (see SpeechUtility). */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode) {
        super("no speech engine available (" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gives the same text for any code, unlike the SDK.
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() : "no speech engine available";
    }
}
