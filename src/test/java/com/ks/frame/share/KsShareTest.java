/*
 * Checks KsShare's WeChat sharing as the app drives it. A share call starts the relay activity
 * _KShareActivity, which must be created for the share to run. Without WeChat every content type
 * fails right after start. After FakeWeChat.install(), the request bundle sent to WeChat can be
 * read back, and a response fed through WXEntryActivity reaches the callback. The provider and
 * config set in setUp decide which IShare handles each platform number.
 */
package com.ks.frame.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ks.frame.share.wx.WxShare;
import com.ks.frame.share.wx.WxTimelineShare;
import com.ks.picturebooks.wxapi.FakeWeChat;
import com.ks.picturebooks.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KsShareTest {

    /**
     * Start and fail record the platform number, while success and cancel record the info text, so
     * the expected lists mix the two.
     */
    static class Recorder implements ShareCallback {
        final List<String> events = new ArrayList<>();
        @Override public void onStart(int platform) { events.add("start:" + platform); }
        @Override public void onShareSuccess(int platform, String info) { events.add("success:" + info); }
        @Override public void onCancel(String info) { events.add("cancel:" + info); }
        @Override public void onfail(int platform, String errorMsg) { events.add("fail:" + platform); }
        @Override public void onNotSupport(IShare share, ShareParam shareParam) { events.add("notSupport"); }
    }

    private Activity host;

    @Before
    public void setUp() {
        // KsShare is a singleton, so the previous test's state is released before the provider and
        // config are set again.
        KsShare.INSTANCE.release();
        // as the app's ShareProvider: WeChat chat (18) and timeline (19)
        KsShare.setShareProvider(type -> type == 18 ? new WxShare() : type == 19 ? new WxTimelineShare() : null);
        // The provider returns null for any platform other than 18 and 19, so only the two WeChat
        // targets can be shared in these tests.
        KsShare.setConfig(new ShareConfig().wxAppId("wxapp"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** KsShare.share as the app calls it; returns the relay page it started, created. */
    private Activity share(int plat, ShareParam param, Recorder cb) {
        KsShare.INSTANCE.share(host, plat, param, cb);
        Intent relay = shadowOf(host).getNextStartedActivity();
        assertEquals(_KShareActivity.class.getName(), relay.getComponent().getClassName());
        return Robolectric.buildActivity(_KShareActivity.class, relay).setup().get();
    }

    @Test
    public void shareToWeChatWithoutWeChatFails() {
        // Text, raw image bytes and a web page must all fail the same way, start then fail with
        // 18, so the outcome without WeChat does not depend on the content type.
        ShareParam[] params = {new ShareParam.ShareText("hello"),
                new ShareParam.ShareImage(null, null, new byte[] {1, 2, 3}, "t", "d", null, null),
                new ShareParam.ShareH5("http://127.0.0.1/page", "t", "d", null, null)};
        for (ShareParam param : params) {
            Recorder cb = new Recorder();
            Activity relay = share(SharePlatType.WX_CHAT, param, cb);
            assertEquals(Arrays.asList("start:18", "fail:18"), cb.events);
            assertTrue(relay.isFinishing());
        }
    }

    @Test
    public void weChatAnswerThroughWXEntryActivityReachesCallback() throws Exception {
        FakeWeChat.install();
        // Codes pair with expected events by index: 0 gives the success text, -2 the cancel text,
        // and -3 a fail carrying platform 18.
        int[] codes = {0, -2, -3};
        String[] expected = {"success:微信好友分享成功", "cancel:微信好友取消分享", "fail:18"};
        for (int i = 0; i < codes.length; i++) {
            Recorder cb = new Recorder();
            share(SharePlatType.WX_CHAT, new ShareParam.ShareText("hello"), cb);
            assertEquals("hello", FakeWeChat.lastRequest().getString("_wxtextobject_text"));

            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            Activity entry = Robolectric.buildActivity(WXEntryActivity.class, FakeWeChat.answer(resp)).create().get();
            // Unlike payment, the share answer reaches the callback straight from WXEntryActivity,
            // with no second relay page.
            assertEquals(Arrays.asList("start:18", expected[i]), cb.events);
            assertTrue(entry.isFinishing());
        }
    }

    /**
     * Polls until a request has been recorded. The assignment inside the condition keeps the
     * bundle seen when the wait ends, and it sits in a one-element array because a lambda can only
     * capture effectively final locals.
     */
    private static Bundle awaitRequest() throws InterruptedException {
        Bundle[] sent = {null};
        FakeWeChat.await(() -> (sent[0] = FakeWeChat.lastRequest()) != null);
        return sent[0];
    }

    @Test
    public void weChatGetsWhatTheParamsSay() throws Exception {
        FakeWeChat.install();
        // a test version mini program stays a test version
        share(SharePlatType.WX_CHAT, new ShareParam.ShareMiniProgram("gh_1", "pages/a", "http://127.0.0.1/", 1, "t", "d",
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), null), new Recorder());
        Bundle sent = awaitRequest();
        assertEquals(WXMiniProgramObject.MINIPROGRAM_TYPE_TEST, sent.getInt("_wxminiprogram_type"));
        // WX_CHAT sends the message to the chat session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
        // image bytes over 512 KB go as a content uri of ShareFileProvide; the timeline scene for 19
        share(SharePlatType.WX_TIMELINE, new ShareParam.ShareImage(null, null, new byte[600 * 1024], "t", "d", null, null), new Recorder());
        sent = awaitRequest();
        assertTrue(sent.getString("_wximageobject_imagePath").startsWith("content://com.ks.picturebooks.shareFileProvider/"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
    }
}
