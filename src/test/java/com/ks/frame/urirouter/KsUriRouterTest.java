/*
 * Tests how KsUriRouter sends native URIs to a page delegate, how it reports errors and toasts,
 * and how its interceptor chain works. Before each test the router's static fields are cleared by
 * reflection, and the router is set up again with a DefaultRootUriHandler and a delegate that
 * records page and params. Every request uses the same completion listener, so results holds one
 * entry per started URI, in order, while pages shows which requests reached the delegate.
 */
package com.ks.frame.urirouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ks.frame.urirouter.common.DefaultRootUriHandler;
import com.ks.frame.urirouter.constants.KsUriConstants;
import com.ks.frame.urirouter.core.ChainedInterceptor;
import com.ks.frame.urirouter.core.OnCompleteListener;
import com.ks.frame.urirouter.core.UriCallback;
import com.ks.frame.urirouter.core.UriRequest;
import com.ks.frame.urirouter.core.UriResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KsUriRouterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> pages = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private DefaultRootUriHandler root;

    private final OnCompleteListener recorder = new OnCompleteListener() {
        @Override
        public void onError(UriRequest request, int resultCode) {
            results.add("error " + resultCode);
        }

        @Override
        public void onSuccess(UriRequest request) {
            results.add("success " + request.getResultCode());
        }
    };

    /** KsUriRouter keeps the first set-up of a JVM: tests that set up their own clear it first. */
    public static void clearRouter() throws Exception {
        for (String name : new String[]{"ROOT_HANDLER", "pageDelegate"}) {
            // The names must match KsUriRouter's declared fields. If they are renamed,
            // getDeclaredField throws NoSuchFieldException.
            Field f = KsUriRouter.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void initRouter() throws Exception {
        clearRouter();
        root = new DefaultRootUriHandler(context);
        KsUriRouter.init(root, (ctx, page, params) -> pages.add(page + " " + params));
    }

    private void start(String uri) {
        KsUriRouter.startUri(new UriRequest(context, uri).onComplete(recorder));
    }

    @Test
    public void nativeUriReachesThePageDelegateWithItsParamsAndUnknownUriFails() {
        // The params hold Chinese text and an ampersand, and the delegate must get them back
        // unchanged.
        String params = "{\"params\":{\"albumId\":\"7\",\"name\":\"小熊 & 月亮\"}}";
        start(KsUriConstants.getNativeUri("AlbumList", params));
        assertEquals("AlbumList " + params, pages.get(0));
        assertEquals("success 200", results.get(0));

        start("unknown://kaishustory?page=AlbumList");
        // The unknown scheme never reaches the delegate, so there is still one page, and it fails
        // with 404 and a toast.
        assertEquals(1, pages.size());
        assertEquals("error 404", results.get(1));
        assertEquals("不支持的跳转链接(404)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interceptorsStopOrPassRequestsAndSkipInterceptorsBypassesThem() {
        // The first interceptor completes a Locked page with 403, which stops the chain; any other
        // page is passed on.
        root.addInterceptor((request, callback) -> {
            if ("Locked".equals(request.getUri().getQueryParameter("page"))) {
                callback.onComplete(UriResult.CODE_FORBIDDEN);
            } else {
                callback.onNext();
            }
        });
        // The second interceptor records that it ran, then defers to ChainedInterceptor's own
        // handling.
        root.addInterceptor(new ChainedInterceptor() {
            @Override
            public void intercept(UriRequest request, UriCallback callback) {
                pages.add("checked");
                super.intercept(request, callback);
            }
        });
        start(KsUriConstants.getNativeUri("Locked", null));
        start(KsUriConstants.getNativeUri("Home", null));
        KsUriRouter.startUri(new UriRequest(context, KsUriConstants.getNativeUri("Locked", "{}"))
                .skipInterceptors().onComplete(recorder));
        // Locked stops at the first interceptor, so checked is recorded only for Home. The
        // skipInterceptors request reaches the delegate without passing through either
        // interceptor.
        assertEquals(List.of("checked", "Home {}", "Locked {}"), pages);
        assertEquals(List.of("error 403", "success 200", "success 200"), results);
    }

    @Test
    public void nativeUriWithoutPageFallsThroughAndBadParamsOpenThePageWithoutParams() {
        // A native URI with no page gives 404, unusable pageParams still open Home with empty
        // params, and an empty URI gives 400 with its own toast.
        start("native://kaishustory?pageParams=e30%3D");
        start("native://kaishustory?page=Home&pageParams=!!!");
        start("");
        assertEquals(List.of("Home "), pages);
        assertEquals(List.of("error 404", "success 200", "error 400"), results);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("跳转链接为空"));
    }
}
