/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android): its cashier runs in the
 * Alipay app or on Alipay's servers, neither of which can be had here. Every order answers that the
 * payment failed because Alipay is not available (resultStatus 4000): nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS = "4000";
    private static final String MEMO = "Alipay is not available";

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, whereas Alipay's payV2 blocks its calling thread until the cashier closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS);
        result.put("result", "");
        result.put("memo", MEMO);
        return result;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + STATUS + "};memo={" + MEMO + "};result={}";
    }
}
