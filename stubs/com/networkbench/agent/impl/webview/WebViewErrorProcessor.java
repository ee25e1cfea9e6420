package com.networkbench.agent.impl.webview;

import android.net.http.SslError;

/** Stand-in for the Tingyun agent's page error reports (see com.networkbench.agent.impl.util.AgentConfig): reports nothing. */
public class WebViewErrorProcessor {

    public static void processErrorBelow23(int errorCode, String description, String failingUrl) {
    }

    public static void processSslError(SslError error, String url) {
    }
}
