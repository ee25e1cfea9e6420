/*
 * Wraps an H5WebChromeClient, forwarding every callback to it, and uses progress updates to inject
 * the agent's monitoring script into the page. Injection needs API 19 or later, progress at or
 * above progressThreshold, the agent and HTTP network collection enabled, and JavaScript on in the
 * web view's settings. A static counter caps injections at ten and is reset once progress reaches
 * 100. The script is added to the page head as a script element. When a user id is configured, an
 * escaped copy is also stored in localStorage.
 */
package com.networkbench.agent.impl.nebula;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APJsPromptResult;
import com.alipay.mobile.nebula.webview.APJsResult;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.logging.LogUtil;
import com.networkbench.agent.impl.util.AgentConfig;
import com.networkbench.agent.impl.webview.JsScripts;

public class MonitorWebChromeClient extends H5WebChromeClient {

    /**
     * The original client; every override calls it. H5LifecycleMonitor only builds a wrapper when
     * it is non-null.
     */
    private H5WebChromeClient delegate;

    /**
     * Static, so the limit of ten is shared by every wrapper instance and page rather than counted
     * per web view.
     */
    private static int injectCount = 0;

    /**
     * Public and mutable. Progress updates below this value, 15 by default, never inject.
     */
    public static int progressThreshold = 15;

    public MonitorWebChromeClient(H5WebChromeClient delegate) {
        this.delegate = delegate;
    }

    public static void initJsMonitor(APWebView webView, int newProgress) {

        // Injection goes through evaluateJavascript, which platform web views provide from API 19,
        // so older devices skip it.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        if (newProgress < progressThreshold) return;

        // Any exception here is swallowed without logging, so a failed injection never stops
        // onProgressChanged from reaching the delegate.
        try {

            if (!(AgentConfig.getInstance().isEnabled())) {
                return;
            }

            if (!Harvest.isHttp_network_enabled()) {
                return;
            }

            LogUtil.info("webview  initJSMonitor gather  begin !!");

            if (webView.getSettings().getJavaScriptEnabled()) {
                LogUtil.debug("javascript has enable!");
            } else {
                // JavaScript is off for the page, so the injected script could not run; skip it.
                return;
            }

            // Take progress 10, 30, 60, 100 with the default threshold: 10 is skipped, and 30, 60
            // and 100 each inject, leaving the count at 3 before the reset. A page that never
            // reaches 100 stops injecting after ten updates until some later update reaches 100.
            if (injectCount < 10) {
                injectScript(webView);
                injectCount++;
            }

            // The reset comes after the injection, so the update at 100 still injects when under
            // the cap.
            if (newProgress >= 100) {
                injectCount = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 给页面注入标签代码片段
     */
    private static void injectScript(APWebView webView) {
        try {
            LogUtil.debug("injectScriptFile begin");
            // An empty or null user id selects the plain script; otherwise the localStorage
            // statement is added.
            String userId = AgentConfig.getInstance().getUserId();

            if (TextUtils.isEmpty(userId)) {
                // If the page has no head element, the script element is created but never
                // appended, so the monitor does not run. The result callback ignores the returned
                // value.
                webView.evaluateJavascript("javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var script = document.createElement('script');" +
                                "script.type = 'text/javascript';" +
                                "script.innerHTML = " + JsScripts.monitorScript +
                                ";if(!parent) return;" +
                                "parent.appendChild(script)" +
                                "})()",
                        new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                handleResult((String) value);
                            }

                            public void handleResult(String value) {
                            }
                        });
            } else {
                // The localStorage write is placed after the innerHTML assignment but before the
                // head check. It therefore runs inside the evaluated function, even on a page with
                // no head, not inside the injected script.
                webView.evaluateJavascript("javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var script = document.createElement('script');" +
                                "script.type = 'text/javascript';" +
                                "script.innerHTML = " + JsScripts.monitorScript + ";" + MonitorWebChromeClient.buildUserIdScript() +
                                ";if(!parent) return;" +
                                "parent.appendChild(script)" +
                                "})()",
                        new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                handleResult((String) value);
                            }

                            public void handleResult(String value) {
                            }
                        });
            }
        } catch (Exception e) {
            LogUtil.debug(e.getMessage());
        }
    }

    public static String buildUserIdScript() {
        try {
            String script = "window.localStorage.setItem('TY_USER_ID', '%s');";
            return String.format(script, escapeJsString(AgentConfig.getInstance().getUserId()));
        } catch (Exception e) {
        }

        return "";
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c < 0x20 || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Injection runs before the delegate sees the update. Its exceptions are caught inside
     * initJsMonitor, so the delegate is always called.
     */
    @Override
    public void onProgressChanged(APWebView view, int newProgress) {
        initJsMonitor(view,newProgress);
        delegate.onProgressChanged(view, newProgress);
        AgentConfig.log.debug("MyWebChromeClient onProgressChanged new Progress:" + newProgress);
    }

    /**
     * This and the remaining overrides pass their arguments straight to the delegate and return
     * its result unchanged.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return delegate.getDefaultVideoPoster();
    }

    @Override
    public void onReceivedTitle(APWebView view, String title) {
        delegate.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(APWebView view, Bitmap icon) {
        delegate.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed) {
        delegate.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result) {
        return delegate.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return delegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        delegate.getVisitedHistory(callback);
    }

    @Override
    public void openFileChooser(ValueCallback uploadFile, boolean prompt) {
        delegate.openFileChooser(uploadFile, prompt);
    }

    @Override
    public void onShowCustomView(View view, APWebChromeClient.CustomViewCallback callback) {
        delegate.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        delegate.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(APWebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return delegate.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(APWebView view) {
        delegate.onRequestFocus(view);
    }

    @Override
    public void onCloseWindow(APWebView window) {
        delegate.onCloseWindow((APWebView) window);
    }

    @Override
    public boolean onJsAlert(APWebView view, String url, String message, APJsResult result) {
        return delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(APWebView view, String url, String message, APJsResult result) {
        return delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(APWebView view, String url, String message, String defaultValue, APJsPromptResult result) {
        return delegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onRelease() {
        delegate.onRelease();
    }
}
