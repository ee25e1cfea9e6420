package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * Stand-in for JIGUANG JVerification (carrier one-key login): the SDK and its carrier service
 * can't be had here, so init, pre-login and login all answer with their failure codes.
 */
public class JVerificationInterface {

    /** init failed / pre-login failed / login token not fetched */
    private static final int CODE_INIT_FAILED = 8004;
    private static final int CODE_PRELOGIN_FAILED = 7001;
    private static final int CODE_LOGIN_FAILED = 6001;
    private static final String NOT_AVAILABLE = "one-key login service not available";

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) callback.onResult(CODE_INIT_FAILED, NOT_AVAILABLE);
    }

    /**
     * Always false in this class, whereas JVerification reports true once its init has succeeded.
     */
    public static boolean isInitSuccess() {
        return false;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) listener.onResult(CODE_PRELOGIN_FAILED, NOT_AVAILABLE, "", "");
    }

    public static void clearPreLoginCache(Context context) {
    }

    public static void loginAuth(Context context, int timeout, VerifyListener listener) {
        if (listener != null) listener.onResult(CODE_LOGIN_FAILED, NOT_AVAILABLE, "");
    }
}
