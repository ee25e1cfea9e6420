/* Stand-in for React Native's OkHttpClientFactory (react-native 0.63, not served). */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
