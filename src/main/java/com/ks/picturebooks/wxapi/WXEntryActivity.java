/*
 * Receives a share callback intent, passes it with this activity to KsShare.handleResult and
 * finishes at once. This happens both on first creation and when a running instance gets a new
 * intent. onDestroy only adds a log line.
 */
package com.ks.picturebooks.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ks.frame.share.KsShare;
import com.ks.frame.share.ShareLog;
import com.ks.frame.util.KsFix;
import com.ks.frame.wechatlogin.base.BaseWxEntryActivity;

/**
 * @Description:微信分享后回调类，需在主模块中重写
 */
public class WXEntryActivity extends BaseWxEntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        KsFix.fixOrientation(this);
        KsShare.handleResult(getIntent(),this);
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        KsShare.handleResult(getIntent(),this);
        super.onNewIntent(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareLog.i("WXEntryActivity onDestroy");
    }
}
