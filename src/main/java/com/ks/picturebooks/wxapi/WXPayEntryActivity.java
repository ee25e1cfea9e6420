/*
 * Has no UI of its own. It copies every extra from the launching intent into a new intent for
 * _KSPActivity, starts that activity and finishes at once.
 */
package com.ks.picturebooks.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ks.frame.pay._KSPActivity;

/**
 * 微信支付结果页：微信把支付结果交到这里，转给支付中转页 _KSPActivity，由 PayPlatform 交给 WxPay 处理
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent(this, _KSPActivity.class);
        if (getIntent().getExtras() != null) {
            result.putExtras(getIntent().getExtras());
        }
        startActivity(result);
        finish();
    }
}
