/*
 * A class rather than an interface, so both results default to doing nothing.
 */
package com.ks.picturebooks.provider;

import java.util.HashMap;

/**
 * Override only the results needed; verifySuccess may get a null map.
 */
public class ParentVerifyResultCallBack {

    public void verifySuccess(HashMap<String, Object> map) {
    }

    public void verifyError() {
    }
}
