package com.iflytek.cloud;

/** Stand-in for iFlytek's error codes (see SpeechUtility). */
public class ErrorCode {
    public static final int SUCCESS = 0;
    /** no speech component (engine) installed */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
