/*
 * Wraps an H5WebViewClient, forwarding every callback and getter to it, and adds error reporting
 * on top. On API 19 and later, each page start records its URL, which later accompanies SSL error
 * reports. Load errors and SSL errors go to WebViewErrorProcessor when the agent, error collection
 * and web view collection are all enabled, and the delegate then handles them as usual. All other
 * callbacks, HTTP errors included, pass through untouched.
 */
package com.networkbench.agent.impl.nebula;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.webview.APHttpAuthHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebResourceRequest;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;
import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.logging.LogUtil;
import com.networkbench.agent.impl.util.AgentConfig;
import com.networkbench.agent.impl.webview.WebViewErrorProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorWebViewClient extends H5WebViewClient {

    /**
     * The original client that every override ends up calling; it is set only by the constructor.
     */
    private H5WebViewClient delegate;
    /**
     * URL of the latest page start seen on API 19 or later. It stays empty before the first page
     * start and on older devices, so SSL errors there are reported with an empty URL.
     */
    private String pageUrl = "";

    public MonitorWebViewClient(H5WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPageStarted(APWebView ss, String url, Bitmap favicon) {
        // The delegate is called first, before the API check, so the wrapped client sees every
        // page start whatever the API level.
        delegate.onPageStarted(ss,url,favicon);

        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        pageUrl = url;

        LogUtil.debug("onPageStarted: " + url + ", APWebView class:" + ss.getClass().getName() + ", ss:" + ss);
        // This check only gates a debug log; the JavaScript bridge itself is registered by
        // H5LifecycleMonitor when the clients are installed.
        if (Harvest.isHttp_network_enabled() && Harvest.isWebView_enabled()) {
            LogUtil.debug("begin add javascriptBridge");
        }


    }

    @Override
    public void onPageFinished(APWebView view, String url, long writeDataCount) {
        delegate.onPageFinished(view,url,writeDataCount);
    }

    /**
     * Returns the delegate's URL, not the pageUrl field, which only feeds SSL error reports.
     */
    @Override
    public String getPageUrl() {
        return delegate.getPageUrl();
    }

    @Override
    public String getShareUrl() {
        return delegate.getShareUrl();
    }

    @Override
    public String getRedirectUrl() {
        return delegate.getRedirectUrl();
    }

    @Override
    public void setCheckingUrl(String url) {
        delegate.setCheckingUrl(url);
    }

    @Override
    public void setWebProvider(H5ContentProvider provider) {
        delegate.setWebProvider(provider);
    }

    @Override
    public boolean shouldOverrideUrlLoading(APWebView view, String url) {
        return delegate.shouldOverrideUrlLoading(view,url);
    }

    @Override
    public void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl) {
        // Reporting needs all three switches on. An exception thrown while reporting is logged and
        // swallowed, so the delegate below always receives the error, even when the agent is
        // disabled.
        if (AgentConfig.getInstance().isEnabled()) {
            if (AgentConfig.getInstance().isErrorCollectEnabled()) {
                try {
                    if (Harvest.isWebView_enabled()) {
                        AgentConfig.log.debug("onReceivedError below23 errorcode:" + errorCode + ", description:" + description + ", failingUrl:"
                                + failingUrl);
                        // The error code, description and failing URL are passed on exactly as
                        // received.
                        WebViewErrorProcessor.processErrorBelow23(errorCode, description, failingUrl);
                    }
                } catch (Exception e) {
                    AgentConfig.log.error("onReceivedError processErrorBelow23 error!");
                }
            }
        }
        delegate.onReceivedError(webView,errorCode,description,failingUrl);
    }

    @Override
    public void onReceivedHttpError(APWebView webView, int errorCode, String failingUrl) {
        // HTTP errors are only forwarded, never reported by this wrapper.
        delegate.onReceivedHttpError(webView,errorCode,failingUrl);
    }

    @Override
    public void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error) {

        // Same gating as for load errors. The report pairs the SSL error with the last recorded
        // page URL, which may differ from the URL of the resource that failed.
        if (AgentConfig.getInstance().isEnabled()) {
            if (AgentConfig.getInstance().isErrorCollectEnabled()) {
                try {
                    if (Harvest.isWebView_enabled()) {
                        AgentConfig.log.debug("onReceivedSslError up 23 ");
                        WebViewErrorProcessor.processSslError(error, pageUrl);
                    }
                } catch (Exception e) {
                    AgentConfig.log.error("onReceivedSslError processSslError error!");
                }
            }
        }

        // The handler is passed on untouched, so the choice to proceed or cancel is left entirely
        // to the delegate.
        delegate.onReceivedSslError(view,handler,error);
    }

    @Override
    public void onResourceResponse(APWebView view, HashMap<String, String> requestFeatureList) {
        // From here on, every override forwards its arguments to the delegate and returns its
        // result as is.
        delegate.onResourceResponse(view, requestFeatureList);
    }

    @Override
    public void onResourceFinishLoad(APWebView view, String url, long writeDataCount) {
        delegate.onResourceFinishLoad(view, url, writeDataCount);
    }

    @Override
    public void onReceivedResponseHeader(Map<String, List<String>> headers) {
        delegate.onReceivedResponseHeader(headers);
    }

    @Override
    public boolean shouldOverrideUrlLoadingForUC(APWebView view, String url, int platform) {
        return delegate.shouldOverrideUrlLoadingForUC(view, url, platform);
    }

    @Override
    public Map getRequestMap() {
        return delegate.getRequestMap();
    }

    @Override
    public boolean shouldInterceptResponse(APWebView webView, HashMap<String, String> requestList) {
        return delegate.shouldInterceptResponse(webView,requestList);
    }

    @Override
    public void onWebViewEvent(APWebView webView, int event, Object object) {
        delegate.onWebViewEvent(webView,event,object);
    }

    @Override
    public void onFirstVisuallyRender(APWebView webView) {
        delegate.onFirstVisuallyRender(webView);
    }

    @Override
    public void onFormResubmission(APWebView view, Message dontResend, Message resend) {
        delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onReceivedHttpAuthRequest(APWebView view, APHttpAuthHandler handler, String host, String realm) {
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(APWebView view, KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(APWebView view, KeyEvent event) {
        delegate.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onScaleChanged(APWebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(view,oldScale,newScale);
    }

    @Override
    public void onReceivedLoginRequest(APWebView view, String realm, String account, String args) {
        delegate.onReceivedLoginRequest(view,realm,account,args);
    }

    @Override
    public String getJSBridge() {
        return delegate.getJSBridge();
    }

    /**
     * Neither overload intercepts anything itself; the delegate's response, null included, is
     * returned.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView view, APWebResourceRequest request) {
        return delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView view, String url) {
        return delegate.shouldInterceptRequest(view, url);
    }

    @Override
    public void onTooManyRedirects(APWebView view, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onLoadResource(APWebView view, String url) {
        delegate.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(APWebView view, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onRelease() {
        delegate.onRelease();
    }

}
