/* Stand-in for React Native's ResourceDrawableIdHelper (react-native 0.63, not served): a drawable's res: URI. */
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.net.Uri;

public class ResourceDrawableIdHelper {
    private static final ResourceDrawableIdHelper INSTANCE = new ResourceDrawableIdHelper();

    public static ResourceDrawableIdHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Looks ids up on every call; React Native's helper caches them by name.
     */
    public Uri getResourceDrawableUri(Context context, String name) {
        int id = name == null || name.isEmpty() ? 0
                : context.getResources().getIdentifier(name.toLowerCase().replace("-", "_"), "drawable", context.getPackageName());
        return id > 0 ? new Uri.Builder().scheme("res").path(String.valueOf(id)).build() : Uri.EMPTY;
    }
}
