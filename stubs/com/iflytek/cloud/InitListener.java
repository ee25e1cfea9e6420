package com.iflytek.cloud;

/** Stand-in for iFlytek's engine init listener (see SpeechUtility). */
public interface InitListener {
    void onInit(int code);
}
