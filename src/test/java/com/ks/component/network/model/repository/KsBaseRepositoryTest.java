/*
 * Calls UploadRepository.getUploadUrls through await against queued MockWebServer replies and
 * checks what KsResult the app gets back. It covers a success, a server error code that becomes an
 * ApiException with a toast, and an expired token that is refreshed through TokenHolder and then
 * retried.
 */
package com.ks.component.network.model.repository;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ks.component.network.NetTestSupport;
import com.ks.component.network.TokenHolder;
import com.ks.component.network.exception.ApiException;
import com.ks.frame.net.bean.KsResult;
import com.ks.frame.upload.data.UrlBean;
import com.ks.frame.upload.http.UploadRepository;
import com.ks.picturebooks.ui.StartPagesTest;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A service call as the app makes it: UploadRepository (a KsBaseRepository) through KsRetrofitClient. */
@RunWith(RobolectricTestRunner.class)
public class KsBaseRepositoryTest {

    private static final String PATH = "/open/upload/token";
    /**
     * A minimal upload token payload; only its key is checked after the parse.
     */
    private static final String BEAN = "{\"accessId\":\"id\",\"key\":\"k.png\",\"expire\":\"1\",\"host\":\"h\","
            + "\"policy\":\"p\",\"signature\":\"s\",\"cdn\":\"c\"}";

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private final NetTestSupport.Routes routes = net.routes;

    /**
     * Each call makes a new repository and runs the suspend function on await's worker thread.
     */
    private KsResult<UrlBean> call() throws Exception {
        UploadRepository repository = new UploadRepository();
        return await((scope, c) -> repository.getUploadUrls("{\"fileName\":\"a.png\"}", c));
    }

    @Test
    public void successGivesTheData() throws Exception {
        routes.on(PATH, json("{\"code\":0,\"message\":\"ok\",\"data\":" + BEAN + "}"));
        KsResult<UrlBean> result = call();
        assertTrue(result.toString(), result.isOk());
        assertEquals("k.png", ((KsResult.Success<UrlBean>) result).getData().getKey());
        RecordedRequest request = routes.seen(PATH).get(0);
        // The JSON string passed to the call is sent unchanged as the request body.
        assertEquals("{\"fileName\":\"a.png\"}", request.getBody().readUtf8());
        // The ksdomain header must be absent on this call.
        assertEquals(null, request.getHeader("ksdomain"));
    }

    @Test
    public void serverErrorCodeGivesAnErrorAndAToast() throws Exception {
        // A non-zero code with no data is the error case.
        routes.on(PATH, json("{\"code\":4001,\"message\":\"refused\"}"));
        KsResult<UrlBean> result = call();
        assertFalse(result.isOk());
        KsResult.Error error = (KsResult.Error) result;
        assertEquals(4001, error.getCode());
        assertEquals(4001, ((ApiException) error.getException()).getCode());
        // The toast text is built as message followed by the code in brackets.
        assertEquals("refused(4001)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenIsRefreshedThroughTokenHolderAndTheCallRetried() throws Exception {
        StartPagesTest.storage(); // the tokens are kept there: what is stored before goes elsewhere
        TokenHolder.INSTANCE.setToken("old");
        TokenHolder.INSTANCE.setRefreshToken("refresh-old");
        // Two responses are queued: 1001 for the first call, then success for the retry made after
        // the refresh.
        routes.on(PATH, json("{\"code\":1001,\"message\":\"expired\"}"),
                json("{\"code\":0,\"data\":" + BEAN + "}"));
        // The refresh reply nests the new token pair under data.token.
        routes.on("/userapi/token/refresh",
                json("{\"code\":0,\"data\":{\"token\":{\"token\":\"new\",\"refreshToken\":\"refresh-new\"}}}"));

        KsResult<UrlBean> result = call();

        assertTrue(result.toString(), result.isOk());
        // The refresh sends the stored old refresh token as its only field.
        assertEquals("{\"refreshToken\":\"refresh-old\"}",
                routes.seen("/userapi/token/refresh").get(0).getBody().readUtf8());
        assertEquals("new", TokenHolder.INSTANCE.getToken());
        // Both new values are stored back into TokenHolder.
        assertEquals("refresh-new", TokenHolder.INSTANCE.getRefreshToken());
        List<RecordedRequest> calls = routes.seen(PATH);
        // Exactly one retry follows the refresh, so the path is called twice.
        assertEquals(2, calls.size());
        assertEquals("old", calls.get(0).getHeader("token"));
        // The retry carries the new token in its token header, and the first call carried the old
        // one.
        assertEquals("new", calls.get(1).getHeader("token"));
    }
}
