/*
 * Stand-in for React Native's OkHttpClientProvider (react-native 0.63, not served): keeps the factory that JS's
 * network module would build its client with. No JS runs here, so nothing asks for that client.
 */
package com.facebook.react.modules.network;

public class OkHttpClientProvider {
    private static OkHttpClientFactory sFactory;

    public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
        sFactory = factory;
    }
}
