package com.huawei.hms.jos;

import android.content.Context;

/**
 * Stand-in for Huawei HMS JOS (app update through HMS Core and AppGallery, which can't be had
 * here): the update client finds no update.
 */
public class JosApps {

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
