/*
 * Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide 2.4, JitPack only, not served): shows the
 * guide pages the app builds as a layer over the activity (highlight click areas and their relative guide layouts),
 * once per label unless alwaysShow. Only the members the app calls.
 */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
