package com.networkbench.agent.impl.webview;

/** Stand-in for the Tingyun agent's page monitor script (see com.networkbench.agent.impl.util.AgentConfig): an empty script. */
public class JsScripts {

    public static String monitorScript = "''";
}
