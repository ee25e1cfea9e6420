package com.ks.picturebooks.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ks.component.network.NetTestSupport;
import com.ks.component.network.TokenHolder;
import com.ks.component.network.model.api.KsRetrofitClient;
import com.ks.component.network.utils.RetryRequestUtils;
import com.ks.frame.net.bean.KsResult;
import com.ks.picturebooks.app_repository.AppRepository;
import com.ks.picturebooks.base.bean.AppConfigData;
import com.ks.picturebooks.ui.StartPagesTest;

import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network component set up as the app does it (InitTask: NetComponent.init(KsNetConfig(), KsNetTokenCallback())). */
@RunWith(RobolectricTestRunner.class)
public class KsNetConfigTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();
    private final NetTestSupport.Routes routes = net.routes;

    @Test
    public void requestsCarryTheConfigsHeadersAndParamsToTheConfiguredBaseUrl() throws Exception {
        // the setting shipped with the app names the stand-in on this machine; the test's server stands in for it
        assertEquals("http://127.0.0.1:18190/", HttpConfigHelper.baseUrl);
        assertEquals("http://127.0.0.1:18190/", HttpConfigHelper.baseUrlMap.get("tracker"));
        routes.on("/app/config/v2", NetTestSupport.json("{\"code\":0,\"message\":\"\",\"data\":{\"config\":{\"pems\":[],"
                + "\"system\":{\"isNeedSSL\":false},\"imageQuality\":[{\"network\":\"wifi\",\"quality\":\"80\"}]}}}"));
        KsNetConfig.channel = "huawei";
        StartPagesTest.storage(); // the token is kept there: what is stored before goes elsewhere
        TokenHolder.INSTANCE.setToken("tk-1");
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

    @Test
    public void aFormPostKeptForRetryIsSentAgainAsTheSameForm() throws Exception {
        StartPagesTest.storage(); // the snapshots are kept there
        // it fails first, so its snapshot is kept for the retry
        routes.on("/report/form", new MockResponse().setResponseCode(500), NetTestSupport.json("{\"code\":0}"));
        Request form = new Request.Builder().url(net.server.url("/report/form")).header("useCache", "true")
                .post(new FormBody.Builder().add("bookId", "7").build()).build();
        // off the main thread, where the app's requests and its retry run
        Executors.newSingleThreadExecutor().submit(() -> {
            KsRetrofitClient.INSTANCE.getOkHttpClient().newCall(form).execute().close();
            RetryRequestUtils.realRetryRequest(); // as MainActivity does at its start
            return null;
        }).get();
        RecordedRequest again = routes.seen("/report/form").get(1);
        assertEquals("POST", again.getMethod());
        assertEquals("bookId=7", again.getBody().readUtf8());
    }
}
