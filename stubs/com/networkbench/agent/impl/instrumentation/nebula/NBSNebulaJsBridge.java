package com.networkbench.agent.impl.instrumentation.nebula;

/** Stand-in for the Tingyun agent's page script bridge (see com.networkbench.agent.impl.util.AgentConfig): exposes nothing. */
public class NBSNebulaJsBridge {
}
