/* Stand-in for the shuzilm device-id SDK's result listener (vendor SDK, not served). */
package cn.shuzilm.core;

public interface Listener {
    void handler(String id);
}
