package cn.jiguang.verifysdk.api;

/** Stand-in for JVerification's login listener (see JVerificationInterface). */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
