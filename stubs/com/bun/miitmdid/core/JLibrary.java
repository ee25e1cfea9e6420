/*
 * Stand-in for the MSA OAID SDK's JLibrary (vendor SDK, not served): the real one loads the SDK's
 * native library; there is none here, so it does nothing.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
