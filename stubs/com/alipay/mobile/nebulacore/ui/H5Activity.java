package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;

/**
 * Stand-in for mPaaS Nebula's H5 container screen (the mPaaS H5 container can't be had here;
 * nothing starts this screen): the types the Tingyun H5 monitor names, with the members it calls.
 */
public class H5Activity extends Activity {

    public H5FragmentManager getH5FragmentManager() {
        return null;
    }
}
