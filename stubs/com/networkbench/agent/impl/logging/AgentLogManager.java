package com.networkbench.agent.impl.logging;

/** Stand-in for the Tingyun agent's log holder (see com.networkbench.agent.impl.util.AgentConfig). */
public class AgentLogManager {

    private static final AgentLog LOG = new AgentLog();

    public static AgentLog getAgentLog() {
        return LOG;
    }
}
