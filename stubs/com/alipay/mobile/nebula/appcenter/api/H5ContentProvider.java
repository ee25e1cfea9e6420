package com.alipay.mobile.nebula.appcenter.api;

/** Stand-in for mPaaS Nebula's H5ContentProvider (see com.alipay.mobile.nebulacore.ui.H5Activity). */
public interface H5ContentProvider {
}
