package com.alipay.mobile.nebulacore.ui;

import androidx.fragment.app.Fragment;

/** Stand-in for mPaaS Nebula's H5Fragment (see H5Activity). */
public class H5Fragment extends Fragment {

    public H5ViewHolder getRootViewHolder() {
        return null;
    }
}
