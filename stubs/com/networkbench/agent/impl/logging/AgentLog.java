package com.networkbench.agent.impl.logging;

import android.util.Log;

import java.util.Arrays;

/** Stand-in for the Tingyun agent's log (see com.networkbench.agent.impl.util.AgentConfig). */
public class AgentLog {

    private static final String TAG = "NBSAgent";

    public void debug(String msg, Object... args) {
        Log.d(TAG, args.length == 0 ? msg : msg + " " + Arrays.toString(args));
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }
}
