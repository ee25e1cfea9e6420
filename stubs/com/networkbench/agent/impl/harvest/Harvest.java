package com.networkbench.agent.impl.harvest;

/** Stand-in for the Tingyun agent's data collection switches (see com.networkbench.agent.impl.util.AgentConfig): off. */
public class Harvest {

    public static boolean isHttp_network_enabled() {
        return false;
    }

    public static boolean isWebView_enabled() {
        return false;
    }
}
