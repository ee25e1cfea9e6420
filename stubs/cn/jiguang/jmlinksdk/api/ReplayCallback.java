package cn.jiguang.jmlinksdk.api;

/** Stand-in for JMLink's replay callback (see JMLinkAPI). */
public interface ReplayCallback {
}
