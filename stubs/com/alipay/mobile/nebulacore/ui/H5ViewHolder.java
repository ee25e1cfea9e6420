package com.alipay.mobile.nebulacore.ui;

import com.alipay.mobile.nebulacore.core.H5PageImpl;

/** Stand-in for mPaaS Nebula's H5ViewHolder (see H5Activity). */
public class H5ViewHolder {

    public H5PageImpl getH5Page() {
        return null;
    }
}
