package com.ks.frame.webview;

/**
 * What a web page screen asks of its web view, whichever core (system or X5) draws it.
 */
public interface KsWebController {
    void evaluateJavascript(String script);

    boolean isShowWebView();

    void loadUrl(String url);

    boolean canGoBack();

    void goBack();

    void setBackgroundColor(int color);

    void removeAllViews();

    void destroy();
}
