package com.ks.picturebooks.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.ks.component.network.NetTestSupport;
import com.ks.component.network.TokenHolder;
import com.ks.component.network.common.NetComponent;
import com.ks.component.network.model.api.KsRetrofitClient;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.frame.net.bean.KsResult;
import com.ks.picturebooks.app_repository.AppRepository;
import com.ks.picturebooks.base.bean.AppConfigData;
import com.ks.picturebooks.net.KsNetTokenCallback;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The network component set up as the app does it (InitTask: NetComponent.init(KsNetConfig(), KsNetTokenCallback())).
 * Its own sandbox: NetComponent keeps the first config of a JVM, and the network tests set theirs up first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.component.network")
public class KsNetConfigTest {
    private final MockWebServer server = new MockWebServer();
    private final NetTestSupport.Routes routes = new NetTestSupport.Routes();

    @After
    public void tearDown() throws Exception {
        GlobalUrlManager.Companion.getInstance().removeGlobalDomain();
        server.shutdown();
    }

    @Test
    public void requestsCarryTheConfigsHeadersAndParamsToTheConfiguredBaseUrl() throws Exception {
        // the setting shipped with the app names the stand-in on this machine; the test's server stands in for it
        assertEquals("http://127.0.0.1:18190/", HttpConfigHelper.baseUrl);
        assertEquals("http://127.0.0.1:18190/", HttpConfigHelper.baseUrlMap.get("tracker"));
        server.setDispatcher(routes.on("/app/config/v2", NetTestSupport.json("{\"code\":0,\"message\":\"\",\"data\":{\"config\":{\"pems\":[],"
                + "\"system\":{\"isNeedSSL\":false},\"imageQuality\":[{\"network\":\"wifi\",\"quality\":\"80\"}]}}}")));
        server.start();
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(server.url("/").toString());
        // a device has an ANDROID_ID (the device id in the headers comes from it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7d1b4a60");
        KsNetConfig.channel = "huawei";
        TokenHolder.INSTANCE.setToken("tk-1");
        NetComponent.INSTANCE.init(new KsNetConfig(), new KsNetTokenCallback());
        assertEquals(HttpUrl.get(HttpConfigHelper.baseUrl), KsRetrofitClient.INSTANCE.getDefaltRetrofit().baseUrl());

        KsResult<AppConfigData> result = NetTestSupport.await((scope, c) -> new AppRepository().queryAppConfig(c));

        assertTrue(String.valueOf(result), result instanceof KsResult.Success);
        RecordedRequest request = routes.seen("/app/config/v2").get(0);
        assertEquals("tk-1", request.getHeader("token"));
        assertEquals("huawei", request.getHeader("channel"));
        assertEquals("huawei", request.getRequestUrl().queryParameter("channel"));
        assertEquals(HttpConfigHelper.appId, request.getRequestUrl().queryParameter("appId"));
        assertEquals("appId;appVersionCode;channel", request.getHeader("Ks-Signed-Parameters"));
        assertNotNull(request.getHeader("Ks-Sign"));
    }
}
