/*
 * Makes Robolectric's package manager report a WeChat install that the open SDK's checks accept,
 * builds the intents WeChat would deliver back to the app's wxapi pages, drains the pages the app
 * started toward WeChat, and pumps the main looper while background work finishes. install has to
 * run before the app asks the SDK about WeChat, because the shadow package manager knows only the
 * packages installed into it. answer and lastRequest share no state; lastRequest empties the
 * application's started-activity queue as it reads it.
 */
package com.ks.picturebooks.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Plays the WeChat app for tests: installed as the SDK checks it, and answering as it answers. */
public final class FakeWeChat {
    private static final String PKG = "com.tencent.mm";

    /** A com.tencent.mm package with the signature the SDK expects. */
    public static void install() throws Exception {
        // The signature is read from the SDK's own private static field (get(null) works because
        // it is static), so the package carries exactly the value the SDK compares against.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.signatures = new Signature[] {new Signature((String) sig.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.metaData = new Bundle();
        // The SDK's own Build.SDK_INT is reported as the installed app's level, so a version check
        // never falls short of it.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PKG + ".PayUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent WeChat sends back to the app's wxapi pages with a response. */
    public static Intent answer(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // content and sdk are locals because each is used twice: once as its own extra and once,
        // with PKG, as an argument to the _mmessage_checksum call, so those three values must stay
        // in step.
        String content = "weixin://sendresp";
        int sdk = Build.SDK_INT;
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", PKG)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, PKG))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    /** The extras of the last request the app sent to WeChat, or null if none. */
    public static Bundle lastRequest() {
        Bundle found = null;
        // Each getNextStartedActivity call removes one intent, so the loop drains the whole queue;
        // a second call returns null unless new pages start. Intents with no component are
        // skipped, and the last one for WeChat wins.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && PKG.equals(i.getComponent().getPackageName())) found = i.getExtras();
        }
        return found;
    }

    /** Runs background work and the main-looper posts it makes until done says so (2 s at most). */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 10 ms is the 2 s limit. done is checked before each round, so a condition
        // already true returns at once without idling; a timeout returns silently and the caller's
        // assertion must catch it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
