package com.networkbench.agent.impl.instrumentation;

/** Stand-in for the Tingyun agent's tracer (see com.networkbench.agent.impl.util.AgentConfig): records nothing. */
public class NBSTraceEngine {

    public static void startTracing(String name) {
    }
}
