package com.networkbench.agent.impl.logging;

/** Stand-in for the Tingyun agent's static log (see com.networkbench.agent.impl.util.AgentConfig). */
public class LogUtil {

    public static void debug(String msg) {
        AgentLogManager.getAgentLog().debug(msg);
    }

    public static void info(String msg) {
        AgentLogManager.getAgentLog().debug(msg);
    }
}
