package com.networkbench.agent.impl;

import android.content.Context;

/**
 * Stand-in for the Tingyun APM agent (its collector and server): the agent never starts and reports nothing.
 */
public class NBSAppAgent {

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent();
    }

    public NBSAppAgent setRedirectHost(String host) {
        return this;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void startInApplication(Context context) {
    }

    public static void setUserIdentifier(String userId) {
    }
}
