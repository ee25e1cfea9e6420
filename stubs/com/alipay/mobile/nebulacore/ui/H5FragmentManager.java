package com.alipay.mobile.nebulacore.ui;

import androidx.fragment.app.Fragment;

/** Stand-in for mPaaS Nebula's H5FragmentManager (see H5Activity). */
public class H5FragmentManager {

    public Fragment getCurrentFragment() {
        return null;
    }
}
