package com.networkbench.agent.impl.instrumentation;

/** Stand-in for the Tingyun agent's screen timing (see com.networkbench.agent.impl.util.AgentConfig): records nothing. */
public class NBSAppInstrumentation {

    public static void activityCreateEndIns() {
    }

    public static void activityStartEndIns() {
    }

    public static void activityResumeBeginIns(String activityName) {
    }

    public static void activityResumeEndIns() {
    }
}
