package cn.jiguang.verifysdk.api;

/** Stand-in for JVerification's pre-login listener (see JVerificationInterface). */
public interface PreLoginListener {
    void onResult(int code, String content, String operator, String securityNum);
}
