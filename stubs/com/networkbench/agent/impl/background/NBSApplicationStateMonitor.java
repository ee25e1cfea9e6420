package com.networkbench.agent.impl.background;

/** Stand-in for the Tingyun agent's app state monitor (see com.networkbench.agent.impl.util.AgentConfig): records nothing. */
public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}
