package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for JIGUANG JMLink (deep links resolved through its server): the SDK and its server
 * can't be had here, so no link is ever resolved and the registered callback is never called.
 */
public class JMLinkAPI {

    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * The flag is ignored, so no SDK debug logging is ever switched on.
     */
    public void setDebugMode(boolean debug) {
    }

    public void enabledClip(boolean enabled) {
    }

    public void registerDefault(JMLinkCallback callback) {
    }

    public void unregisterDefault() {
    }

    /** the link would be resolved by the JMLink server: not available */
    public void router(Uri uri) {
    }

    /** no link is held to replay */
    public void replay(ReplayCallback callback) {
    }
}
