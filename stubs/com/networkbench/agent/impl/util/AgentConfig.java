package com.networkbench.agent.impl.util;

import com.networkbench.agent.impl.logging.AgentLog;
import com.networkbench.agent.impl.logging.AgentLogManager;

/**
 * Stand-in for the Tingyun APM agent (it reports to the Tingyun server and needs its build
 * plugin, which can't be had here): the members the in-tree H5 monitor
 * (com.networkbench.agent.impl.nebula) calls. The agent is never enabled, so the monitor
 * collects and sends nothing; its log lines go to logcat.
 */
public class AgentConfig {

    public static final AgentLog log = AgentLogManager.getAgentLog();
    private static final AgentConfig INSTANCE = new AgentConfig();

    public static AgentConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isErrorCollectEnabled() {
        return false;
    }

    public String getUserId() {
        return "";
    }
}
